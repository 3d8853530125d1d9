/*
 * Searches an account's Drive by title and returns the matches as RemoteEntry objects, which this
 * method does not save. The search text is split into words, each word adds a title clause, and
 * the clauses are joined with "and", so an item must contain every word. A single request reads
 * one page of at most maxResults items. Each item becomes an entry whose parent is the account's
 * search parent from DaoHelper. On an error the list built so far is returned with the status.
 */
package com.soltevo.android.providers.impl.drive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ISearchMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.SearchResult;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchMethod extends DriveMethod implements ISearchMethod {
    @Override
    public SearchResult execute(final Context context, final String searchTerm, final Account account,
            final int maxResults) {
        RequestStatus resultStatus = RequestStatus.UNKNOWN_ERROR;
        List<RemoteEntry> searchResultList = new ArrayList<RemoteEntry>();
        Drive driveService = getApi(context, account);

        // Example: "  annual  report " trims to "annual  report", the double space becomes one,
        // and the split gives annual and report.
        String[] searchTerms = searchTerm.trim().replace("  ", " ").split(" ");

        String query = "trashed = false";

        // For example, the word O'Brien adds: and title contains 'O\'Brien'.
        for (String term : searchTerms) {
            // escape backslashes and quotes so the term stays inside the query string literal
            query += " and title contains '" + term.replace("\\", "\\\\").replace("'", "\\'") + "'";
        }

        try {
            Drive.Files.List request = driveService.files().list();
            request.setQ(query);
            // At most maxResults results come back.
            request.setMaxResults(maxResults);
            // nextPageToken is not requested and no further page is fetched, so results beyond the
            // first page are dropped.
            request.setFields("items(fileSize,id,mimeType,modifiedDate,thumbnailLink,title)");
            request.setOauthToken(account.getPublicKey());

            FileList files = request.execute();
            List<File> items = files.getItems();

            for (File item : items) {
                boolean isFolder = item.getMimeType().equals(ListMethod.FOLDER_MIME);
                RemoteEntry itemEntry = new RemoteEntry();
                itemEntry.setFolder(isFolder);
                itemEntry.setAccount(account);
                itemEntry.setCreatedAt(System.currentTimeMillis());
                itemEntry.setUpdatedAt(System.currentTimeMillis());
                itemEntry.setDeleted(false);
                itemEntry.setFavourite(false);
                itemEntry.setVirtualFolder(false);
                itemEntry.setName(item.getTitle());
                itemEntry.setRemoteId(item.getId());
                itemEntry.setProviderId(getProviderId());
                itemEntry.setRemoteModifiedAt(item.getModifiedDate().getValue());
                // Called once per item. Every result gets the same search parent instead of its
                // real Drive folder.
                itemEntry.setParent(DaoHelper.getRemoteSearchParent(account, getProviderId()));
                itemEntry.setSize(item.getFileSize() != null ? item.getFileSize() : 0L);
                itemEntry.setUId(DaoHelper.generateRemoteEntryUID(itemEntry));

                searchResultList.add(itemEntry);
            }

            resultStatus = RequestStatus.SUCCESS;
        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
            switch (e.getStatusCode()) {
            // Only status 500 changes the status. Other HTTP errors keep UNKNOWN_ERROR.
            case 500:
                resultStatus = RequestStatus.UNKNOWN_SERVER_ERROR;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            resultStatus = RequestStatus.CONNECTION_PROBLEM;
        } catch (Exception e) {
            e.printStackTrace();
            resultStatus = RequestStatus.UNKNOWN_ERROR;
        }

        return new SearchResult(searchResultList, resultStatus);
    }
}
