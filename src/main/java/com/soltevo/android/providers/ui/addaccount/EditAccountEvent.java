/*
 * An immutable carrier for the new account name and the account id; EditAccountDialog posts it on
 * the EventBus after a rename.
 */
package com.soltevo.android.providers.ui.addaccount;

/**
 * Account Rename Event
 */
public class EditAccountEvent {
    private final String accountName;
    private final long accountId;

    public EditAccountEvent(String accountName, long accountId) {
        this.accountName = accountName;
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public long getAccountId() {
        return accountId;
    }
}
