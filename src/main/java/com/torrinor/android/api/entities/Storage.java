/*
 * Holds a user's storage figures: the quota, saved and used amounts.
 */
package com.torrinor.android.api.entities;

public class Storage {

	public long quota;
	public long saved;
	public long used;
	
}
