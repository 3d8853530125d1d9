package com.soltevo.android.ui.filepicker.local;

import java.io.File;
import java.util.List;

/**
 * The files that were picked in LocalFilePicker.
 */
public class LocalFilePickerEvent {

	private final List<File> files;

	public LocalFilePickerEvent(List<File> files) {
		this.files = files;
	}

	public List<File> getFiles() {
		return files;
	}
}
