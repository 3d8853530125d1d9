/*
 * Maps OldLink objects to the LINK table: it creates and drops the table, writes an entity's
 * fields into a reusable insert/update statement, and reads rows back into new or existing
 * entities by cursor offset. Each column's position is shared by the Properties ordinal, the
 * createTable column order, the bind index minus one in bindValues and the cursor offset in
 * readEntity, so all four must change together. The "deep" methods build one SELECT that LEFT
 * JOINs ACCOUNT and REMOTE_ENTRY, so each link comes back with its related OldAccount and
 * OldRemoteEntry already set. The session given to the two-argument constructor is attached to
 * every loaded entity and supplies the other DAOs.
 */
package com.soltevo.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "LINK".
*/
public class OldLinkDao extends AbstractDao<OldLink, Long> {

    /**
     * Table name for this DAO; createTable, dropTable and the joined SELECT write 'LINK' out
     * literally, so a rename must touch those strings as well.
     */
    public static final String TABLENAME = "LINK";

    /**
     * Properties of entity OldLink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which is both the column position
         * and the cursor offset used in readEntity; Id is the only one flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        /**
         * Primitive Java types here map to NOT NULL columns in createTable, while Long and String
         * map to nullable ones that readEntity checks with isNull.
         */
        public final static Property Executions = new Property(1, long.class, "Executions", false, "EXECUTIONS");
        public final static Property PrecreateRemoteFolder = new Property(2, String.class, "PrecreateRemoteFolder", false, "PRECREATE_REMOTE_FOLDER");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property SystemLink = new Property(4, int.class, "SystemLink", false, "SYSTEM_LINK");
        public final static Property LastFileTimestamp = new Property(5, long.class, "LastFileTimestamp", false, "LAST_FILE_TIMESTAMP");
        public final static Property LastExecutedAt = new Property(6, long.class, "LastExecutedAt", false, "LAST_EXECUTED_AT");
        public final static Property Intervall = new Property(7, int.class, "Intervall", false, "INTERVALL");
        /**
         * Booleans are stored as INTEGER 1/0 and read back as true for any nonzero value.
         */
        public final static Property Deleted = new Property(8, boolean.class, "Deleted", false, "DELETED");
        public final static Property Upload = new Property(9, boolean.class, "Upload", false, "UPLOAD");
        public final static Property Download = new Property(10, boolean.class, "Download", false, "DOWNLOAD");
        public final static Property IncludeSubfolders = new Property(11, boolean.class, "IncludeSubfolders", false, "INCLUDE_SUBFOLDERS");
        public final static Property WlanOnly = new Property(12, boolean.class, "WlanOnly", false, "WLAN_ONLY");
        public final static Property DeleteFiles = new Property(13, boolean.class, "DeleteFiles", false, "DELETE_FILES");
        public final static Property LocalFilePath = new Property(14, String.class, "LocalFilePath", false, "LOCAL_FILE_PATH");
        public final static Property FileSizeLimit = new Property(15, long.class, "FileSizeLimit", false, "FILE_SIZE_LIMIT");
        public final static Property Service = new Property(16, int.class, "Service", false, "SERVICE");
        /**
         * Nullable foreign keys; getSelectDeep joins them to ACCOUNT.ID and REMOTE_ENTRY.ID.
         */
        public final static Property AccountId = new Property(17, Long.class, "AccountId", false, "ACCOUNT_ID");
        public final static Property RemoteEntryId = new Property(18, Long.class, "RemoteEntryId", false, "REMOTE_ENTRY_ID");
    };

    /**
     * Stays null when the one-argument constructor is used; getSelectDeep and loadCurrentDeep
     * dereference it, so deep loading needs the two-argument constructor.
     */
    private OldDaoSession daoSession;

    /**
     * Built on the first call to _queryAccount_Links and then reused by every thread through
     * forCurrentThread.
     */
    private Query<OldLink> account_LinksQuery;

    /**
     * Joined SELECT text, built once by getSelectDeep and cached.
     */
    private String selectDeep;

    public OldLinkDao(DaoConfig config) {
        super(config);
    }
    
    public OldLinkDao(DaoConfig config, OldDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is AUTOINCREMENT, so a row inserted with a NULL ID gets a new key from SQLite; the
        // trailing numbers match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "'LINK' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: Id
                "'EXECUTIONS' INTEGER NOT NULL ," + // 1: Executions
                "'PRECREATE_REMOTE_FOLDER' TEXT," + // 2: PrecreateRemoteFolder
                "'NAME' TEXT," + // 3: Name
                "'SYSTEM_LINK' INTEGER NOT NULL ," + // 4: SystemLink
                "'LAST_FILE_TIMESTAMP' INTEGER NOT NULL ," + // 5: LastFileTimestamp
                "'LAST_EXECUTED_AT' INTEGER NOT NULL ," + // 6: LastExecutedAt
                "'INTERVALL' INTEGER NOT NULL ," + // 7: Intervall
                "'DELETED' INTEGER NOT NULL ," + // 8: Deleted
                "'UPLOAD' INTEGER NOT NULL ," + // 9: Upload
                "'DOWNLOAD' INTEGER NOT NULL ," + // 10: Download
                "'INCLUDE_SUBFOLDERS' INTEGER NOT NULL ," + // 11: IncludeSubfolders
                "'WLAN_ONLY' INTEGER NOT NULL ," + // 12: WlanOnly
                "'DELETE_FILES' INTEGER NOT NULL ," + // 13: DeleteFiles
                "'LOCAL_FILE_PATH' TEXT," + // 14: LocalFilePath
                "'FILE_SIZE_LIMIT' INTEGER NOT NULL ," + // 15: FileSizeLimit
                "'SERVICE' INTEGER NOT NULL ," + // 16: Service
                "'ACCOUNT_ID' INTEGER," + // 17: AccountId
                "'REMOTE_ENTRY_ID' INTEGER);"); // 18: RemoteEntryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OldLink entity) {
        // The statement is reused across entities, so bindings are cleared first; a skipped bind
        // for a null field then leaves that parameter NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null Id leaves parameter 1 NULL, so an insert lets SQLite assign the row id.
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getExecutions());
 
        String PrecreateRemoteFolder = entity.getPrecreateRemoteFolder();
        if (PrecreateRemoteFolder != null) {
            stmt.bindString(3, PrecreateRemoteFolder);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
        stmt.bindLong(5, entity.getSystemLink());
        stmt.bindLong(6, entity.getLastFileTimestamp());
        stmt.bindLong(7, entity.getLastExecutedAt());
        stmt.bindLong(8, entity.getIntervall());
        // Each boolean is written as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(10, entity.getUpload() ? 1L: 0L);
        stmt.bindLong(11, entity.getDownload() ? 1L: 0L);
        stmt.bindLong(12, entity.getIncludeSubfolders() ? 1L: 0L);
        stmt.bindLong(13, entity.getWlanOnly() ? 1L: 0L);
        stmt.bindLong(14, entity.getDeleteFiles() ? 1L: 0L);
 
        String LocalFilePath = entity.getLocalFilePath();
        if (LocalFilePath != null) {
            stmt.bindString(15, LocalFilePath);
        }
        stmt.bindLong(16, entity.getFileSizeLimit());
        stmt.bindLong(17, entity.getService());
 
        Long AccountId = entity.getAccountId();
        if (AccountId != null) {
            stmt.bindLong(18, AccountId);
        }
 
        Long RemoteEntryId = entity.getRemoteEntryId();
        if (RemoteEntryId != null) {
            stmt.bindLong(19, RemoteEntryId);
        }
    }

    @Override
    protected void attachEntity(OldLink entity) {
        super.attachEntity(entity);
        // Gives the entity the session so it can resolve its relations and run its own update and
        // delete.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, at offset + 0, and is null when
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OldLink readEntity(Cursor cursor, int offset) {
        // Reads 19 consecutive columns starting at offset; in a joined row only the LINK block
        // starts at 0, while the following blocks start further on.
        OldLink entity = new OldLink( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // Executions
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PrecreateRemoteFolder
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.getInt(offset + 4), // SystemLink
            cursor.getLong(offset + 5), // LastFileTimestamp
            cursor.getLong(offset + 6), // LastExecutedAt
            cursor.getInt(offset + 7), // Intervall
            cursor.getShort(offset + 8) != 0, // Deleted
            cursor.getShort(offset + 9) != 0, // Upload
            cursor.getShort(offset + 10) != 0, // Download
            cursor.getShort(offset + 11) != 0, // IncludeSubfolders
            cursor.getShort(offset + 12) != 0, // WlanOnly
            cursor.getShort(offset + 13) != 0, // DeleteFiles
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // LocalFilePath
            cursor.getLong(offset + 15), // FileSizeLimit
            cursor.getInt(offset + 16), // Service
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // AccountId
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // RemoteEntryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OldLink entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExecutions(cursor.getLong(offset + 1));
        entity.setPrecreateRemoteFolder(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSystemLink(cursor.getInt(offset + 4));
        entity.setLastFileTimestamp(cursor.getLong(offset + 5));
        entity.setLastExecutedAt(cursor.getLong(offset + 6));
        entity.setIntervall(cursor.getInt(offset + 7));
        entity.setDeleted(cursor.getShort(offset + 8) != 0);
        entity.setUpload(cursor.getShort(offset + 9) != 0);
        entity.setDownload(cursor.getShort(offset + 10) != 0);
        entity.setIncludeSubfolders(cursor.getShort(offset + 11) != 0);
        entity.setWlanOnly(cursor.getShort(offset + 12) != 0);
        entity.setDeleteFiles(cursor.getShort(offset + 13) != 0);
        entity.setLocalFilePath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFileSizeLimit(cursor.getLong(offset + 15));
        entity.setService(cursor.getInt(offset + 16));
        entity.setAccountId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setRemoteEntryId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OldLink entity, long rowId) {
        // Copies the new row id into the entity so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OldLink entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run UPDATE statements for this entity.
        return true;
    }
    
    /** Internal query to resolve the "links" to-many relationship of OldAccount. */
    public List<OldLink> _queryAccount_Links(Long AccountId) {
        // Only the lazy build is synchronized, so exactly one shared query is created even when
        // several threads make their first call together.
        synchronized (this) {
            if (account_LinksQuery == null) {
                QueryBuilder<OldLink> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0; each call replaces it with the
                // account id through setParameter.
                queryBuilder.where(Properties.AccountId.eq(null));
                account_LinksQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by the calling thread, so setting the parameter
        // cannot race with other threads using the shared query.
        Query<OldLink> query = account_LinksQuery.forCurrentThread();
        query.setParameter(0, AccountId);
        return query.list();
    }

    /**
     * Column order is LINK as T, then ACCOUNT as T0, then REMOTE_ENTRY as T1, and loadCurrentDeep
     * computes its offsets from that order. LEFT JOIN keeps links without an account or remote
     * entry, with NULL in the joined columns, and the trailing space lets callers append a WHERE
     * clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAccountDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRemoteEntryDao().getAllColumns());
            builder.append(" FROM LINK T");
            builder.append(" LEFT JOIN ACCOUNT T0 ON T.'ACCOUNT_ID'=T0.'ID'");
            builder.append(" LEFT JOIN REMOTE_ENTRY T1 ON T.'REMOTE_ENTRY_ID'=T1.'ID'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads the link from the first block of columns, then the account and the remote entry from
     * the blocks that follow, matching the SELECT order in getSelectDeep.
     */
    protected OldLink loadCurrentDeep(Cursor cursor, boolean lock) {
        OldLink entity = loadCurrent(cursor, 0, lock);
        // LINK has 19 columns, so the account block starts at offset 19; if ACCOUNT has A columns,
        // the remote entry block starts at 19 + A.
        int offset = getAllColumns().length;

        OldAccount account = loadCurrentOther(daoSession.getAccountDao(), cursor, offset);
        entity.setAccount(account);
        offset += daoSession.getAccountDao().getAllColumns().length;

        OldRemoteEntry remoteEntry = loadCurrentOther(daoSession.getRemoteEntryDao(), cursor, offset);
        entity.setRemoteEntry(remoteEntry);

        return entity;    
    }

    public OldLink loadDeep(Long key) {
        // The WHERE clause below binds a single value, so the table must have exactly one primary
        // key column.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument for the ? that appendColumnsEqValue
        // writes.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null and more than one row throws IllegalStateException with the
            // count; in both cases the finally block closes the cursor.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity-scope lock is held here, unlike
            // loadAllDeepFromCursor, which locks once around its whole loop and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    
    /** Reads all available rows from the given cursor and returns a list of new OldLink objects. */
    public List<OldLink> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count; an empty cursor returns an empty list and never
        // touches the identity scope.
        int count = cursor.getCount();
        List<OldLink> list = new ArrayList<OldLink>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for all rows, with room reserved for count
            // entries, and the finally block unlocks it even if reading a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, whether or not reading succeeds.
     */
    protected List<OldLink> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<OldLink> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT's trailing space, so it must begin with its own
        // keyword such as "WHERE ", must name columns through the aliases T, T0 and T1, and gets
        // its ? placeholders filled from selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
