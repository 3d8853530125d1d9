package com.soltevo.android.transfers.ui.events;

/**
 * Indicates, that a currently running transfer was stopped, due to WiFi being disconected.
 * 
 */
public class TransferStoppedDueToWifiDisconnected {
}
