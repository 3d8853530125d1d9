/*
 * Reports a finished delete: count is the selection size and successfull the number of deletions
 * that succeeded.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.delete;

public class DeleteResultEvent {

	private final int count;
	private final int successfull;

	public DeleteResultEvent(int count, int successfull) {
		this.count = count;
		this.successfull = successfull;
	}

	public int getCount() {
		return count;
	}

	public int getSuccessfullCount() {
		return successfull;
	}
}
