/*
 * Runs a Box search for the account and turns at most ten hits into RemoteEntry objects, which are
 * returned inside a SearchResult and not saved. Each entry is placed under the account's search
 * parent from DaoHelper and counts as a folder for any type other than file. Its UID is generated
 * after all its other fields are set. Box library exceptions map to CONNECTION_PROBLEM for REST
 * and auth failures, or to UNKNOWN_SERVER_ERROR for server failures.
 */
package com.soltevo.android.providers.impl.box;

import android.content.Context;

import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.utils.ISO8601DateParser;
import com.box.restclientv2.exceptions.BoxRestException;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ISearchMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.SearchResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchMethod extends BoxMethod implements ISearchMethod {

	@Override
	public SearchResult execute(Context context, final String query,
			final Account account, final int mode) {
		RequestStatus s = RequestStatus.UNKNOWN_ERROR;
		BoxCollection bc;
		List<RemoteEntry> searchResultList = new ArrayList<RemoteEntry>();

		try {
			bc = this.getApi(account).getSearchManager().search(query, null);

			int size = bc.getEntries().size();

			// only the first ten hits are taken over
			if (size > 10) {
				size = 10;
			}

			for (int i = 0; i < size; ++i) {
				final BoxTypedObject to = (BoxTypedObject) bc.getEntries()
						.get(i);

				final RemoteEntry remoteEntry = new RemoteEntry();
				remoteEntry.setAccount(account);
				remoteEntry.setParent(DaoHelper.getRemoteSearchParent(account,
						this.getProviderId()));
				// Creation and update times come from the local clock, not from Box.
				remoteEntry.setCreatedAt(System.currentTimeMillis());
				remoteEntry.setUpdatedAt(System.currentTimeMillis());
				remoteEntry.setDeleted(false);
				remoteEntry.setProviderId(this.getProviderId());
				remoteEntry.setVirtualFolder(false);
				// Any type other than "file", including a missing type, counts as a folder and
				// takes the size-0 branch.
				remoteEntry.setFolder(!"file".equals(to.getType()));

				if (!remoteEntry.getFolder()) {
					remoteEntry.setName((String) to.getValue("name"));
					remoteEntry.setRemoteId((String) to.getValue("id"));
					// A missing size from Box is stored as 0, as in the listing.
					final Number hitSize = (Number) to.getValue("size");
					remoteEntry.setSize(hitSize == null ? 0L : hitSize.longValue());

					try {
						final String rtd = (String) to.getValue("modified_at");
						// When modified_at is absent the current time is used. A parse failure is
						// swallowed and leaves remoteModifiedAt unset.
						Date date = new Date();

						if (rtd != null) {
							date = ISO8601DateParser.parse(rtd);
						}

						remoteEntry.setRemoteModifiedAt(date.getTime());
					} catch (Exception ex) {
					}
				} else {
					// Folders are recorded with size 0, as in the listing.
					remoteEntry.setName((String) to.getValue("name"));
					remoteEntry.setRemoteId((String) to.getValue("id"));
					remoteEntry.setSize(0l);

					try {
						final String rtd = (String) to.getValue("modified_at");
						// Same date handling as the file branch: current time when modified_at is
						// missing, and the field stays unset if parsing throws.
						Date date = new Date();

						if (rtd != null) {
							date = ISO8601DateParser.parse(rtd);
						}

						remoteEntry.setRemoteModifiedAt(date.getTime());
					} catch (Exception ex) {
					}
				}

				// Generated after every other field is set, because the whole entry is passed in.
				remoteEntry.setUId(DaoHelper.generateRemoteEntryUID(remoteEntry));

				searchResultList.add(remoteEntry);
			}
			
			// SUCCESS also covers a search with no hits, which returns an empty list.
			s = RequestStatus.SUCCESS;
		} catch (BoxRestException e) {
			s = RequestStatus.CONNECTION_PROBLEM;
		} catch (BoxServerException e) {
			s = RequestStatus.UNKNOWN_SERVER_ERROR;
		} catch (AuthFatalFailureException e) {
			s = RequestStatus.CONNECTION_PROBLEM;
		}

		return new SearchResult(searchResultList, s);
	}
}
