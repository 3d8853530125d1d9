/*
 * Holds, in a final field, the Account that was just added; AuthenticationBean posts it on the
 * EventBus for subscribers to read.
 */
package com.soltevo.android.providers.ui.events;

import com.soltevo.android.database.dao.Account;

public class AccountAddedEvent {
    private final Account account;

    public AccountAddedEvent(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
