package com.soltevo.android.onlinebackup.events;

/**
 * Notifies, that no user was found for backup. If an Online Backup password is still stored
 * in the preferences, a ShowOnlineBackupConfictEvent is sent.
 *
 */
public class OnlineBackupNoUserFound {
}
