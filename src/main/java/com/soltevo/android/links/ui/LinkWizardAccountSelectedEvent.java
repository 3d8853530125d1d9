/*
 * Immutable event object carrying a single long id, fixed at construction and read through getId.
 */
package com.soltevo.android.links.ui;

public class LinkWizardAccountSelectedEvent {
    private final long id;

    public LinkWizardAccountSelectedEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
