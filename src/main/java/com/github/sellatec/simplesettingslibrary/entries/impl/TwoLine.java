/*
 * A non-checkable entry with a key, a title, and a nullable description resource ID.
 */
package com.github.sellatec.simplesettingslibrary.entries.impl;

import com.github.sellatec.simplesettingslibrary.entries.SettingEntry;

public class TwoLine extends SettingEntry{

	public TwoLine(int key, int title, Integer description) {
		super(key, title, description, false);
	}

}
