/*
 * Gives static, app-wide access to two greenDAO databases built from the same schema. The methods
 * without Migration in their names use the main database, and the Migration methods use a second,
 * separate one. Both databases are opened for writing in a static initializer, so
 * StartupApplication.getContext() must already return a context the first time this class is used.
 * The generic helpers look up a DAO by entity class and route load, count, delete and save to it,
 * and save chooses between insert and update from the id it is given.
 */
package com.soltevo.android.dao;

import android.database.sqlite.SQLiteDatabase;

import com.soltevo.android.StartupApplication;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

public class OldDaoHelper {
	private static OldDaoSession daoSession;
    private static OldDaoMaster daoMaster;

    private static OldDaoSession migrationDaoSession;
    private static OldDaoMaster migrationDaoMaster;

    static {
        // DevOpenHelper drops and recreates every table on a schema version upgrade, so an upgrade
        // discards the rows in both databases.
        OldDaoMaster.DevOpenHelper helper = new OldDaoMaster.DevOpenHelper(StartupApplication.getContext(), "cloudii-db", null);
		SQLiteDatabase db = helper.getWritableDatabase();
		daoMaster = new OldDaoMaster(db);
		daoSession = daoMaster.newSession();

        OldDaoMaster.DevOpenHelper migrationHelper = new OldDaoMaster.DevOpenHelper(StartupApplication.getContext(), "cloudii-migration-db", null);
        SQLiteDatabase migrationDB = migrationHelper.getWritableDatabase();
        migrationDaoMaster = new OldDaoMaster(migrationDB);
        migrationDaoSession = migrationDaoMaster.newSession();
    }

    public static void beginTransaction() {
    	// Starts a transaction on the main database only, so writes to the migration database are
    	// not part of it.
    	getSession().getDatabase().beginTransaction();
    }

    public static <T> long count(Class<T> clazz) {
        AbstractDao<T, Long> dao = getDao(clazz);
        return dao.count();
    }

	public static void create() {
		OldDaoMaster.createAllTables(getSession().getDatabase(), true);
	}

    public static void createMigration() {
        OldDaoMaster.createAllTables(getMigrationSession().getDatabase(), true);
    }

	public static <T> void delete(T t) {
        AbstractDao<T, Long> dao = getDao((Class<T>) t.getClass());
        dao.delete(t);
    }

	public static void drop() {
		OldDaoMaster.dropAllTables(getSession().getDatabase(), true);
	}

    public static void dropMigration() {
        OldDaoMaster.dropAllTables(getMigrationSession().getDatabase(), true);
    }

	public static void endTransaction() {
    	getSession().getDatabase().endTransaction();
    }

	public static OldAccountDao getAccountDao() {
		return getDao(OldAccount.class);
	}

    @SuppressWarnings("unchecked")
    public static <T, Dao extends AbstractDao<T, Long>> Dao getDao(Class<T> clazz) {
        // Casts to whatever DAO type the caller's assignment expects. Because the cast is
        // unchecked, a wrong target type fails with ClassCastException at the call site, not here.
        return (Dao) daoSession.getDao(clazz);
    }

    public static OldLinkDao getLinkDao() {
		return getDao(OldLink.class);
	}

	public static OldDaoMaster getMaster() {
		return daoMaster;
	}

    @SuppressWarnings("unchecked")
    public static <T, Dao extends AbstractDao<T, Long>> Dao getMigrationDao(Class<T> clazz) {
        return (Dao) migrationDaoSession.getDao(clazz);
    }

    public static OldDaoSession getMigrationSession() {
        return migrationDaoSession;
    }

    public static <T, Dao extends AbstractDao<T, Long>> QueryBuilder<T> getQueryBuilder(Class<T> clazz) {
    	return getDao(clazz).queryBuilder();
    }

	public static OldRemoteEntryDao getRemoteEntryDao() {
		return getDao(OldRemoteEntry.class);
	}

    public static OldDaoSession getSession() {
        return daoSession;
    }

	public static OldTransferDao getTransferDao() {
		return getDao(OldTransfer.class);
	}
	
	private static <T> long insert(T t) {
        AbstractDao<T, Long> dao = getDao((Class<T>) t.getClass());
        return dao.insert(t);
    }
	
	public static <T> T load(Class<T> clazz, long id) {
		AbstractDao<T, Long> dao = getDao(clazz);
        return dao.load(id);
	}
	
	public static void reset() {
		// Drops and then recreates all tables of the main database, deleting every row; the
		// migration database is left untouched.
		drop();
        create();
	}

    public static void resetMigration() {
        dropMigration();
        createMigration();
    }

	public static <T> void save(T t, Long id) {
		// Example: id 7 updates the existing row, while null, 0 or -3 inserts a new one. The id is
		// passed separately, so it must agree with the entity's own key for the update to reach
		// the right row.
		if(id != null && id > 0) {
			update(t);
		} else {
			insert(t);
		}
	}

    public static void setTransactionSuccessful() {
    	// If this is not called before endTransaction, all work since beginTransaction is rolled
    	// back.
    	getSession().getDatabase().setTransactionSuccessful();
    }

    private static <T> void update(T t) {
        AbstractDao<T, Long> dao = getDao((Class<T>) t.getClass());
        dao.update(t);
    }
}
