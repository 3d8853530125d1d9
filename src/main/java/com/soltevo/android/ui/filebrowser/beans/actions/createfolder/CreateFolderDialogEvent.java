/*
 * Carries the trimmed folder name the user confirmed in the create-folder dialog.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.createfolder;

public class CreateFolderDialogEvent {
    private final String name;

    public CreateFolderDialogEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
