/*
 * Empty marker event for a dismissed delete dialog; DeleteBean unregisters when it receives it.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.delete;

public class DeleteDialogCanceledEvent {

}
