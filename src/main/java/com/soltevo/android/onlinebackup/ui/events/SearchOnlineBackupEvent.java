/*
 * Immutable event that carries a single hasBackup flag, fixed at construction and read through
 * hasBackup().
 */
package com.soltevo.android.onlinebackup.ui.events;

public class SearchOnlineBackupEvent
{
    private final boolean hasBackup;

    public SearchOnlineBackupEvent( boolean hasBackup )
    {
        this.hasBackup = hasBackup;
    }

    public boolean hasBackup()
    {
        return this.hasBackup;
    }

}
