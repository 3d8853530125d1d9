/*
 * Empty event posted by DownloadAndOpenFileDialog when its negative button is pressed or it is
 * cancelled.
 */
package com.soltevo.android.ui.filebrowser;

public class DownloadAndOpenFileDialogCanceledEvent {

}
