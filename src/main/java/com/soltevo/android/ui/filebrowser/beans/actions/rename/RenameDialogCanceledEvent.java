/*
 * Posted without data when the rename dialog is declined or canceled.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.rename;

public class RenameDialogCanceledEvent {
	
}
