package com.soltevo.android.settings.ui;

/**
 * A simple row entry that can contain a checkbox and simple title ->
 * description
 */
public class SettingEntryRow {

  private final int     key;
  private final boolean checkable;
  private final int     title;
  private final int     description;
  /**
   * Only checked, enabled and stringDescription change after construction.
   */
  private boolean       checked = false;
  private boolean       enabled = true;

  /**
   * Text set at runtime, such as the timeout in seconds; null until set.
   */
  private String stringDescription = null;

  /**
   * Create a new entry
   * 
   * @param key
   *          the key for the switch (needs to be unique)
   * @param title
   *          the headline as R.string id
   * @param description
   *          pass 0 if no description should be shown, else id for
   *          R.string
   * @param checkable
   *          true if checkbox should be displayed
   */
  public SettingEntryRow(int key, int title, int description, boolean checkable) {
    this.key = key;
    this.checkable = checkable;
    this.title = title;
    this.description = description;
  }

  /**
   * Create a checkable entry WITHOUT description
   * 
   * @param key
   * @param title
   * @param checkable
   */
  public SettingEntryRow(int key, int title, boolean checkable) {
    // A description of 0 means no description is shown.
    this(key, title, 0, checkable);
  }

  /**
   * Create a non checkable entry WITH description
   * 
   * @param key
   * @param title
   * @param description
   */
  public SettingEntryRow(int key, int title, int description) {
    this(key, title, description, false);
  }

  /**
   * Create a non checkable entry WITHOUT description
   * 
   * @param key
   * @param title
   */
  public SettingEntryRow(int key, int title) {
    // Passes through the non-checkable constructor with description 0.
    this(key, title, 0);
  }

  public boolean isCheckable() {
    return checkable;
  }

  /**
   * 
   * @return the string res id of the title
   */
  public int getTitle() {
    return title;
  }

  /**
   * 
   * @return the string res id of the description
   */
  public int getDescription() {
    return description;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public int getKey() {
    return key;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getStringDescription() {
    return stringDescription;
  }

  public void setStringDescription(String stringDescription) {
    this.stringDescription = stringDescription;
  }
}
