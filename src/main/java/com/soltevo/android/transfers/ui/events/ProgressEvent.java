package com.soltevo.android.transfers.ui.events;

/**
 * How far the transfer of one remote entry has come.
 */
public class ProgressEvent {

	private final long remoteId;
	private final long progress;
	private final long total;

	public ProgressEvent(long remoteId, long progress, long total) {
		this.remoteId = remoteId;
		this.progress = progress;
		this.total = total;
	}

	public long getRemoteId() {
		return remoteId;
	}

	public long getProgress() {
		return progress;
	}

	public long getTotal() {
		return total;
	}
}
