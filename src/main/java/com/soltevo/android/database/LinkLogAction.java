/*
 * Kinds of link log events; NULL and NOTHING are separate values.
 */
package com.soltevo.android.database;

public enum LinkLogAction {
	FOLDER_CREATED,
	FILE_DOWNLOAD_ADDED,
	FILE_UPLOAD_ADDED,
	REMOTE_FILE_DELETED,
	LOCAL_FILE_DELETED,
	NULL,
	NOTHING
	;
}
