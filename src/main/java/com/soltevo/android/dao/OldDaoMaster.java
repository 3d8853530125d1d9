/*
 * Registers the four DAO types of schema version 3 and hands out sessions that share their
 * configuration over one SQLite database. Static helpers create or drop all four tables in a fixed
 * order, and the nested SQLiteOpenHelper subclasses call them. onCreate builds the tables for a
 * new database file, and DevOpenHelper's onUpgrade drops and rebuilds them, which loses all stored
 * rows.
 */
package com.soltevo.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class OldDaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to SQLiteOpenHelper. Raising it sends existing databases through
     * onUpgrade on their next open, and with DevOpenHelper that wipes them.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are skipped, so this can be rerun on a
        // populated database.
        OldLinkDao.createTable(db, ifNotExists);
        OldRemoteEntryDao.createTable(db, ifNotExists);
        OldAccountDao.createTable(db, ifNotExists);
        OldTransferDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        OldLinkDao.dropTable(db, ifExists);
        OldRemoteEntryDao.dropTable(db, ifExists);
        OldAccountDao.dropTable(db, ifExists);
        OldTransferDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses false because a fresh database has no tables yet, and an existing table would
            // make SQLite raise an error.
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
            // Drops with ifExists true so that tables missing from the older schema do not cause a
            // failure; onCreate then rebuilds everything at the current version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public OldDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the configuration for one DAO and stores it in daoConfigMap,
        // which newSession passes to every session.
        registerDaoClass(OldLinkDao.class);
        registerDaoClass(OldRemoteEntryDao.class);
        registerDaoClass(OldAccountDao.class);
        registerDaoClass(OldTransferDao.class);
    }
    
    @Override
    public OldDaoSession newSession() {
        // The Session identity scope keeps one object per row key within a session, so repeated
        // loads return the same instance.
        return new OldDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public OldDaoSession newSession(IdentityScopeType type) {
        return new OldDaoSession(db, type, daoConfigMap);
    }
    
}
