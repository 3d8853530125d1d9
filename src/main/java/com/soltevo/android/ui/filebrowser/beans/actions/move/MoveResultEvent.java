/*
 * Carries the provider Result for moving a single entry and is posted once for each entry.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.move;

import com.soltevo.android.providers.methods.results.Result;

public class MoveResultEvent {
	
	private final Result result;
	
	public MoveResultEvent(Result result) {
		this.result = result;
	}
	
	public Result getResult() {
		return this.result;
	}
	
}
