/*
 * Immutable event object carrying one int index, set at construction and exposed through getIndex.
 */
package com.soltevo.android.links.ui;

public class LinkWizardFileSizeLimitSelected {
    private final int index;

    public LinkWizardFileSizeLimitSelected(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
