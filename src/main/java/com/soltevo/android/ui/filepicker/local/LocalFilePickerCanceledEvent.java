/*
 * Carries no data. It is posted when the file picker is cancelled.
 */
package com.soltevo.android.ui.filepicker.local;

public class LocalFilePickerCanceledEvent {

    public LocalFilePickerCanceledEvent() {
    }

}
