package com.soltevo.android.providers.methods.request;

/**
 * Integer codes for these come from RequestStatusMapper, not from declaration order. Constants can
 * be reordered here, but a new one must also be added there to get a code.
 */
public enum RequestStatus {
	/** everything was great! */
	SUCCESS,
	/** cancelled by user's interaction */
	CANCELED,
	/** unknown networking problem (HTTP request couldn't be satisfied) */
	CONNECTION_PROBLEM,

	/** file/folder couldn't be found (remote state, e.g. filename) */
	REMOTE_FILE_NOT_FOUND, REMOTE_FOLDER_NOT_FOUND,
	/** file/folder couldn't be found (local state, e.g. filename) */
	LOCAL_FILE_NOT_FOUND, LOCAL_FOLDER_NOT_FOUND,
	/** client has no space available on remote */
	REMOTE_QUOTA_EXCEEDED,
	/** not allowed to access file/folder */
	NO_PERMISSION_TO_ACCESS_REMOTE_FILE, NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER,
	/** unknown server error */
	UNKNOWN_SERVER_ERROR,
	/** file is too big to be uploaded (not sufficient space or remote's policy) */
	UPLOAD_FILE_SIZE_LIMIT_REACHED,

	/** the filename is not allowed */
	ILLEGAL_FILENAME,
	/** Could not create local file (e.g. permission denied) */
	COULD_NOT_ACCESS_LOCAL_FILE,

	USER_DISALLOWED_CLOUDII,
	APPLICATION_DISALLOWED,
	WRONG_CREDENTIALS,


	/** no status specified. */
	NULL,
	/** really unknown error. e.g. null pointer exception */
	UNKNOWN_ERROR,

}
