/*
 * Maps Link objects to rows of the LINK table through greenDAO: it creates and drops the table,
 * binds an entity's fields to insert and update statements, and rebuilds entities from cursor
 * rows. The Properties ordinals fix the column order, which the CREATE TABLE text, the 1-based
 * statement bindings and the 0-based cursor offsets all share, so they must change together. Deep
 * loading builds one SELECT that left-joins ACCOUNT and REMOTE_ENTRY, then reads the Link, Account
 * and RemoteEntry from consecutive column ranges of each row, using the session's other DAOs.
 */
package com.soltevo.android.database.dao;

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
 * DAO for table LINK.
*/
public class LinkDao extends AbstractDao<Link, Long> {

    /**
     * Table name used by greenDAO; the SQL strings below spell LINK out literally, so renaming the
     * table means changing them too.
     */
    public static final String TABLENAME = "LINK";

    /**
     * Properties of entity Link.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable, so a property's cursor offset
         * equals its ordinal and its bind index is the ordinal plus one. Id is the only
         * primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        public final static Property Executions = new Property(1, long.class, "Executions", false, "EXECUTIONS");
        public final static Property PrecreateRemoteFolder = new Property(2, String.class, "PrecreateRemoteFolder", false, "PRECREATE_REMOTE_FOLDER");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property SystemLink = new Property(4, int.class, "SystemLink", false, "SYSTEM_LINK");
        public final static Property LastFileTimestamp = new Property(5, long.class, "LastFileTimestamp", false, "LAST_FILE_TIMESTAMP");
        public final static Property LastExecutedAt = new Property(6, long.class, "LastExecutedAt", false, "LAST_EXECUTED_AT");
        public final static Property Intervall = new Property(7, int.class, "Intervall", false, "INTERVALL");
        /**
         * Boolean properties are stored as INTEGER 0 or 1; see bindValues and readEntity for the
         * conversion both ways.
         */
        public final static Property Deleted = new Property(8, boolean.class, "Deleted", false, "DELETED");
        public final static Property Upload = new Property(9, boolean.class, "Upload", false, "UPLOAD");
        public final static Property Download = new Property(10, boolean.class, "Download", false, "DOWNLOAD");
        public final static Property IncludeSubfolders = new Property(11, boolean.class, "IncludeSubfolders", false, "INCLUDE_SUBFOLDERS");
        public final static Property WlanOnly = new Property(12, boolean.class, "WlanOnly", false, "WLAN_ONLY");
        public final static Property DeleteFiles = new Property(13, boolean.class, "DeleteFiles", false, "DELETE_FILES");
        public final static Property LocalFilePath = new Property(14, String.class, "LocalFilePath", false, "LOCAL_FILE_PATH");
        public final static Property FileSizeLimit = new Property(15, long.class, "FileSizeLimit", false, "FILE_SIZE_LIMIT");
        public final static Property ProviderId = new Property(16, int.class, "ProviderId", false, "PROVIDER_ID");
        /**
         * AccountId and RemoteEntryId are nullable Longs holding the foreign keys that
         * getSelectDeep joins on.
         */
        public final static Property AccountId = new Property(17, Long.class, "AccountId", false, "ACCOUNT_ID");
        public final static Property RemoteEntryId = new Property(18, Long.class, "RemoteEntryId", false, "REMOTE_ENTRY_ID");
    };

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * read it, so with the one-argument constructor it stays null.
     */
    private DaoSession daoSession;


    public LinkDao(DaoConfig config) {
        super(config);
    }
    
    public LinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is AUTOINCREMENT, so inserting with a null Id gets a fresh row id, which
        // updateKeyAfterInsert copies back. Only the TEXT columns and the two foreign-key columns
        // accept NULL.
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
                "'PROVIDER_ID' INTEGER NOT NULL ," + // 16: ProviderId
                "'ACCOUNT_ID' INTEGER," + // 17: AccountId
                "'REMOTE_ENTRY_ID' INTEGER);"); // 18: RemoteEntryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Link entity) {
        // The statement is reused across entities. A null nullable field is simply left unbound
        // below, so clearing first makes that slot NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null Id leaves slot 1 unbound, so the insert stores NULL and SQLite assigns the row
        // id.
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // The bind index is the property ordinal plus one; for example, Executions has ordinal 1
        // and goes to slot 2.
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
        // Booleans are bound as 1L or 0L, which matches the getShort(...) != 0 test used when
        // reading.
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
        stmt.bindLong(17, entity.getProviderId());
 
        Long AccountId = entity.getAccountId();
        if (AccountId != null) {
            stmt.bindLong(18, AccountId);
        }
 
        Long RemoteEntryId = entity.getRemoteEntryId();
        if (RemoteEntryId != null) {
            stmt.bindLong(19, RemoteEntryId);
        }
    }

    /**
     * Besides the base bookkeeping, passes this DAO's session to the entity through
     * __setDaoSession.
     */
    @Override
    protected void attachEntity(Link entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's range; offset lets callers read an entity
        // that starts further into a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Link readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so they come back as null rather than 0; NOT
        // NULL columns are read directly with their primitive getters.
        Link entity = new Link( //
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
            cursor.getInt(offset + 16), // ProviderId
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // AccountId
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // RemoteEntryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Link entity, int offset) {
        // Fills an existing instance in place using the same column mapping as the other
        // readEntity. For example, column offset+8 becomes Deleted, which is true for any non-zero
        // stored value.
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
        entity.setProviderId(cursor.getInt(offset + 16));
        entity.setAccountId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setRemoteEntryId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Link entity, long rowId) {
        // Copies the SQLite row id into the entity, so after an insert the object holds the same
        // Id as its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Link entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells greenDAO that existing LINK rows may be updated.
        return true;
    }
    
    /**
     * Cached text of the deep SELECT, built on first use by getSelectDeep.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // Built once and then reused, since the text depends only on the fixed column lists.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column order here, Link then Account then RemoteEntry, is what loadCurrentDeep
            // relies on when it advances its offset.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAccountDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRemoteEntryDao().getAllColumns());
            builder.append(" FROM LINK T");
            // LEFT JOIN keeps Link rows whose ACCOUNT_ID or REMOTE_ENTRY_ID is NULL or matches no
            // row; the joined columns of such rows are all NULL.
            builder.append(" LEFT JOIN ACCOUNT T0 ON T.'ACCOUNT_ID'=T0.'ID'");
            builder.append(" LEFT JOIN REMOTE_ENTRY T1 ON T.'REMOTE_ENTRY_ID'=T1.'ID'");
            // The trailing space lets callers append a WHERE clause directly after the text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Link loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the Link from the first 19 columns; lock tells loadCurrent whether to take the
        // identity-scope lock itself.
        Link entity = loadCurrent(cursor, 0, lock);
        // Account columns start right after the 19 Link columns, so offset is 19 here.
        int offset = getAllColumns().length;
 
        // Reads the joined Account from its column range. The offset then moves past every Account
        // column to reach the RemoteEntry range.
        Account account = loadCurrentOther(daoSession.getAccountDao(), cursor, offset);
        entity.setAccount(account);
        offset += daoSession.getAccountDao().getAllColumns().length;
 
        // Starts at 19 plus the Account column count, the position where the T1 columns were
        // placed in getSelectDeep.
        RemoteEntry remoteEntry = loadCurrentOther(daoSession.getRemoteEntryDao(), cursor, offset);
        entity.setRemoteEntry(remoteEntry);
 
        return entity;    
    }
 
    public Link loadDeep(Long key) {
        // Loading by key this way works only when the table has a single primary-key column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }
 
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T.ID = ? condition, which the single key argument fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the key is passed as its decimal text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means there is no Link with this Id.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load is not wrapped in a batch lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is released on both return paths and when an
            // exception is thrown.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Link objects. */
    public List<Link> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and the identity-scope reservation up front.
        int count = cursor.getCount();
        List<Link> list = new ArrayList<Link>(count);
        
        // An empty cursor returns an empty list and never takes the lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch, which is why each row below is
                // loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocked in finally, so a failing row does not leave the identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, even if reading throws.
     */
    protected List<Link> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Link> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must begin with WHERE or another
        // clause and may refer to T, T0 and T1; selectionArg fills its ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /**
     * Built once and shared; forCurrentThread gives each thread its own copy, whose parameter can
     * be set independently.
     */
    private Query<Link> account_LinksQuery;
    
    /** Internal query to resolve the "links" to-many relationship of Account. */
    public List<Link> _queryAccount_Links(Long AccountId) {
        // Synchronized so that two threads cannot both build and assign the shared query.
        synchronized (this) {
            if (account_LinksQuery == null) {
                QueryBuilder<Link> queryBuilder = queryBuilder();
                // Filters on ACCOUNT_ID; each call sets this condition's parameter 0 to the given
                // account id.
                queryBuilder.where(Properties.AccountId.eq(null));
                account_LinksQuery = queryBuilder.build();
            }
        }
        // Uses a per-thread instance, so setting the parameter here does not disturb another
        // thread's query.
        Query<Link> query = account_LinksQuery.forCurrentThread();
        query.setParameter(0, AccountId);
        return query.list();
    }

}
