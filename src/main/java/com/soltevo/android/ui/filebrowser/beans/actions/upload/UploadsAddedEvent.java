/*
 * Each construction posts a RefreshSideMenuEvent to the default EventBus, whether or not this
 * event is itself posted.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.upload;

import com.soltevo.android.ui.RefreshSideMenuEvent;

import de.greenrobot.event.EventBus;

public class UploadsAddedEvent {

	public UploadsAddedEvent() {
        EventBus.getDefault().post(new RefreshSideMenuEvent());
	}
	
}
