/*
 * Creates an open-access Box shared link for a file or folder and returns its URL inside a
 * ShareByLinkResult. The entry's folder flag chooses the folders or files manager, and each gets a
 * shared-link request wrapping the same OPEN access request. Any exception, including a reply with
 * no shared link, yields a null link with UNKNOWN_ERROR.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.dao.BoxSharedLinkAccess;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxSharedLinkRequestObject;
import com.box.boxjavalibv2.dao.BoxFolder;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;

class ShareByLinkMethod extends BoxMethod implements IShareByLinkMethod {

	@Override
	public ShareByLinkResult execute(final Context context, final RemoteEntry resource) {
		String link = null;
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		// Box makes a link only when the request names its access; without one, none comes back.
		
		try {
			if (resource.getFolder()) {
				final BoxFolder bf = this
						.getApi(resource.getAccount()).getFoldersManager()
						.createSharedLink(resource.getRemoteId(), BoxFolderRequestObject.createSharedLinkRequestObject(BoxSharedLinkRequestObject.createSharedLinkRequestObject(BoxSharedLinkAccess.OPEN)));
				// Reading the URL from a reply without a shared link throws, and the catch below
				// absorbs it.
				link = bf.getSharedLink().getUrl();
			} else {
				final BoxFile bf = this.getApi(resource.getAccount())
						.getFilesManager()
						.createSharedLink(resource.getRemoteId(), BoxFileRequestObject.createSharedLinkRequestObject(BoxSharedLinkRequestObject.createSharedLinkRequestObject(BoxSharedLinkAccess.OPEN)));
				link = bf.getSharedLink().getUrl();
			}
			
			// SUCCESS is set only after a URL was read; on every failure path the link stays null.
			requestStatus = RequestStatus.SUCCESS;
		} catch (Exception e1) {
		}
		
		return new ShareByLinkResult(link, requestStatus);
	}

}
