/*
 * Models a settings row: a key and a title resource ID, an optional description given as a
 * resource ID or a string, and flags for enabled and checked. Fluent setters return the same entry
 * so calls can be chained. Title and description strings are stored beside the resource IDs, and
 * nothing here chooses between the two forms.
 */
package com.github.sellatec.simplesettingslibrary.entries;

public class SettingEntry extends BaseEntry
{
	private boolean enabled=true;
	private boolean checked=false;
	
	private final int key;
	private final int title;
	/**
	 * Nullable, and null means there is no resource description.
	 */
	private Integer description;
	/**
	 * Fixed at construction. setChecked still works on entries that are not checkable.
	 */
	private final boolean checkable;

    private String sTitle = null;
    private String sDesc = null;
	
	public SettingEntry(int key, int title, Integer description, boolean checkable)
	{
		this.key=key;
		this.title=title;
		this.description=description;
		this.checkable=checkable;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public SettingEntry enabled()
	{
		this.enabled=true;
		return this;
	}
	
	public SettingEntry setEnabled(boolean b){
		this.enabled=b;
		return this;
	}
	public SettingEntry disable()
	{
		this.enabled=false;
		return this;
	}

	public boolean isChecked() {
		return checked;
	}
	
	public void check()
	{
		this.checked=true;
	}
	
	public void uncheck(){
		this.checked=false;
	}

	public int getKey() {
		return key;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getTitle() {
		return title;
	}

	public Integer getDescription() {
		return description;
	}
	
	public boolean hasDescription()
	{
		// True when either a resource description or a string description is set.
		return getDescription() != null || getStringDescription() != null;
	}

	public boolean isCheckable() {
		return checkable;
	}
	
	public void setDescription(Integer desc)
	{
		this.description = desc;
	}

    public String getStringTitle()
    {
        return this.sTitle;
    }

    public SettingEntry setStringTitle(String s)
    {
        this.sTitle = s;
        return this;
    }

    public String getStringDescription()
    {
        return this.sDesc;
    }

    public SettingEntry setStringDescription(String s)
    {
        this.sDesc = s;
        return this;
    }
}
