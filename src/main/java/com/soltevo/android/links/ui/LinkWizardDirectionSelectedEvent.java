/*
 * Immutable event object carrying one int index, set once in the constructor and read through
 * getIndex.
 */
package com.soltevo.android.links.ui;

public class LinkWizardDirectionSelectedEvent {
    private final int index;

    public LinkWizardDirectionSelectedEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
