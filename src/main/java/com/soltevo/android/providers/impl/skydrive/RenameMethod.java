/*
 * Renames a remote entry by sending a PUT with the new name to the entry's SkyDrive id. It then
 * copies the name the server reports back into the local entry and saves it. The returned Result
 * carries SUCCESS, CONNECTION_PROBLEM or UNKNOWN_ERROR.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Skydrive implementation of {@link IRenameMethod}
 */
class RenameMethod extends SkydriveMethod implements IRenameMethod {

    @Override
    public Result execute(Context context, RemoteEntry entry, String renamedFilename) {
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        
        LiveConnectClient connectClient = this.getServiceForAccount(context, entry.getAccount());
        try {
            JSONObject post = new JSONObject();
            post.put("name", renamedFilename);
            // The entry's remote id is used directly as the request path, so the PUT updates that
            // item.
            final LiveOperation operation = connectClient.put(entry.getRemoteId(), post);
            JSONObject json = operation.getResult();

            
            // Only a reply that contains name counts as success. The server's value is stored
            // rather than renamedFilename, so the local row matches what the service accepted. Any
            // other reply keeps UNKNOWN_ERROR.
            if (json.has("name")) {
                final String name = json.optString("name");
                entry.setName(name);
                DaoHelper.save(entry, entry.getId());
                status = RequestStatus.SUCCESS;                
            }

        } catch (LiveOperationException e1) {
            status = RequestStatus.CONNECTION_PROBLEM;
        } catch (JSONException e) {
            // Thrown by post.put while the request body is built, before any network call.
            status = RequestStatus.UNKNOWN_ERROR;
        }
        return new Result(status);
    }

}
