/*
 * Asks the remote API for a public link to an entry and returns the link's short URL together with
 * a RequestStatus. Nothing is written to the database.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.entities.Link;
import com.torrinor.android.api.requests.LinkRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;

import java.io.IOException;

/**
 * A share by link method for the copy driver.
 */
class ShareByLinkMethod extends CopyMethod implements IShareByLinkMethod {

    /**
     * Synchronous: the Link comes straight back from execute, so this returns only after the
     * request completes or fails.
     */
    @Override
    public ShareByLinkResult execute(final Context context, final RemoteEntry resource) {

        // default result variables
        RequestStatus result = RequestStatus.UNKNOWN_ERROR;
        // Remains null on every failure path, so a null link always goes with a status other than
        // SUCCESS.
        String link = null;

        // create request
        LinkRequest request = new LinkRequest(this.getApi(), this.getTokenPair(resource.getAccount()));

        try {
            // perform request
            request.isPublic(true).path(resource.getRemoteId());
            Link publicLink = request.execute();
            // url_short is the only field of the returned Link read here.
            link = publicLink.url_short;
            result = RequestStatus.SUCCESS;
        } catch (IOException e) {
            result = RequestStatus.UNKNOWN_SERVER_ERROR;
        } catch (RequestFailedException e) {
            // 400, 403 and 404 get their own statuses; any other code becomes
            // UNKNOWN_SERVER_ERROR.
            switch (e.getStatusCode()) {
                case 400:
                    result = RequestStatus.ILLEGAL_FILENAME;
                    break;
                case 403:
                    result = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FILE;
                    break;
                case 404:
                    result = RequestStatus.REMOTE_FOLDER_NOT_FOUND;
                    break;
                default:
                    result = RequestStatus.UNKNOWN_SERVER_ERROR;
            }
        }

        // return the result
        return new ShareByLinkResult(link, result);
    }
}
