/*
 * Maps OldTransfer objects to rows of the SQLite TRANSFER table through greenDAO's AbstractDao.
 * bindValues writes an entity's fields into a reusable insert/update statement, and readEntity and
 * readKey rebuild entities from cursor columns. Column order must agree across Properties,
 * createTable, bindValues (1-based slots) and readEntity (0-based offsets). The OldDaoSession
 * given to the second constructor is handed to each attached entity and lets the deep-load methods
 * reach the link, account and remote-entry DAOs. Deep loading builds one cached SELECT with four
 * LEFT JOINs and splits each joined row by column counts into the transfer and its related
 * objects.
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
 * DAO for table TRANSFER.
 */
public class OldTransferDao extends AbstractDao<OldTransfer, Long> {

    /**
     * Must match the quoted table name used in createTable, dropTable and the joins of
     * getSelectDeep.
     */
    public static final String TABLENAME = "TRANSFER";

    /**
     * Properties of entity OldTransfer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position: cursor offset in readEntity, and bind slot
         * minus one in bindValues. Only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        /**
         * UId is a String yet stored NOT NULL, unlike the other String columns. The primitive long
         * and int properties below also map to NOT NULL columns, while boxed Long ones may be
         * NULL.
         */
        public final static Property UId = new Property(1, String.class, "UId", false, "UID");
        public final static Property CreatedAt = new Property(2, long.class, "CreatedAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(3, long.class, "UpdatedAt", false, "UPDATED_AT");
        public final static Property Service = new Property(4, int.class, "Service", false, "SERVICE");
        public final static Property Retries = new Property(5, int.class, "Retries", false, "RETRIES");
        public final static Property ErrorReason = new Property(6, int.class, "ErrorReason", false, "ERROR_REASON");
        public final static Property LocalFilePath = new Property(7, String.class, "LocalFilePath", false, "LOCAL_FILE_PATH");
        public final static Property RemoteFilePath = new Property(8, String.class, "RemoteFilePath", false, "REMOTE_FILE_PATH");
        /**
         * Boolean properties are stored as INTEGER 1 or 0.
         */
        public final static Property Done = new Property(9, boolean.class, "Done", false, "DONE");
        public final static Property Temporarily = new Property(10, boolean.class, "Temporarily", false, "TEMPORARILY");
        public final static Property Download = new Property(11, boolean.class, "Download", false, "DOWNLOAD");
        public final static Property Upload = new Property(12, boolean.class, "Upload", false, "UPLOAD");
        public final static Property LinkId = new Property(13, Long.class, "LinkId", false, "LINK_ID");
        public final static Property AccountId = new Property(14, Long.class, "AccountId", false, "ACCOUNT_ID");
        public final static Property DownloadRemoteEntryId = new Property(15, Long.class, "DownloadRemoteEntryId", false, "DOWNLOAD_REMOTE_ENTRY_ID");
        public final static Property UploadRemoteEntryId = new Property(16, Long.class, "UploadRemoteEntryId", false, "UPLOAD_REMOTE_ENTRY_ID");
    }

    /**
     * Stays null when the one-argument constructor is used. Deep loading dereferences it, so it
     * needs the session constructor.
     */
    private OldDaoSession daoSession;

    /**
     * Built lazily inside synchronized blocks and then reused, with a per-thread copy taken on
     * each call.
     */
    private Query<OldTransfer> link_TransfersQuery;
    private Query<OldTransfer> account_TransfersQuery;
    /**
     * Cached SQL prefix for deep queries, built on the first getSelectDeep call.
     */
    private String selectDeep;

    public OldTransferDao(DaoConfig config) {
        super(config);
    }
    
    public OldTransferDao(DaoConfig config, OldDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'TRANSFER' (...),
        // so it can be run on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with a NULL id lets SQLite assign
        // the row id, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'TRANSFER' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: Id
                "'UID' TEXT NOT NULL ," + // 1: UId
                "'CREATED_AT' INTEGER NOT NULL ," + // 2: CreatedAt
                "'UPDATED_AT' INTEGER NOT NULL ," + // 3: UpdatedAt
                "'SERVICE' INTEGER NOT NULL ," + // 4: Service
                "'RETRIES' INTEGER NOT NULL ," + // 5: Retries
                "'ERROR_REASON' INTEGER NOT NULL ," + // 6: ErrorReason
                "'LOCAL_FILE_PATH' TEXT," + // 7: LocalFilePath
                "'REMOTE_FILE_PATH' TEXT," + // 8: RemoteFilePath
                "'DONE' INTEGER NOT NULL ," + // 9: Done
                "'TEMPORARILY' INTEGER NOT NULL ," + // 10: Temporarily
                "'DOWNLOAD' INTEGER NOT NULL ," + // 11: Download
                "'UPLOAD' INTEGER NOT NULL ," + // 12: Upload
                "'LINK_ID' INTEGER," + // 13: LinkId
                "'ACCOUNT_ID' INTEGER," + // 14: AccountId
                "'DOWNLOAD_REMOTE_ENTRY_ID' INTEGER," + // 15: DownloadRemoteEntryId
                "'UPLOAD_REMOTE_ENTRY_ID' INTEGER);"); // 16: UploadRemoteEntryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRANSFER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OldTransfer entity) {
        // The statement is reused between entities. Clearing it makes nullable fields skipped
        // below bind as SQL NULL instead of keeping the previous entity's values.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            // A null Id leaves slot 1 unbound (NULL), so SQLite picks the next id on insert.
            stmt.bindLong(1, Id);
        }
        // Bound without a null check because the column is NOT NULL. Android's bindString rejects
        // a null value with IllegalArgumentException.
        stmt.bindString(2, entity.getUId());
        stmt.bindLong(3, entity.getCreatedAt());
        stmt.bindLong(4, entity.getUpdatedAt());
        stmt.bindLong(5, entity.getService());
        stmt.bindLong(6, entity.getRetries());
        stmt.bindLong(7, entity.getErrorReason());
 
        String LocalFilePath = entity.getLocalFilePath();
        if (LocalFilePath != null) {
            stmt.bindString(8, LocalFilePath);
        }
 
        String RemoteFilePath = entity.getRemoteFilePath();
        if (RemoteFilePath != null) {
            stmt.bindString(9, RemoteFilePath);
        }
        // Writes 1 for true and 0 for false; readEntity turns them back with getShort(...) != 0.
        stmt.bindLong(10, entity.getDone() ? 1l: 0l);
        stmt.bindLong(11, entity.getTemporarily() ? 1l: 0l);
        stmt.bindLong(12, entity.getDownload() ? 1l: 0l);
        stmt.bindLong(13, entity.getUpload() ? 1l: 0l);
 
        Long LinkId = entity.getLinkId();
        if (LinkId != null) {
            stmt.bindLong(14, LinkId);
        }
 
        Long AccountId = entity.getAccountId();
        if (AccountId != null) {
            stmt.bindLong(15, AccountId);
        }
 
        Long DownloadRemoteEntryId = entity.getDownloadRemoteEntryId();
        if (DownloadRemoteEntryId != null) {
            stmt.bindLong(16, DownloadRemoteEntryId);
        }
 
        Long UploadRemoteEntryId = entity.getUploadRemoteEntryId();
        if (UploadRemoteEntryId != null) {
            stmt.bindLong(17, UploadRemoteEntryId);
        }
    }

    @Override
    protected void attachEntity(OldTransfer entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, it receives the session so it can reach the
        // other DAOs for its related objects.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for plain queries, larger
        // inside a joined deep row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OldTransfer readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 16. UId at offset 1 is read without a
        // null check because its column is NOT NULL.
        OldTransfer entity = new OldTransfer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getString(offset + 1), // UId
            cursor.getLong(offset + 2), // CreatedAt
            cursor.getLong(offset + 3), // UpdatedAt
            cursor.getInt(offset + 4), // Service
            cursor.getInt(offset + 5), // Retries
            cursor.getInt(offset + 6), // ErrorReason
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // LocalFilePath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // RemoteFilePath
            cursor.getShort(offset + 9) != 0, // Done
            cursor.getShort(offset + 10) != 0, // Temporarily
            cursor.getShort(offset + 11) != 0, // Download
            cursor.getShort(offset + 12) != 0, // Upload
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // LinkId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // AccountId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // DownloadRemoteEntryId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // UploadRemoteEntryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OldTransfer entity, int offset) {
        // Overwrites every field of an existing instance in place from the row, using the same
        // offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUId(cursor.getString(offset + 1));
        entity.setCreatedAt(cursor.getLong(offset + 2));
        entity.setUpdatedAt(cursor.getLong(offset + 3));
        entity.setService(cursor.getInt(offset + 4));
        entity.setRetries(cursor.getInt(offset + 5));
        entity.setErrorReason(cursor.getInt(offset + 6));
        entity.setLocalFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemoteFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDone(cursor.getShort(offset + 9) != 0);
        entity.setTemporarily(cursor.getShort(offset + 10) != 0);
        entity.setDownload(cursor.getShort(offset + 11) != 0);
        entity.setUpload(cursor.getShort(offset + 12) != 0);
        entity.setLinkId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setAccountId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setDownloadRemoteEntryId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setUploadRemoteEntryId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OldTransfer entity, long rowId) {
        // For this INTEGER PRIMARY KEY table, the row id returned by the insert is the ID value,
        // so it becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OldTransfer entity) {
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
        // Returning true lets the base class run UPDATE statements for this entity.
        return true;
    }
    
    /** Internal query to resolve the "transfers" to-many relationship of Link. */
    public List<OldTransfer> _queryLink_Transfers(Long linkId) {
        synchronized (this) {
            if (link_TransfersQuery == null) {
                QueryBuilder<OldTransfer> queryBuilder = queryBuilder();
                // The null passed to eq is only a placeholder; parameter 0 is set on every call
                // below.
                queryBuilder.where(Properties.LinkId.eq(null));
                link_TransfersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own query instance, so setting the parameter does
        // not interfere with other threads.
        Query<OldTransfer> query = link_TransfersQuery.forCurrentThread();
        query.setParameter(0, linkId);
        return query.list();
    }

    /** Internal query to resolve the "transfers" to-many relationship of Account. */
    public List<OldTransfer> _queryAccount_Transfers(Long accountId) {
        // Same lazy build as _queryLink_Transfers, but filtering on ACCOUNT_ID.
        synchronized (this) {
            if (account_TransfersQuery == null) {
                QueryBuilder<OldTransfer> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AccountId.eq(null));
                account_TransfersQuery = queryBuilder.build();
            }
        }
        Query<OldTransfer> query = account_TransfersQuery.forCurrentThread();
        query.setParameter(0, accountId);
        return query.list();
    }

    /**
     * Produces the SELECT ... FROM ... LEFT JOIN part only; callers append the WHERE clause.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Transfer columns come first under alias T, taking cursor offsets 0 to 16.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The alias order T0 to T3 must match the order loadCurrentDeep reads the blocks,
            // because offsets are computed from it.
            SqlUtils.appendColumns(builder, "T0", daoSession.getLinkDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getAccountDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getRemoteEntryDao().getAllColumns());
            builder.append(',');
            // REMOTE_ENTRY is selected twice under separate aliases, once for the download entry
            // and once for the upload entry.
            SqlUtils.appendColumns(builder, "T3", daoSession.getRemoteEntryDao().getAllColumns());
            builder.append(" FROM TRANSFER T");
            // LEFT JOIN keeps transfers whose foreign key is NULL or points at no row; the related
            // columns then come back NULL.
            builder.append(" LEFT JOIN LINK T0 ON T.'LINK_ID'=T0.'ID'");
            builder.append(" LEFT JOIN ACCOUNT T1 ON T.'ACCOUNT_ID'=T1.'ID'");
            builder.append(" LEFT JOIN REMOTE_ENTRY T2 ON T.'DOWNLOAD_REMOTE_ENTRY_ID'=T2.'ID'");
            builder.append(" LEFT JOIN REMOTE_ENTRY T3 ON T.'UPLOAD_REMOTE_ENTRY_ID'=T3.'ID'");
            // Trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected OldTransfer loadCurrentDeep(Cursor cursor, boolean lock) {
        OldTransfer entity = loadCurrent(cursor, 0, lock);
        // The link block starts right after the 17 transfer columns. For example, if the link DAO
        // had 5 columns, the account block would start at 22.
        int offset = getAllColumns().length;

        OldLink link = loadCurrentOther(daoSession.getLinkDao(), cursor, offset);
        entity.setLink(link);
        offset += daoSession.getLinkDao().getAllColumns().length;

        OldAccount account = loadCurrentOther(daoSession.getAccountDao(), cursor, offset);
        entity.setAccount(account);
        offset += daoSession.getAccountDao().getAllColumns().length;

        OldRemoteEntry downloadRemoteEntry = loadCurrentOther(daoSession.getRemoteEntryDao(), cursor, offset);
        entity.setDownloadRemoteEntry(downloadRemoteEntry);
        offset += daoSession.getRemoteEntryDao().getAllColumns().length;

        // No offset increase follows because the upload entry is the last block in the row.
        OldRemoteEntry uploadRemoteEntry = loadCurrentOther(daoSession.getRemoteEntryDao(), cursor, offset);
        entity.setUploadRemoteEntry(uploadRemoteEntry);

        return entity;    
    }

    public OldTransfer loadDeep(Long key) {
        // Throws unless the entity has exactly one primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality on T.'ID' with a ? placeholder, filled by the key below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument and compared against the INTEGER ID column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load is not already inside a locked
            // identity-scope section.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new OldTransfer objects. */
    public List<OldTransfer> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<OldTransfer> list = new ArrayList<OldTransfer>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop and reserves room for count
            // entries. Each row is then loaded with lock false, since the lock is already held.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope usable if loading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor yields an empty list without touching the identity scope.
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, which leaves the cursor to its caller, this closes it even
     * when loading fails.
     */
    protected List<OldTransfer> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<OldTransfer> queryDeep(String where, String... selectionArg) {
        // where is concatenated as raw SQL after the prefix's trailing space, so it must carry its
        // own keyword. For example, "WHERE T.'DONE'=?" with argument "0" selects unfinished
        // transfers.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
