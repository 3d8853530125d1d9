/*
 * A checkable entry with a key and a title and no resource description.
 */
package com.github.sellatec.simplesettingslibrary.entries.impl;

import com.github.sellatec.simplesettingslibrary.entries.SettingEntry;

public class OneLineCheckable extends SettingEntry{

	public OneLineCheckable(int key, int title) {
		super(key, title, null, true);
	}

}
