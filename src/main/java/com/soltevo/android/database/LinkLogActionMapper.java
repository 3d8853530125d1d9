/*
 * Converts each LinkLogAction to an int by its position in a fixed list and back again, so the
 * order of the adds defines the numbers. Example: FOLDER_CREATED gives 2 and 2 gives
 * FOLDER_CREATED. An action not in the list gives -1, and an index outside 0–6 gives NULL.
 */
package com.soltevo.android.database;

import java.util.ArrayList;
import java.util.List;

public class LinkLogActionMapper {
	private static final List<LinkLogAction> stati = new ArrayList<LinkLogAction>();

	static {
		stati.add(LinkLogAction.FILE_DOWNLOAD_ADDED);
		stati.add(LinkLogAction.FILE_UPLOAD_ADDED);
		stati.add(LinkLogAction.FOLDER_CREATED);
		stati.add(LinkLogAction.LOCAL_FILE_DELETED);
		stati.add(LinkLogAction.NOTHING);
		stati.add(LinkLogAction.NULL);
		stati.add(LinkLogAction.REMOTE_FILE_DELETED);
	}

	public static int get(LinkLogAction status) {
		return stati.indexOf(status);
	}

	public static LinkLogAction get(int index) {
		if(index < 0 || index >= stati.size()) {
			return LinkLogAction.NULL;
		} else {
			return stati.get(index);			
		}
	}
}
