/*
 * Defines the greenDAO schema, version 4, over five DAOs: their tables are created or dropped
 * together, their classes are registered with the master, and sessions are opened over the
 * master's database. OpenHelper builds every table when the database file is first made.
 * DevOpenHelper meets any version change by dropping and recreating all tables, so stored rows do
 * not survive an upgrade.
 */
package com.soltevo.android.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the stored version; raising it leads to onUpgrade, which
     * here wipes all data.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        LinkLogDao.createTable(db, ifNotExists);
        LinkDao.createTable(db, ifNotExists);
        RemoteEntryDao.createTable(db, ifNotExists);
        AccountDao.createTable(db, ifNotExists);
        TransferDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        LinkLogDao.dropTable(db, ifExists);
        LinkDao.dropTable(db, ifExists);
        RemoteEntryDao.dropTable(db, ifExists);
        AccountDao.dropTable(db, ifExists);
        TransferDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper's onUpgrade must still be supplied by a subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is passed because a freshly created database holds no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Rebuilds the version-4 tables empty; rows from the old schema are gone.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds the DAO to daoConfigMap, which every new session below receives.
        registerDaoClass(LinkLogDao.class);
        registerDaoClass(LinkDao.class);
        registerDaoClass(RemoteEntryDao.class);
        registerDaoClass(AccountDao.class);
        registerDaoClass(TransferDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session scope lets one session hand back the same object for the same row.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
