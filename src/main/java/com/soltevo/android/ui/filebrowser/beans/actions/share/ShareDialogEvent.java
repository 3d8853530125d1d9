/*
 * Carries the mode picked in ShareDialog; ShareBean switches on it to open the mail dialog or
 * start link sharing.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.share;

public class ShareDialogEvent {
	
	private final ShareBean.ShareMode mode;
	
	public ShareDialogEvent(ShareBean.ShareMode mode) {
		this.mode = mode;
	}
	
	public ShareBean.ShareMode getMode() {
		return mode;
	}
}
