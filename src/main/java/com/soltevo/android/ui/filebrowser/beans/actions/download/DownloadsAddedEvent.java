package com.soltevo.android.ui.filebrowser.beans.actions.download;

import com.soltevo.android.ui.RefreshSideMenuEvent;

import de.greenrobot.event.EventBus;

public class DownloadsAddedEvent {

	/**
	 * Building this event already posts RefreshSideMenuEvent, before the event itself is posted.
	 */
	public DownloadsAddedEvent() {
		// ask the side menu to refresh
		EventBus.getDefault().post(new RefreshSideMenuEvent());
	}
}
