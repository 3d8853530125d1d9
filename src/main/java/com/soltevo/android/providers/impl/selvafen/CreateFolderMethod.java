/*
 * Creates a named folder under a parent on SelvaFen and stores a matching RemoteEntry in the local
 * database. The parent's reference URL is sent to the API, and the returned folder URL plus
 * /contents becomes the remote id. A UID is then derived from the filled entry before saving.
 * IOException and SelvaFenException are turned into a RequestStatus, with the folder left null in
 * the result.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;

import java.io.IOException;

/**
 * Creates a folder under parent on SelvaFen and saves a matching local RemoteEntry.
 */
class CreateFolderMethod extends SelvaFenMethod implements ICreateFolderMethod
{
    @Override
    public CreateFolderResult execute(Context context, RemoteEntry parent, Account account, String name)
    {
        RemoteEntry folder = null;
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        SelvaFenApi api = getApi(account);

        // A missing parent is treated as lacking permission, and no request is made.
        if (parent == null)
            status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
        else
        {
            String url = getRefUrl(parent);
            try
            {
                url = api.createFolder(url, name);
                updateToken(account, api);

                folder = new RemoteEntry();
                folder.setAccount(account);
                folder.setParent(parent);
                folder.setName(name);
                folder.setFolder(true);
                folder.setRemoteId(url + "/contents");
                folder.setProviderId(getProviderId());
                // The UID is generated only after account, parent, name, folder flag and remote id
                // are set, so those values are in place when it is derived.
                folder.setUId(DaoHelper.generateRemoteEntryUID(folder));

                DaoHelper.save(folder, folder.getId());

                status = RequestStatus.SUCCESS;
            }
            catch (IOException e) {
                status = RequestStatus.CONNECTION_PROBLEM;
            }
            catch (SelvaFenException e) {
                // Same mapping as CopyMethod: 403 is no permission, 400 an illegal filename,
                // anything else unknown.
                if (e.getStatusCode() == 403)
                    status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
                else if (e.getStatusCode() == 400)
                    status = RequestStatus.ILLEGAL_FILENAME;
                else
                    status = RequestStatus.UNKNOWN_ERROR;
            }
       }

        return new CreateFolderResult(folder, status);
    }
}
