package com.soltevo.android.providers.methods.list;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.RemoteEntryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ListMethodHelper {
	private static ListMethodHelper instance = new ListMethodHelper();

	// singleton
	private ListMethodHelper() {
	}

	public static ListMethodHelper getInstance() {
		return instance;
	}

	/**
	 * Method for creating an updated list of <code>RemoteEntry</code>s.
	 * @param newEntries
	 * 		The fetched entries.
	 * @param oldEntries
	 * 		The current entries of the folder (Note: Only remove the old entries after they were used)
	 * @return
	 * 		A list with the updated entries.
	 */
	public List<RemoteEntry> insertOrReplace(final List<RemoteEntry> newEntries, final List<RemoteEntry> oldEntries) {

		// we iterate over all fetched entries

		ArrayList<RemoteEntry> entries = new ArrayList<RemoteEntry>();

		// Each fetched entry is matched to a current one by UId. Matched old entries are removed
		// from oldEntries, so whatever is left afterwards is no longer on the remote side. The
		// caller's list is changed in place.
		for (RemoteEntry e : newEntries) {
			boolean found = false;

			for (int i = 0; i < oldEntries.size(); i++) {
				RemoteEntry oldEntry = oldEntries.get(i);
				// there is a matching, old entry - so let's update the old entry with the newly fetched data
				if (oldEntry.getUId().equals(e.getUId())) {
					// The old object is kept rather than the fetched one, so the save below reuses
					// its database id and the row is updated instead of duplicated.
					oldEntry.setUpdatedAt(System.currentTimeMillis());
					oldEntry.setName(e.getName());

					oldEntry.setDeleted(e.getDeleted());
					oldEntry.setSize(e.getSize());
					oldEntry.setRemoteModifiedAt(e.getRemoteModifiedAt());
					oldEntry.setHasThumbnail(e.getHasThumbnail());
					oldEntry.setThumbnail(e.getThumbnail());

					// Removing at i is safe because the loop breaks right after. Matched entries
					// also drop out of later searches, so a UId is matched only once.
					oldEntries.remove(i);
					found = true;
					entries.add(oldEntry);
					break;
				}
			}
			// No current entry has this UId, so the fetched entry is stored as it was fetched.
			if (!found) entries.add(e);
		}

		try {
			// Entries still in oldEntries were not fetched again, so their rows are deleted.
			DaoHelper.deleteAll(oldEntries);
			DaoHelper.beginTransaction();
			for (RemoteEntry e : entries) {
				DaoHelper.save(e, e.getId());
			}
			DaoHelper.setTransactionSuccessful();
		} finally {
			// This runs even when a save throws, so the transaction is always ended.
			DaoHelper.endTransaction();
		}
		// Sorting happens after the saves, and only affects the order of the returned list.
		RemoteEntrySorter.sort(entries);

		return entries;
	}

	/**
	 * Loads all the remote entries of the root folder of the specified account.
	 *
	 * @param account
	 *            the account to load the entries from
	 * @return the entries
	 */
	public List<RemoteEntry> loadFromDatabase(Account account) {
	    QueryBuilder<RemoteEntry> queryBuilder = DaoHelper.getRemoteEntryDao().queryBuilder();
	    // Root entries are those whose parent id is null or 0. The search parent entry is left
	    // out.
	    queryBuilder.where(RemoteEntryDao.Properties.AccountId.eq(account.getId()),
	    		RemoteEntryDao.Properties.RemoteId.notEq(ApplicationConstants.REMOTE_ID_SEARCH_PARENT),
	    		queryBuilder.or(RemoteEntryDao.Properties.ParentId.isNull(), RemoteEntryDao.Properties.ParentId.eq(0L)));
	    queryBuilder.orderRaw(buildOrderBy());
	    return queryBuilder.build().list();
	}

	private String buildOrderBy() {
	    // Gives "folder DESC, name ASC": folders come first, then rows are ordered by name.
	    // RemoteEntrySorter uses the same order.
	    return String.format("%s DESC, %s ASC", RemoteEntryDao.Properties.Folder.columnName, RemoteEntryDao.Properties.Name.columnName);
	}

	/**
	 * Method to load all the entries from the specified remote entry.
	 *
	 * @param parentFolder
	 *            the remote entry to load the sub folders from
	 * @return the entries
	 */
	public List<RemoteEntry> loadFromDatabase(RemoteEntry parentFolder) {
	    QueryBuilder<RemoteEntry> queryBuilder = DaoHelper.getRemoteEntryDao().queryBuilder();
	    queryBuilder.where(RemoteEntryDao.Properties.AccountId.eq(parentFolder.getAccountId()),
	    		RemoteEntryDao.Properties.ParentId.eq(parentFolder.getId()));
	    queryBuilder.orderRaw(buildOrderBy());
	    return queryBuilder.build().list();
	}

}
