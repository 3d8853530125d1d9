/*
 * Carries the location chosen in DeleteDialog to DeleteBean, which deletes from there.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.delete;

public class DeleteDialogEvent {

	private final DeleteBean.DeleteFrom from;

	public DeleteDialogEvent(DeleteBean.DeleteFrom from) {
		this.from = from;
	}

	public DeleteBean.DeleteFrom getFrom() {
		return from;
	}
}
