package com.soltevo.android.ui.folderpicker.local;

/**
 * The name of the folder to create, as AddDirectoryDialog posts it.
 */
public class AddDirectoryEvent {

	private final String value;

	public AddDirectoryEvent(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
