/*
 * Immutable event object holding one name string, stored exactly as passed, null included.
 */
package com.soltevo.android.links.ui;

public class LinkWizardNameChanged {
    private final String name;

    public LinkWizardNameChanged(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
