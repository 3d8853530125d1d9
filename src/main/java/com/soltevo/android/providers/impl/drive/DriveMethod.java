/*
 * Builds authenticated Drive clients and finds or creates the per-account virtual "my files"
 * folder entry that the Drive operation subclasses share. Subclasses call getApi to get a client.
 * Its credential requests the full Drive OAuth scope and uses the account's remote id as the
 * selected account name. getProviderId looks up the registered DriveProvider so that stored
 * entries carry its id. getMyItems gives a stored local parent for items placed in Drive's root;
 * MoveMethod uses it this way.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.RemoteEntryDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import de.greenrobot.dao.query.QueryBuilder;

class DriveMethod {

    /**
     * Remote id and name of the virtual root folder. ListMethod declares the same string, and the
     * two must stay equal for getMyItems to find the entry that the account listing stores.
     */
    private static final String REMOTE_ID_MY_FILES = "REMOTE_ID_MY_FILES";

    /**
     * A new credential is made on each call, so no credential state is shared between calls or
     * accounts.
     */
    protected GoogleAccountCredential getCredentialForUser(final Context context, final Account account) {
        GoogleAccountCredential credential = new GoogleAccountCredential(context,
                "oauth2:https://www.googleapis.com/auth/drive");

        credential.setSelectedAccountName(account.getRemoteId());
        return credential;
    }

    private Drive getDriveService(final GoogleAccountCredential credential) {
        // The setting drive.url points the client at another machine.
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setRootUrl(System.getProperty("drive.url", "https://www.googleapis.com/"))
                .setApplicationName("Cloudii").build();
    }

    /**
     * The ProviderManager is asked on every call rather than once, so per-item loops in subclasses
     * repeat this lookup.
     */
    protected int getProviderId() {
        Provider provider = ProviderManager.getInstance().getProviderByClass(DriveProvider.class);
        return provider.getProviderId();
    }

    /**
     * Each call builds a fresh credential and client, so the operation objects hold no client
     * between calls.
     */
    protected Drive getApi(final Context context, final Account account) {
        return getDriveService(getCredentialForUser(context, account));
    }

    protected RemoteEntry getMyItems(final Account account) {
        // The lookup is limited to this account, because every account gets its own virtual folder
        // under the same fixed remote id.
        QueryBuilder<RemoteEntry> qb = DaoHelper.getRemoteEntryDao().queryBuilder();
        qb.where(RemoteEntryDao.Properties.RemoteId.eq(REMOTE_ID_MY_FILES),
                RemoteEntryDao.Properties.AccountId.eq(account.getId()));
        // unique() expects at most one row, so each account must never have two stored entries
        // with this remote id.
        RemoteEntry myItemsFolder = qb.build().unique();

        // Create and store the virtual "my files" folder if it does not exist yet
        if (myItemsFolder == null) {
            RemoteEntry newMyFilesFolder = new RemoteEntry();
            newMyFilesFolder.setAccount(account);
            newMyFilesFolder.setCreatedAt(System.currentTimeMillis());
            newMyFilesFolder.setDeleted(false);
            newMyFilesFolder.setFavourite(false);
            newMyFilesFolder.setFolder(true);
            newMyFilesFolder.setHasThumbnail(false);
            newMyFilesFolder.setName(REMOTE_ID_MY_FILES);
            newMyFilesFolder.setParent(null);
            newMyFilesFolder.setProviderId(getProviderId());
            newMyFilesFolder.setRemoteId(REMOTE_ID_MY_FILES);
            newMyFilesFolder.setRemoteModifiedAt(System.currentTimeMillis());
            newMyFilesFolder.setSize(0L);
            newMyFilesFolder.setThumbnail(null);
            newMyFilesFolder.setUpdatedAt(System.currentTimeMillis());
            newMyFilesFolder.setVirtualFolder(true);
            // The UID is generated last, after every field is set, because the generator receives
            // the finished entry.
            newMyFilesFolder.setUId(DaoHelper.generateRemoteEntryUID(newMyFilesFolder));

            DaoHelper.save(newMyFilesFolder, newMyFilesFolder.getId());

            return newMyFilesFolder;
        } else {
            return myItemsFolder;
        }

    }

}
