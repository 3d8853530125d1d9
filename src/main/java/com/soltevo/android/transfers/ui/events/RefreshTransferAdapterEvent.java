package com.soltevo.android.transfers.ui.events;

/**
 * Triggers a transfer adapter refresh.
 * 
 */
public class RefreshTransferAdapterEvent {
}
