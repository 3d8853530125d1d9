/*
 * Lists Drive contents for an account or a folder and merges them with the local database. For an
 * account it returns three virtual folders, "my files", "shared with me" and "recently opened",
 * without any network call. For a folder it builds a Drive search query from the folder's remote
 * id or virtual kind. It then fetches folders and, in a second query, non-folders across all
 * result pages, and turns each item into a RemoteEntry parented to the folder. Both paths hand the
 * built list to ListMethodHelper.insertOrReplace along with the stored contents. A failed request
 * is reported only in the result status.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ListMethod extends DriveMethod implements IListMethod {

    /**
     * Folders are recognised by this mime type alone; SearchMethod uses it as well.
     */
    public static final String FOLDER_MIME = "application/vnd.google-apps.folder";

    private static final String REMOTE_ID_MY_FILES = "REMOTE_ID_MY_FILES";
    private static final String REMOTE_ID_SHARED_WITH_ME = "REMOTE_ID_SHARED_WITH_ME";
    private static final String REMOTE_ID_RECENTLY_OPEND = "REMOTE_ID_RECENTLY_OPEND";

    /**
     * The account listing returns the virtual folders in this order.
     */
    private static final String[] REMOTE_IDS = new String[] { REMOTE_ID_MY_FILES, REMOTE_ID_SHARED_WITH_ME,
            REMOTE_ID_RECENTLY_OPEND };

    @Override
    public ListResult execute(final Context context, final RemoteEntry folder) {
        // Stays UNKNOWN_SERVER_ERROR when no query is built, which happens for a virtual folder
        // whose remote id matches none of the three prefixes.
        RequestStatus resultStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
        List<RemoteEntry> folderContents = new ArrayList<RemoteEntry>();
        // Read before any request so the merge at the end can compare the new list with the stored
        // contents.
        List<RemoteEntry> oldFolderContents = ListMethodHelper.getInstance().loadFromDatabase(folder);

        Drive driveService = getApi(context, folder.getAccount());

        String query = null;

        if (folder.getVirtualFolder()) {
            // Virtual folders are matched by prefix, so a remote id that starts with
            // REMOTE_ID_MY_FILES and has a suffix still lists Drive's root.
            if (folder.getRemoteId().startsWith(REMOTE_ID_MY_FILES)) {
                query = "trashed = false and 'root' in parents and mimeType = '" + FOLDER_MIME + "'";
            } else if (folder.getRemoteId().startsWith(REMOTE_ID_SHARED_WITH_ME)) {
                query = "trashed = false and sharedWithMe and mimeType = '" + FOLDER_MIME + "'";
            } else if (folder.getRemoteId().startsWith(REMOTE_ID_RECENTLY_OPEND)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                Date fourteenDaysAgo = new Date();
                // Fourteen days in milliseconds is 1000 * 60 * 60 * 24 * 14 = 1,209,600,000, which
                // fits in an int (max 2,147,483,647). A span longer than about 24 days would
                // overflow in int arithmetic before the subtraction.
                fourteenDaysAgo.setTime(new Date().getTime() - 1000 * 60 * 60 * 24 * 14);

                // This query has no mime type clause, so files and folders come back together and
                // the second query below is skipped.
                query = "trashed = false and lastViewedByMeDate > '" + df.format(fourteenDaysAgo) + "'";
            }

        } else {
            // The first pass for a plain folder asks only for its child folders; the second pass
            // below adds its other items.
            query = "trashed = false and '" + folder.getRemoteId() + "' in parents and mimeType = '" + FOLDER_MIME
                    + "'";
        }

        if (folder != null && query != null) {
            try {
                Drive.Files.List request = driveService.files().list();
                request.setQ(query);
                // Each query follows the page token until the last page is fetched.
                request.setMaxResults(10000);
                request.setFields("nextPageToken,items(fileSize,id,mimeType,modifiedDate,thumbnailLink,title)");
                // Each request also carries the account's stored public key as its OAuth token.
                request.setOauthToken(folder.getAccount().getPublicKey());

                List<File> items = executeAllPages(request);

                // if query contains folders >> do query again for files.
                if (query.contains(" and mimeType = '" + FOLDER_MIME + "'")) {
                    Drive.Files.List requestSecondary = driveService.files().list();
                    requestSecondary.setQ(query.replace(" and mimeType = '" + FOLDER_MIME + "'",
                            " and not mimeType = '" + FOLDER_MIME + "'"));
                    requestSecondary.setMaxResults(10000);
                    requestSecondary.setFields("nextPageToken,items(fileSize,id,mimeType,modifiedDate,thumbnailLink,title)");
                    requestSecondary.setOauthToken(folder.getAccount().getPublicKey());
                    List<File> itemsSecondary = executeAllPages(requestSecondary);

                    items.addAll(itemsSecondary);
                }

                for (File item : items) {
                    boolean isFolder = item.getMimeType().equals(FOLDER_MIME);
                    RemoteEntry itemEntry = new RemoteEntry();
                    itemEntry.setFolder(isFolder);
                    itemEntry.setAccount(folder.getAccount());
                    itemEntry.setCreatedAt(System.currentTimeMillis());
                    itemEntry.setUpdatedAt(System.currentTimeMillis());
                    itemEntry.setDeleted(false);
                    itemEntry.setFavourite(false);
                    itemEntry.setVirtualFolder(false);
                    itemEntry.setName(item.getTitle());
                    itemEntry.setRemoteId(item.getId());
                    itemEntry.setProviderId(getProviderId());
                    // getValue gives milliseconds since the epoch, the same unit as the
                    // System.currentTimeMillis timestamps.
                    itemEntry.setRemoteModifiedAt(item.getModifiedDate().getValue());
                    itemEntry.setParent(folder);
                    // A missing size is stored as 0.
                    itemEntry.setSize(item.getFileSize() != null ? item.getFileSize() : 0L);
                    itemEntry.setUId(DaoHelper.generateRemoteEntryUID(itemEntry));

                    folderContents.add(itemEntry);
                }

                resultStatus = RequestStatus.SUCCESS;
            } catch (GoogleJsonResponseException e) {
                e.printStackTrace();
                // Only status 500 is mapped. Any other HTTP error keeps the initial
                // UNKNOWN_SERVER_ERROR, so callers cannot tell the two apart.
                switch (e.getStatusCode()) {
                case 500:
                    resultStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
                    break;
                }
            } catch (IOException e) {
                // GoogleJsonResponseException is itself an IOException and is caught first, so
                // this branch gets only the remaining transport failures.
                e.printStackTrace();
                resultStatus = RequestStatus.CONNECTION_PROBLEM;
            } catch (Exception e) {
                e.printStackTrace();
                resultStatus = RequestStatus.UNKNOWN_ERROR;
            }
        }

        // Runs on every path, including failures, where the list is empty or holds only the items
        // converted before the error. The list returned by the merge is what the result carries.
        folderContents = ListMethodHelper.getInstance().insertOrReplace(folderContents, oldFolderContents);

        return new ListResult(folderContents, resultStatus);
    }

    @Override
    public ListResult execute(final Context context, final Account account) {
        List<RemoteEntry> folderContents = new ArrayList<RemoteEntry>();
        // Always SUCCESS, because this listing makes no network call.
        RequestStatus resultStatus = RequestStatus.SUCCESS;

        // The three virtual entries are rebuilt with fresh timestamps on each call and merged with
        // the account's stored top-level entries, not read back from the database.
        for (String remoteId : REMOTE_IDS) {
            RemoteEntry itemEntry = new RemoteEntry();
            itemEntry.setAccount(account);
            itemEntry.setCreatedAt(System.currentTimeMillis());
            itemEntry.setDeleted(false);
            itemEntry.setFavourite(false);
            itemEntry.setFolder(true);
            itemEntry.setHasThumbnail(false);
            itemEntry.setName(remoteId);
            itemEntry.setParent(null);
            itemEntry.setProviderId(getProviderId());
            itemEntry.setRemoteId(remoteId);
            itemEntry.setRemoteModifiedAt(System.currentTimeMillis());
            itemEntry.setSize(0L);
            itemEntry.setThumbnail(null);
            itemEntry.setUpdatedAt(System.currentTimeMillis());
            itemEntry.setVirtualFolder(true);
            itemEntry.setUId(DaoHelper.generateRemoteEntryUID(itemEntry));

            folderContents.add(itemEntry);
        }

        List<RemoteEntry> oldFolderContents = ListMethodHelper.getInstance().loadFromDatabase(account);
        folderContents = ListMethodHelper.getInstance().insertOrReplace(folderContents, oldFolderContents);

        return new ListResult(folderContents, resultStatus);
    }

    /**
     * Runs the request page by page, following the page token, and returns the items of all pages.
     */
    private static List<File> executeAllPages(Drive.Files.List request) throws IOException {
        FileList files = request.execute();
        List<File> items = files.getItems();
        // A null or empty token ends the loop. The same request object is reused and only its page
        // token changes between pages.
        while (files.getNextPageToken() != null && !files.getNextPageToken().isEmpty()) {
            request.setPageToken(files.getNextPageToken());
            files = request.execute();
            items.addAll(files.getItems());
        }
        return items;
    }
}
