/*
 * Carries a picked local folder and an optional tag; the one-argument constructor leaves the tag
 * null, so receivers must allow for a missing tag.
 */
package com.soltevo.android.ui.folderpicker.local;

import java.io.File;

public class LocalFolderPickerEvent {
	private final File folder;
	private final String tag;

	public LocalFolderPickerEvent(final File folder) {
		this.folder = folder;
		this.tag = null;
	}

	public LocalFolderPickerEvent(final File folder, final String tag) {
		this.folder = folder;
		this.tag = tag;
	}

	public File getFolder() {
		return folder;
	}

	public String getTag() {
		return tag;
	}
}
