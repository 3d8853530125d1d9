/*
 * Download progress event that passes its remote id, progress and total unchanged to
 * ProgressEvent.
 */
package com.soltevo.android.transfers.ui.events;

public class DownloadProgressEvent extends ProgressEvent {

	public DownloadProgressEvent(long remoteId, long progress, long total) {
		super(remoteId, progress, total);
	}

}
