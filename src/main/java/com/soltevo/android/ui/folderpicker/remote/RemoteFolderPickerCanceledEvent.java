/*
 * Posted when the remote picker closes without a choice; it carries no data.
 */
package com.soltevo.android.ui.folderpicker.remote;

public class RemoteFolderPickerCanceledEvent {
	public RemoteFolderPickerCanceledEvent() {
	}
}
