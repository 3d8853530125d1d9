/*
 * Immutable event holding the id of a finished download entry and its resulting request status,
 * both fixed at construction and exposed only through getters.
 */
package com.soltevo.android.transfers.ui.events;

import com.soltevo.android.providers.methods.request.RequestStatus;

public class DownloadFinishedEvent {

	private final long entryId;
	private final RequestStatus status;

	public DownloadFinishedEvent(long entryId, RequestStatus status) {
		this.entryId = entryId;
		this.status = status;
	}

	public long getEntryId() {
		return entryId;
	}
	
	public RequestStatus getStatus() {
		return status;
	}
	
}
