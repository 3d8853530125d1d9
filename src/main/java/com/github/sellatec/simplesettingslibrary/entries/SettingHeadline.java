/*
 * A headline row that holds only a title resource ID, fixed at construction.
 */
package com.github.sellatec.simplesettingslibrary.entries;

public class SettingHeadline extends BaseEntry
{
	private final int title;
	
	public SettingHeadline(int title)
	{
		this.title=title;
	}

	public int getTitle()
	{
		return title;
	}
}
