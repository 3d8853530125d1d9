/*
 * Immutable event carrying an action chosen for one account id; AddAccountFragment switches on the
 * action to edit, delete or open that account.
 */
package com.soltevo.android.providers.ui.addaccount;

class AccountChooseActionEvent {
	private final AddAccountFragment.ChooseAction action;
	private final long accountId;

    public AccountChooseActionEvent(AddAccountFragment.ChooseAction action, long accountId) {
        this.action = action;
        this.accountId = accountId;
    }

    public AddAccountFragment.ChooseAction getAction() {
        return action;
    }

    public long getAccountId() {
        return accountId;
    }
}
