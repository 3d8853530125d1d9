/*
 * Carries the result of the third-party app dialog: the setting key and the checked records, which
 * are set after construction.
 */
package com.soltevo.android.settings.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

public class CheckMultipleThirdPartyAppsEvent {
	private final int key;
	private ArrayList<CheckMultipleThirdPartyAppsAdapter.Record> checkedAccounts;
	
	public CheckMultipleThirdPartyAppsEvent(int key) {
		super();
		this.key = key;
	}
	
	/**
	 * Returns the checked records' keys in list order. setCheckedKeys must be called first,
	 * because the loop reads the stored list.
	 */
	public List<Integer> getCheckedKeys() {
		List<Integer> ids = new ArrayList<Integer>();
		for (CheckMultipleThirdPartyAppsAdapter.Record account : checkedAccounts) {
			ids.add(account.getKey());
		}
		return ids;
	}
	
	public void setCheckedKeys(ArrayList<CheckMultipleThirdPartyAppsAdapter.Record> checkedAccounts) {
		this.checkedAccounts = checkedAccounts;
	}
	
	public int getKey() {
		return key;
	}
}
