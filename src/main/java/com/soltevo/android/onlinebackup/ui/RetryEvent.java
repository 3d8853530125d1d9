/*
 * Immutable event holding an int key fixed at construction.
 */
package com.soltevo.android.onlinebackup.ui;

public class RetryEvent {

	private final int key;

	public RetryEvent(int key) {
		super();
		this.key = key;
	}

	public int getKey() {
		return key;
	}

}
