/*
 * Carries one Integer color, which may be null, stored unchanged and returned by getColor.
 */
package com.soltevo.android.ui.filebrowser.events;

public class WorkerStartedEvent {
	
	private final Integer color;

	public WorkerStartedEvent(Integer color) {
		this.color = color;
	}

	public Integer getColor() {
		return color;
	}
	

}
