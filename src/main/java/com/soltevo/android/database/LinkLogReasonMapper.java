/*
 * Converts each LinkLogReason to its position in a fixed 13-entry list and back again, so the
 * order of the adds defines every number. Example: LOCAL_FILE_NEWER gives 3, and 3 gives
 * LOCAL_FILE_NEWER. A reason not in the list, or null, gives -1, and an index such as 13 or -1
 * falls outside 0–12 and returns NULL.
 */
package com.soltevo.android.database;

import java.util.ArrayList;
import java.util.List;

public class LinkLogReasonMapper {
	private static final List<LinkLogReason> stati = new ArrayList<LinkLogReason>();

	static {
		stati.add(LinkLogReason.ALREADY_SYNCED);
		stati.add(LinkLogReason.LOCAL_FILE_DELETED_BUT_FILE_WAS_ALREADY_DOWNLOADED);
		stati.add(LinkLogReason.LOCAL_FILE_DELETED_BUT_FILE_WAS_ALREADY_UPLOADED);
		stati.add(LinkLogReason.LOCAL_FILE_NEWER);
		stati.add(LinkLogReason.LOCAL_FILE_NOT_FOUND);
		stati.add(LinkLogReason.LOCAL_FOLDER_NOT_EXISTS);
		stati.add(LinkLogReason.NULL);
		stati.add(LinkLogReason.REMOTE_FILE_DELETED);
		stati.add(LinkLogReason.REMOTE_FILE_DELETED_BUT_FILE_WAS_ALREADY_DOWNLOADED);
		stati.add(LinkLogReason.REMOTE_FILE_DELETED_BUT_FILE_WAS_ALREADY_UPLOADED);
		stati.add(LinkLogReason.REMOTE_FILE_NEWER);
		stati.add(LinkLogReason.REMOTE_FILE_NOT_FOUND);
		stati.add(LinkLogReason.REMOTE_FOLDER_NOT_EXISTS);
	}

	public static int get(LinkLogReason status) {
		return stati.indexOf(status);
	}

	public static LinkLogReason get(int index) {
		if(index < 0 || index >= stati.size()) {
			return LinkLogReason.NULL;
		} else {
			return stati.get(index);			
		}
	}
}
