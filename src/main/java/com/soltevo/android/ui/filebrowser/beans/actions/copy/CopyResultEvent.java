/*
 * Carries one CopyResult, posted on the EventBus once per copied entry.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.copy;

import com.soltevo.android.providers.methods.results.CopyResult;

public class CopyResultEvent {
	private final CopyResult result;

	public CopyResultEvent(CopyResult result) {
		this.result = result;
	}

	public CopyResult getResult() {
		return result;
	}
}
