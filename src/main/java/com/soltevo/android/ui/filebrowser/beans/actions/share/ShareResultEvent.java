/*
 * Posted after link sharing. Count is the selection size and links holds only the successes, so
 * count minus links size gives the failures. Links is the bean's own map, passed on as is.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.share;

import com.soltevo.android.database.dao.RemoteEntry;

import java.util.HashMap;

public class ShareResultEvent {

	private final int count;
	private final HashMap<RemoteEntry, String> links;
	
	public ShareResultEvent(int count, HashMap<RemoteEntry, String> links) {
		this.count = count;
		this.links = links;
	}
	
	public int getCount() {
		return count;
	}
	
	public HashMap<RemoteEntry, String> getLinks() {
		return links;
	}
}
