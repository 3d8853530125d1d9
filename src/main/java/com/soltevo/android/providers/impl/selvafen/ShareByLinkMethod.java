/*
 * Makes a remote entry public and returns its public link. It shares the entry's stripped URL,
 * saves the refreshed token, then asks the API for the public link of that same URL and returns it
 * with SUCCESS. On any caught failure the link stays null and the status names the cause.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;

import java.io.IOException;

class ShareByLinkMethod extends SelvaFenMethod implements IShareByLinkMethod {

	@Override
	public ShareByLinkResult execute(final Context context, final RemoteEntry resource)
	{
        String publiclink = null;
		RequestStatus status = RequestStatus.UNKNOWN_ERROR;
		String refurl = getRefUrl(resource);

        try {
            SelvaFenApi api = getApi(resource.getAccount());
            api.share(refurl, true, resource.getFolder());
            updateToken(resource.getAccount(), api);
            // The link is requested only after the share and the token update succeed, so a
            // failure at either step leaves it null.
            publiclink = api.getPublicLink(refurl);
            status = RequestStatus.SUCCESS;
        } catch (IOException e) {
            status = RequestStatus.CONNECTION_PROBLEM;
        } catch (SelvaFenException e) {
            if (e.getStatusCode() == 403) {
                status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
            } else if (e.getStatusCode() == 400) {
                status = RequestStatus.ILLEGAL_FILENAME;
            } else {
                status = RequestStatus.UNKNOWN_SERVER_ERROR;
            }
        }
		return new ShareByLinkResult(publiclink, status);
	}
}
