/*
 * Carries the trimmed name that was typed into the rename dialog.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.rename;

public class RenameDialogEvent {
	
	private final String newName;
	
	public RenameDialogEvent(String newName) {
		this.newName = newName;
	}
	
	public String getNewName() {
		return this.newName;
	}
	
}
