/*
 * Wraps the result of a create-folder call for EventBus subscribers, typed as the general Result.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.createfolder;

import com.soltevo.android.providers.methods.results.Result;

public class CreateFolderResultEvent {
	private final Result result;

	public CreateFolderResultEvent(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}
}
