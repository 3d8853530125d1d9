/*
 * Event without data that makes AddAccountFragment reload its account list.
 */
package com.soltevo.android.providers.ui.addaccount;

public class AccountChangedEvent {
	
	public AccountChangedEvent() {
	}
}
