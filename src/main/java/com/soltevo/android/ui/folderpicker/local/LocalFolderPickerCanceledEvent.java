/*
 * Carries no data. It is posted when the folder picker is cancelled.
 */
package com.soltevo.android.ui.folderpicker.local;

public class LocalFolderPickerCanceledEvent {

    public LocalFolderPickerCanceledEvent() {
    }

}
