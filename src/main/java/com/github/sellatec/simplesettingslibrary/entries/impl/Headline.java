/*
 * Concrete headline type that passes the title straight to SettingHeadline.
 */
package com.github.sellatec.simplesettingslibrary.entries.impl;

import com.github.sellatec.simplesettingslibrary.entries.SettingHeadline;

public class Headline extends SettingHeadline{

	public Headline(int title) {
		super(title);
	}

}
