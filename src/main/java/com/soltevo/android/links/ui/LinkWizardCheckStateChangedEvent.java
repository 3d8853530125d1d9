package com.soltevo.android.links.ui;

/**
 * A check box of the link wizard, by view id, and its new state.
 */
public class LinkWizardCheckStateChangedEvent {

	private final int id;
	private final boolean checked;

	public LinkWizardCheckStateChangedEvent(int id, boolean checked) {
		this.id = id;
		this.checked = checked;
	}

	public int getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}
}
