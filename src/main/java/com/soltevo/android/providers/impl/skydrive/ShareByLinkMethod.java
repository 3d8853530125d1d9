/*
 * Fetches a read-only sharing link for a remote entry by requesting its shared_read_link resource.
 * It returns the link with a status in a ShareByLinkResult. The link stays null unless the status
 * is SUCCESS.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import org.json.JSONObject;

/**
 * Skydrive implementation for {@link IShareByLinkMethod}
 */
class ShareByLinkMethod extends SkydriveMethod implements IShareByLinkMethod {

    @Override
    public ShareByLinkResult execute(Context context, RemoteEntry remoteFolder) {
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        String link = null;
        
        LiveConnectClient connectClient = this.getServiceForAccount(context, remoteFolder.getAccount());
        try {
            // Appending /shared_read_link to the entry's remote id asks for that item's read link
            // rather than its metadata.
            final LiveOperation operation = connectClient.get(remoteFolder.getRemoteId() + "/shared_read_link");
            JSONObject json = operation.getResult();

            if (json.has("error")) {
                return new ShareByLinkResult(link, RequestStatus.UNKNOWN_ERROR);
            } else {
                // optString does not throw on a missing key, so any reply without an error key is
                // reported as SUCCESS.
                link = json.optString("link");
                status = RequestStatus.SUCCESS;                
            }


        } catch (LiveOperationException e1) {
            status = RequestStatus.CONNECTION_PROBLEM;
        }
        return new ShareByLinkResult(link, status);
    }
}
