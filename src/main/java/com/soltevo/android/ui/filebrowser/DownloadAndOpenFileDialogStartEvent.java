/*
 * Immutable event carrying the file id posted by the dialog's positive button.
 */
package com.soltevo.android.ui.filebrowser;

public class DownloadAndOpenFileDialogStartEvent {

	private final long id;
	
	public DownloadAndOpenFileDialogStartEvent(final long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

}
