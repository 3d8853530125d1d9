package com.soltevo.android.onlinebackup.events;

import com.parse.ParseObject;

/**
 * Notifies, that a Parse user for the Online Backup was found on the Parse Platform.
 *
 */
public class OnlineBackupUserFound {
	private final ParseObject user;
	public OnlineBackupUserFound(ParseObject user) {
		this.user = user;
	}
	
	public ParseObject getUser() {
		return user;
	}
}
