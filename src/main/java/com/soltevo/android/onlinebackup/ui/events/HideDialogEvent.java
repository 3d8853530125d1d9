/*
 * Immutable event that carries a single int key, set at construction and returned unchanged by
 * getKey.
 */
package com.soltevo.android.onlinebackup.ui.events;

public class HideDialogEvent
{
    private final int key;

    public HideDialogEvent( final int key )
    {
        this.key = key;
    }

    public int getKey()
    {
        return this.key;
    }

}
