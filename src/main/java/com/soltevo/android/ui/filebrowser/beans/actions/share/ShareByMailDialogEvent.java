/*
 * Answer from the mail dialog: an address that passed validation, and writer as the write radio
 * button's checked state.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.share;

public class ShareByMailDialogEvent {

	private final String email;
	private final boolean writer;
	
	public ShareByMailDialogEvent(String email, boolean writer) {
		super();
		this.email = email;
		this.writer = writer;
	}
	
	public boolean isWriter() {
		return writer;
	}
	
	public String getEmail() {
		return email;
	}
}
