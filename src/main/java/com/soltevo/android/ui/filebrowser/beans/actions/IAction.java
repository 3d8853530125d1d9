/*
 * Contract for an action run on the file browser's selected remote entries.
 */
package com.soltevo.android.ui.filebrowser.beans.actions;

import com.soltevo.android.database.dao.RemoteEntry;

import java.util.List;

public interface IAction {
    public void onExecute(List<RemoteEntry> selection);
}
