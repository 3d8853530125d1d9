/*
 * Asks Dropbox for a shareable link to an entry's remote path and returns the URL with a status;
 * nothing is stored locally.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;

class ShareByLinkMethod extends DropboxMethod implements IShareByLinkMethod {

	@Override
	public ShareByLinkResult execute(Context context, RemoteEntry entry) {
		RequestStatus result = RequestStatus.UNKNOWN_ERROR;
		// Stays null on every failure path, so callers get a URL only together with SUCCESS.
		String shareUrl = null;
		
		DropboxAPI<AndroidAuthSession> api = getApiForAccount(entry.getAccount());
		
		try {
			DropboxAPI.DropboxLink dropboxLink = api.share(entry.getRemoteId());
			result = RequestStatus.SUCCESS;
			shareUrl = dropboxLink.url;
		} catch (DropboxUnlinkedException e) {
			result = RequestStatus.USER_DISALLOWED_CLOUDII;
		} catch (DropboxIOException e) {
			result = RequestStatus.CONNECTION_PROBLEM;
		} catch (DropboxServerException e) {
			// Server errors map by HTTP code: 403 to no permission, 404 to file not found, 400 to
			// illegal filename, anything else to unknown server error.
			switch (e.error) {
			case DropboxServerException._403_FORBIDDEN:
				result = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
				break;
			case DropboxServerException._404_NOT_FOUND:
				result = RequestStatus.REMOTE_FILE_NOT_FOUND;
				break;
			case DropboxServerException._400_BAD_REQUEST:
				result = RequestStatus.ILLEGAL_FILENAME;
				break;
			default:
				result = RequestStatus.UNKNOWN_SERVER_ERROR;
				break;
			}
		} catch (DropboxException e) {
			result = RequestStatus.UNKNOWN_SERVER_ERROR;
		}
		
		return new ShareByLinkResult(shareUrl, result);
	}
}
