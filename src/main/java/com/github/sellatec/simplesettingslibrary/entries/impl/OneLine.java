/*
 * An entry with a key and a title, no resource description, and not checkable.
 */
package com.github.sellatec.simplesettingslibrary.entries.impl;

import com.github.sellatec.simplesettingslibrary.entries.SettingEntry;

public class OneLine extends SettingEntry{

	public OneLine(int key, int title) {
		super(key, title, null, false);
	}

}
