/*
 * Empty marker event whose type alone is the signal.
 */
package com.soltevo.android.onlinebackup.ui;

public class ShowOnlineBackupConfictEvent {
}
