/*
 * Immutable value holding the PIN timeout in seconds that PinTimeoutDialog posts.
 */
package com.soltevo.android.settings.ui.dialogs;

public class TimeoutEvent {
	private final int timeout;

	public TimeoutEvent(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}
}
