/*
 * Marker event with no fields; its type alone is the signal to listeners.
 */
package com.soltevo.android.onlinebackup.ui.events;

public class UseOnlineBackupEvent
{
}
