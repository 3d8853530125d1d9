/*
 * Lists the children of a remote folder, or the entries the list request returns for an account,
 * and turns each child into a RemoteEntry for the local database. Both execute overloads follow
 * the same steps. They load the stored entries, run a ListRequest authorised by the account's
 * token pair, build one entry per returned child, and pass the new and stored lists to
 * ListMethodHelper.insertOrReplace. Failures become a RequestStatus rather than an exception, and
 * each overload returns a ListResult pairing a list with that status.
 */
package com.soltevo.android.providers.impl.copy;

import android.content.Context;

import com.torrinor.android.api.entities.FileSystemEntry;
import com.torrinor.android.api.requests.ListRequest;
import com.torrinor.android.exceptions.RequestFailedException;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A list method for the copy driver.
 */
class ListMethod extends CopyMethod implements IListMethod {

    /**
     * Folder variant: sets the request path to the folder's remote id and makes that folder the
     * parent of every child it builds.
     */
    @Override
    public ListResult execute(final Context context, final RemoteEntry folder) {

        // default result variables
        RequestStatus result = RequestStatus.UNKNOWN_ERROR;
        // If the request throws, the loop never runs, so the list goes back empty alongside the
        // error status.
        List<RemoteEntry> entries = new ArrayList<RemoteEntry>();

        // load existing entries
        List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(folder);
        // create request
        ListRequest request = new ListRequest(this.getApi(), getTokenPair(folder.getAccount()));

        try {
            // make the request
            request.path(folder.getRemoteId());
            // An exception here jumps straight to the catch blocks, so nothing is merged into the
            // database when the request fails.
            FileSystemEntry currentFolder = request.execute();
            for (FileSystemEntry child : currentFolder.children) {
                RemoteEntry e = new RemoteEntry();
                e.setAccount(folder.getAccount());
                // Created and updated times come from two separate clock reads, so they can differ
                // by a millisecond.
                e.setCreatedAt(System.currentTimeMillis());
                e.setDeleted(false);
                e.setFavourite(false);
                e.setParent(folder);
                e.setFolder(child.isDirectory());
                e.setHasThumbnail(false);
                e.setName(child.name);
                e.setRemoteId(child.path);
                e.setProviderId(ApplicationConstants.PROVIDER_COPY);
                // Multiplied by 1000 to match the millisecond values from
                // System.currentTimeMillis() kept in the other time fields; 1400000000 becomes
                // 1400000000000, and the L suffix keeps the product in long arithmetic.
                e.setRemoteModifiedAt(child.date_last_synced * 1000L);
                e.setSize(child.size);
                e.setUpdatedAt(System.currentTimeMillis());
                e.setVirtualFolder(false);
                // The UID is generated only after every other field is set, so any field the
                // generator reads already holds its final value.
                e.setUId(DaoHelper.generateRemoteEntryUID(e));
                entries.add(e);
            }
            // update or insert entries
            entries = ListMethodHelper.getInstance().insertOrReplace(entries, oldEntries);
            // Callers receive the list insertOrReplace returns, not the freshly built one.
            result = RequestStatus.SUCCESS;
        } catch (IOException e) {
            result = RequestStatus.UNKNOWN_SERVER_ERROR;
        } catch (RequestFailedException e) {
            // Only 400, 403 and 404 get their own statuses; any other code, such as 500, falls to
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
        return new ListResult(entries, result);
    }

    /**
     * Account variant: sets no request path and leaves each entry's parent unset; otherwise it
     * matches the folder variant step for step.
     */
    @Override
    public ListResult execute(final Context context, final Account account) {

        // default result variables
        RequestStatus result = RequestStatus.UNKNOWN_ERROR;
        List<RemoteEntry> entries = new ArrayList<RemoteEntry>();

        // load existing entries
        List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(account);
        // create request
        ListRequest request = new ListRequest(this.getApi(), getTokenPair(account));

        try {
            // make the request
            FileSystemEntry currentFolder = request.execute();
            for (FileSystemEntry child : currentFolder.children) {
                RemoteEntry e = new RemoteEntry();
                e.setAccount(account);
                e.setCreatedAt(System.currentTimeMillis());
                e.setDeleted(false);
                e.setFavourite(false);
                e.setFolder(child.isDirectory());
                e.setHasThumbnail(false);
                e.setName(child.name);
                e.setRemoteId(child.path);
                e.setProviderId(ApplicationConstants.PROVIDER_COPY);
                e.setRemoteModifiedAt(child.date_last_synced * 1000L);
                e.setSize(child.size);
                e.setUpdatedAt(System.currentTimeMillis());
                e.setVirtualFolder(false);
                e.setUId(DaoHelper.generateRemoteEntryUID(e));
                entries.add(e);
            }
            // update or insert entries
            entries = ListMethodHelper.getInstance().insertOrReplace(entries, oldEntries);
            result = RequestStatus.SUCCESS;
        } catch (IOException e) {
            result = RequestStatus.UNKNOWN_SERVER_ERROR;
        } catch (RequestFailedException e) {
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
        return new ListResult(entries, result);
    }
}
