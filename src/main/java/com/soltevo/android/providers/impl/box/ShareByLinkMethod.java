package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.dao.BoxFolder;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;

class ShareByLinkMethod extends BoxMethod implements IShareByLinkMethod {

	@Override
	public ShareByLinkResult execute(final Context context, final RemoteEntry resource) {
		// Stays null unless the remote call and getSharedLink().getUrl() both succeed. Any
		// exception, including one from a missing shared link, returns a null link with
		// UNKNOWN_ERROR.
		String link = null;
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		
		try {
			if (resource.getFolder()) {
				final BoxFolder bf = this
						.getApi(resource.getAccount()).getFoldersManager()
						.createSharedLink(resource.getRemoteId(), null);
				link = bf.getSharedLink().getUrl();
			} else {
				final BoxFile bf = this.getApi(resource.getAccount())
						.getFilesManager()
						.createSharedLink(resource.getRemoteId(), null);
				link = bf.getSharedLink().getUrl();
			}
			
			requestStatus = RequestStatus.SUCCESS;
		} catch (Exception e1) {
		}
		
		return new ShareByLinkResult(link, requestStatus);
	}

}
