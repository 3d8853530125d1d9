/*
 * Carries no data, so receivers can act only on its type.
 */
package com.soltevo.android.ui.filebrowser.events;

public class OperationNotSupportedByProbiderEvent {
	
	public OperationNotSupportedByProbiderEvent() {
	}

}
