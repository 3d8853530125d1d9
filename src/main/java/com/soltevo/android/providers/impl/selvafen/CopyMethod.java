/*
 * Copies a remote file or folder into a target folder through the SelvaFen API and mirrors the new
 * item as a saved RemoteEntry. The server call returns the copy's URL, the local entry's remote id
 * is built from it, and the entry is saved before success is reported. IOException and
 * SelvaFenException are not rethrown but mapped to a RequestStatus, and in those cases the
 * returned CopyResult holds a null entry.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CopyResult;
import com.selvafen.SelvaFenApi;
import com.selvafen.SelvaFenException;

import java.io.IOException;

/**
 * Copies a remote file or folder into a target folder on SelvaFen and records the copy as a new
 * local RemoteEntry.
 */
class CopyMethod extends SelvaFenMethod implements ICopyMethod
{
    private static final String LOG_TAG = CopyMethod.class.getSimpleName();

    @Override
    public CopyResult execute(Context context, RemoteEntry source, RemoteEntry target)
    {
        RequestStatus status = RequestStatus.UNKNOWN_ERROR;
        SelvaFenApi api = getApi(source.getAccount());
        RemoteEntry copy = null;

        // A null target is reported as a permission problem without contacting the server.
        if (target == null)
            status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
        else
        {
            // Copy the remote contents
            String url = getRefUrl(source);
            String refUrl = getRefUrl(target);

            try
            {
                // url is overwritten with the location of the new copy returned by the server, no
                // longer the source's reference.
                url = api.copyFile(url, refUrl, source.getName());
                // Runs only after copyFile returned, so it is skipped whenever the copy request
                // throws.
                updateToken(source.getAccount(), api);

                copy = new RemoteEntry();
                copy.setCreatedAt(System.currentTimeMillis());
                copy.setUpdatedAt(System.currentTimeMillis());
                copy.setFolder(source.getFolder());
                copy.setAccount(source.getAccount());
                copy.setParent(target);
                copy.setDeleted(false);
                copy.setFavourite(false);
                copy.setName(source.getName());
                // Folders get the /contents suffix and files /data; for a returned url U, a copied
                // folder is stored with remote id U/contents.
                copy.setRemoteId(url + (source.getFolder() ? "/contents" : "/data"));
                copy.setRemoteModifiedAt(System.currentTimeMillis());
                copy.setProviderId(getProviderId());
                copy.setSize(source.getSize());
                copy.setVirtualFolder(false);

                DaoHelper.save(copy, copy.getId());

                status = RequestStatus.SUCCESS;
            }
            catch (IOException e) {
                status = RequestStatus.CONNECTION_PROBLEM;
            }
            catch (SelvaFenException e) {
                // 403 means no access to the target folder, 400 an unacceptable name, and any
                // other code an unknown error.
                if (e.getStatusCode() == 403)
                    status = RequestStatus.NO_PERMISSION_TO_ACCESS_REMOTE_FOLDER;
                else if (e.getStatusCode() == 400)
                    status = RequestStatus.ILLEGAL_FILENAME;
                else
                    status = RequestStatus.UNKNOWN_ERROR;
            }
        }

        // The result carries the new entry once it was saved, along with the status.
        return new CopyResult(copy, status);
    }
}
