/*
 * Carries the provider Result of one rename and is posted before WorkerFinishedEvent.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.rename;

import com.soltevo.android.providers.methods.results.Result;

public class RenameResultEvent {

	private final Result result;
	
	public RenameResultEvent(Result result) {
		this.result = result;
	}
	
	public Result getResult() {
		return this.result;
	}

}
