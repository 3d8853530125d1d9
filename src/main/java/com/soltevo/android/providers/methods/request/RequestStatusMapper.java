/*
 * Converts request statuses to and from integer codes, each code being the status's position in a
 * list filled once when the class loads. The order of the static block, not the enum's, sets the
 * codes, so moving a line changes the codes after it.
 */
package com.soltevo.android.providers.methods.request;

import java.util.ArrayList;
import java.util.List;

public class RequestStatusMapper {

	private static final List<RequestStatus> stati = new ArrayList<RequestStatus>();

	static {
		stati.add(RequestStatus.APPLICATION_DISALLOWED);
		stati.add(RequestStatus.CANCELED);
		stati.add(RequestStatus.CONNECTION_PROBLEM);
		stati.add(RequestStatus.COULD_NOT_ACCESS_LOCAL_FILE);
		stati.add(RequestStatus.ILLEGAL_FILENAME);
		stati.add(RequestStatus.LOCAL_FILE_NOT_FOUND);
		stati.add(RequestStatus.LOCAL_FOLDER_NOT_FOUND);
		stati.add(RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE);
		stati.add(RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER);
		stati.add(RequestStatus.REMOTE_FILE_NOT_FOUND);
		stati.add(RequestStatus.REMOTE_FOLDER_NOT_FOUND);
		stati.add(RequestStatus.REMOTE_QUOTA_EXCEEDED);
		stati.add(RequestStatus.UNKNOWN_SERVER_ERROR);
		stati.add(RequestStatus.UPLOAD_FILE_SIZE_LIMIT_REACHED);
		stati.add(RequestStatus.USER_DISALLOWED_CLOUDII);
		stati.add(RequestStatus.WRONG_CREDENTIALS);
		stati.add(RequestStatus.NULL);
		stati.add(RequestStatus.UNKNOWN_ERROR);
		stati.add(RequestStatus.SUCCESS);
	}

	/**
	 * Gives -1 only for null, since every status is listed; SUCCESS gives 18.
	 */
	public static int get(RequestStatus status) {
		return stati.indexOf(status);
	}

	/**
	 * Codes outside 0 to 18, such as -1, map back to NULL.
	 */
	public static RequestStatus get(int index) {
		return index >= 0 && index < stati.size() ? stati.get(index) : RequestStatus.NULL;
	}

}
