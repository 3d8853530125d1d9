/*
 * Carries the result of the account multi-select dialog: the setting key given to build and the
 * checked accounts, which are set after construction.
 */
package com.soltevo.android.settings.ui.dialogs;

import com.soltevo.android.database.dao.Account;

import java.util.ArrayList;
import java.util.List;

public class CheckMultipleAccountsEvent {
	private final int key;
	private ArrayList<Account> checkedAccounts;
	
	public CheckMultipleAccountsEvent(int key) {
		super();
		this.key = key;
	}
	
	public ArrayList<Account> getCheckedAccounts() {
		return checkedAccounts;
	}
	
	/**
	 * Maps the checked accounts to their ids in list order. setCheckedAccounts must be called
	 * first, because the loop iterates the stored list.
	 */
	public List<Long> getCheckedAccountIds() {
		List<Long> ids = new ArrayList<Long>();
		for (Account account : getCheckedAccounts()) {
			ids.add(account.getId());
		}
		return ids;
	}
	
	public void setCheckedAccounts(ArrayList<Account> checkedAccounts) {
		this.checkedAccounts = checkedAccounts;
	}
	
	public int getKey() {
		return key;
	}
}
