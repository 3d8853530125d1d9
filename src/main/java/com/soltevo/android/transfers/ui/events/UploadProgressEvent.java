/*
 * Upload progress event that always passes zero as the first ProgressEvent argument, followed by
 * progress and total.
 */
package com.soltevo.android.transfers.ui.events;

public class UploadProgressEvent extends ProgressEvent {

	public UploadProgressEvent(long progress, long total) {
		super(0, progress, total);
	}

}
