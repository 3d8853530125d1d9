/*
 * Marker event posted when the create-folder dialog is left without a name.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.createfolder;

public class CreateFolderDialogCanceledEvent {
}
