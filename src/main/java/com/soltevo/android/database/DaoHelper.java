/*
 * Keeps one database, DaoMaster and DaoSession in static fields that open() sets and every other
 * method reads, so they are null until open() runs. Generic helpers find the DAO from the entity's
 * runtime class. save() picks insert or update from the id, and for a RemoteEntry both paths first
 * rebuild its UId from remote id, account id and parent id. The transaction methods act on the
 * session's database, so callers pair beginTransaction, setTransactionSuccessful and
 * endTransaction. getRemoteSearchParent finds or creates one virtual search folder per provider.
 */
package com.soltevo.android.database;

import android.database.sqlite.SQLiteDatabase;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.DaoMaster;
import com.soltevo.android.database.dao.DaoSession;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.LinkDao;
import com.soltevo.android.database.dao.LinkLog;
import com.soltevo.android.database.dao.LinkLogDao;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.RemoteEntryDao;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DaoHelper {
	
	/**
	 * Shared by all static methods and assigned only in open().
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static SQLiteDatabase db;
	
	/**
	 * Opens "cloudii-v2-db" and builds the master and session from it. A SQLiteException from
	 * getWritableDatabase is passed on to the caller.
	 */
	public static void open() {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(StartupApplication.getContext(), "cloudii-v2-db", null);
		helper.close();
		
		db = helper.getWritableDatabase();
		
		daoMaster = new DaoMaster(db);
		
		daoSession = daoMaster.newSession();
	}

	/**
	 * Only the database is closed; daoMaster and daoSession stay set and still refer to it.
	 */
	public static void close() {
		if(db != null) {
			db.close();	
		}
	}

	public static void beginTransaction() {
		getSession().getDatabase().beginTransaction();
	}

	public static <T> long count(Class<T> entity) {
		AbstractDao dao = getDao(entity);
		return dao.count();
	}

	/**
	 * The true flag makes greenDAO add IF NOT EXISTS, so tables that already exist are left as
	 * they are.
	 */
	public static void create() {
		DaoMaster.createAllTables(getSession().getDatabase(), true);
	}
	
	public static <T> void delete(final T entity) {
		AbstractDao dao = getDao(entity.getClass());
		dao.delete(entity);
	}
	
	public static void drop() {
		DaoMaster.dropAllTables(getSession().getDatabase(), true);
	}
	
	public static void endTransaction() {
		getSession().getDatabase().endTransaction();
	}
	
	public static AccountDao getAccountDao() {
		return getDao(Account.class);
	}
	
	/**
	 * The cast is unchecked: the caller's target type picks the DAO subtype, and a mismatch shows
	 * up as a ClassCastException where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public static <T, Dao extends AbstractDao<T, Long>> Dao getDao(final Class<T> entityClass) {
		return (Dao) daoSession.getDao(entityClass);
	}
	
	public static LinkDao getLinkDao() {
		return getDao(Link.class);
	}
	
	public static LinkLogDao getLinkLogDao() {
		return getDao(LinkLog.class);
	}
	
	public static DaoMaster getMaster() {
		return daoMaster;
	}
	
	@SuppressWarnings("unchecked")
	public static <T, Dao extends AbstractDao<T, Long>> QueryBuilder<T> getQueryBuilder(final Class<T> daoClass) {
		Dao dao = (Dao) getDao(daoClass);
		return dao.queryBuilder();
	}
	
	public static RemoteEntryDao getRemoteEntryDao() {
		return getDao(RemoteEntry.class);
	}
	
	public static DaoSession getSession() {
		return daoSession;
	}
	
	public static TransferDao getTransferDao() {
		return getDao(Transfer.class);
	}

	@SuppressWarnings("unchecked")
	private static <T> long insert(T entity) {
		AbstractDao dao = getDao(entity.getClass());
		
		// For a RemoteEntry, the UId is recomputed before the insert so that it matches the
		// entry's current remote id, account id and parent id.
		if(entity instanceof RemoteEntry) {
			RemoteEntry e = (RemoteEntry) entity;
			e.setUId(generateRemoteEntryUID(e));
			return getRemoteEntryDao().insert(e);
		} 
		
		return dao.insert(entity);
	}

	/**
	 * Example: remote id "abc", account 3 and parent 7 give "abc-3-7"; a null part prints as
	 * "null".
	 */
	public static String generateRemoteEntryUID(RemoteEntry e) {
		return String.format("%s-%s-%s", e.getRemoteId(), e.getAccountId(), e.getParentId());
	}

	public static String generateTransferUID(Transfer e) {
		String remotePath = e.getRemoteEntryId() + "";
		
		// Joins account id, download, upload, local entry and remote entry id with hyphens in that
		// order; null values appear as "null".
		return String.format("%s-%s-%s-%s-%s", e.getAccountId() + "", e.getDownload() + "", e.getUpload() + "", e.getLocalEntry(), remotePath);
	}

	@SuppressWarnings("unchecked")
	public static <T> T load(Class<T> entity, Long id) {
		// A null id returns null without querying the DAO.
		if(id == null) {
			return null;
		}
		
		AbstractDao dao = getDao(entity);
		return (T) dao.load(id);
	}
	
	/**
	 * Drops and then recreates every table, which removes all rows.
	 */
	public static void reset() {
		drop();
		create();
	}

	/**
	 * A null or non-positive id inserts and returns true, while any other id updates and returns
	 * false: id 0 inserts, id 12 updates. The new row id from insert is not returned.
	 */
	public static <T> boolean save(T entity, Long entityId) {
		if (entityId == null || entityId <= 0) {
			insert(entity);
			return true;
		}

		update(entity);

		return false;
	}
	
	public static <T> void deleteAll(final T[] entities) {
		// runInTx runs all the deletes in one transaction, so an exception rolls back every delete
		// in the batch.
		getSession().runInTx(new Runnable() {
			
			@Override
			public void run() {
				for (T t : entities) {
					delete(t);
				}
			}
		});
	}
	
	/**
	 * Must be called between beginTransaction and endTransaction, or endTransaction rolls the work
	 * back.
	 */
	public static void setTransactionSuccessful() {
		getSession().getDatabase().setTransactionSuccessful();
	}

	@SuppressWarnings("unchecked")
	private static <T> void update(T entity) {
		AbstractDao dao = getDao(entity.getClass());
		
		if(entity instanceof RemoteEntry) {
			RemoteEntry e = (RemoteEntry) entity;
			e.setUId(generateRemoteEntryUID(e));		
			getRemoteEntryDao().update(e);	
		} else {
			dao.update(entity);	
		}
	}

	
	public static <T> void deleteAll(final List<T> entries) {
		getSession().runInTx(new Runnable() {
			
			@Override
			public void run() {
				for (T t : entries) {
					delete(t);
				}
			}
		});
	}

	/**
	 * The link's transfers are deleted first, in their own transaction, and the link itself is
	 * deleted after that.
	 */
	public static void deleteLink(Link link) {
		deleteAll(link.getTransfers());
		link.delete();
	}

	public static RemoteEntry getRemoteSearchParent(Account account, final int providerId) {
		QueryBuilder<RemoteEntry> qb = getRemoteEntryDao().queryBuilder();
		
		// Matches the search-parent constant as remote id within this provider; with limit(1),
		// unique() returns null when no row matches.
		qb.where(RemoteEntryDao.Properties.RemoteId.eq(ApplicationConstants.REMOTE_ID_SEARCH_PARENT), RemoteEntryDao.Properties.ProviderId.eq(providerId));
		
		RemoteEntry remoteSearchParent = qb.limit(1).build().unique();

		// When no row is found, builds a parentless virtual folder with zeroed timestamps; its id
		// is still null, so save() inserts it.
		if(remoteSearchParent == null) {
			remoteSearchParent = new RemoteEntry();
			remoteSearchParent.setVirtualFolder(true);
			remoteSearchParent.setFolder(true);
			remoteSearchParent.setParent(null);
			remoteSearchParent.setAccount(account);
			remoteSearchParent.setName(ApplicationConstants.REMOTE_ID_SEARCH_PARENT);
			remoteSearchParent.setRemoteId(ApplicationConstants.REMOTE_ID_SEARCH_PARENT);
			remoteSearchParent.setRemoteModifiedAt(0L);
			remoteSearchParent.setCreatedAt(0L);
			remoteSearchParent.setUpdatedAt(0L);
			remoteSearchParent.setDeleted(false);
			remoteSearchParent.setFavourite(false);
			remoteSearchParent.setFolder(true);
			remoteSearchParent.setHasThumbnail(false);
			remoteSearchParent.setProviderId(providerId);
			remoteSearchParent.setUId(generateRemoteEntryUID(remoteSearchParent));
			save(remoteSearchParent, remoteSearchParent.getId());
		}
		
		return remoteSearchParent;
	}

	/**
	 * Returns the session's database, which is the same object open() stored in db.
	 */
	public static SQLiteDatabase getDatabase() {		
		return daoSession.getDatabase();
	}
}
