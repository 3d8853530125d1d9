/*
 * A checkable entry with a key, a title, and a description resource ID that may be null.
 */
package com.github.sellatec.simplesettingslibrary.entries.impl;

import com.github.sellatec.simplesettingslibrary.entries.SettingEntry;

public class TwoLineCheckable extends SettingEntry{

	public TwoLineCheckable(int key, int title, Integer description) {
		super(key, title, description, true);
	}

}
