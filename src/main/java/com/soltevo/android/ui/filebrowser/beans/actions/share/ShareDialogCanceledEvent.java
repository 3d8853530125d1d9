/*
 * Empty marker posted on cancel or invalid address; ShareBean only unregisters on it.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.share;

public class ShareDialogCanceledEvent {
}
