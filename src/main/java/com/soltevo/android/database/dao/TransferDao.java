/*
 * Maps Transfer entities to and from rows of the TRANSFER SQLite table through greenDAO's
 * AbstractDao. Each column has one fixed position, shared by Properties, createTable, bindValues
 * and both readEntity methods. bindValues uses that position plus one, because statement
 * parameters start at 1, and readEntity reads offset plus that position. The class lazily builds
 * and caches two parameterized queries that resolve the Link and Account to-many relationships. It
 * also builds a deep SELECT that left-joins LINK, ACCOUNT and REMOTE_ENTRY, so one cursor row
 * fills a Transfer and its three related objects. attachEntity and every deep-loading method read
 * the daoSession, which only the two-argument constructor sets.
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
 * DAO for table "TRANSFER".
*/
public class TransferDao extends AbstractDao<Transfer, Long> {

    public static final String TABLENAME = "TRANSFER";

    /**
     * Properties of entity Transfer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position; it must match the order in createTable and
         * the cursor offsets used when reading. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        public final static Property UId = new Property(1, String.class, "UId", false, "UID");
        public final static Property CreatedAt = new Property(2, long.class, "CreatedAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(3, long.class, "UpdatedAt", false, "UPDATED_AT");
        public final static Property ProviderId = new Property(4, int.class, "ProviderId", false, "PROVIDER_ID");
        public final static Property Retries = new Property(5, int.class, "Retries", false, "RETRIES");
        public final static Property ErrorReason = new Property(6, int.class, "ErrorReason", false, "ERROR_REASON");
        public final static Property LocalEntry = new Property(7, String.class, "LocalEntry", false, "LOCAL_ENTRY");
        public final static Property Done = new Property(8, boolean.class, "Done", false, "DONE");
        public final static Property Temporarily = new Property(9, boolean.class, "Temporarily", false, "TEMPORARILY");
        public final static Property Download = new Property(10, boolean.class, "Download", false, "DOWNLOAD");
        public final static Property Upload = new Property(11, boolean.class, "Upload", false, "UPLOAD");
        public final static Property LinkId = new Property(12, Long.class, "LinkId", false, "LINK_ID");
        public final static Property AccountId = new Property(13, Long.class, "AccountId", false, "ACCOUNT_ID");
        public final static Property RemoteEntryId = new Property(14, Long.class, "RemoteEntryId", false, "REMOTE_ENTRY_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, so entity attachment and deep loading
     * need the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Both queries are built once on first use and then shared; each call takes a per-thread copy
     * before setting its parameter.
     */
    private Query<Transfer> link_TransfersQuery;
    private Query<Transfer> account_TransfersQuery;

    public TransferDao(DaoConfig config) {
        super(config);
    }
    
    public TransferDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nullable columns are LOCAL_ENTRY and the three foreign keys, matching the null
        // checks in bindValues and readEntity. Booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "'TRANSFER' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: Id
                "'UID' TEXT NOT NULL ," + // 1: UId
                "'CREATED_AT' INTEGER NOT NULL ," + // 2: CreatedAt
                "'UPDATED_AT' INTEGER NOT NULL ," + // 3: UpdatedAt
                "'PROVIDER_ID' INTEGER NOT NULL ," + // 4: ProviderId
                "'RETRIES' INTEGER NOT NULL ," + // 5: Retries
                "'ERROR_REASON' INTEGER NOT NULL ," + // 6: ErrorReason
                "'LOCAL_ENTRY' TEXT," + // 7: LocalEntry
                "'DONE' INTEGER NOT NULL ," + // 8: Done
                "'TEMPORARILY' INTEGER NOT NULL ," + // 9: Temporarily
                "'DOWNLOAD' INTEGER NOT NULL ," + // 10: Download
                "'UPLOAD' INTEGER NOT NULL ," + // 11: Upload
                "'LINK_ID' INTEGER," + // 12: LinkId
                "'ACCOUNT_ID' INTEGER," + // 13: AccountId
                "'REMOTE_ENTRY_ID' INTEGER);"); // 14: RemoteEntryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRANSFER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Transfer entity) {
        // The statement is reused across entities, so clearing is needed: a skipped nullable
        // binding must stay NULL and not keep the previous entity's value. For example, if an
        // entity with LocalEntry "a" is followed by one with null, position 8 is NULL only because
        // of this clear.
        stmt.clearBindings();
 
        // A null Id leaves position 1 NULL, so SQLite's AUTOINCREMENT assigns the row id, which
        // updateKeyAfterInsert then copies back.
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // UID is NOT NULL in the table, so getUId is expected to be non-null here.
        stmt.bindString(2, entity.getUId());
        stmt.bindLong(3, entity.getCreatedAt());
        stmt.bindLong(4, entity.getUpdatedAt());
        stmt.bindLong(5, entity.getProviderId());
        stmt.bindLong(6, entity.getRetries());
        stmt.bindLong(7, entity.getErrorReason());
 
        String LocalEntry = entity.getLocalEntry();
        if (LocalEntry != null) {
            stmt.bindString(8, LocalEntry);
        }
        // true is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(9, entity.getDone() ? 1l: 0l);
        stmt.bindLong(10, entity.getTemporarily() ? 1l: 0l);
        stmt.bindLong(11, entity.getDownload() ? 1l: 0l);
        stmt.bindLong(12, entity.getUpload() ? 1l: 0l);
 
        Long LinkId = entity.getLinkId();
        if (LinkId != null) {
            stmt.bindLong(13, LinkId);
        }
 
        Long AccountId = entity.getAccountId();
        if (AccountId != null) {
            stmt.bindLong(14, AccountId);
        }
 
        Long RemoteEntryId = entity.getRemoteEntryId();
        if (RemoteEntryId != null) {
            stmt.bindLong(15, RemoteEntryId);
        }
    }

    @Override
    protected void attachEntity(Transfer entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the ID column is NULL, which is what lets getKey and readKey agree for
        // unsaved rows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Transfer readEntity(Cursor cursor, int offset) {
        // offset is 0 for a plain load and stays 0 for the Transfer part of a deep row; the joined
        // tables' columns follow these 15.
        Transfer entity = new Transfer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getString(offset + 1), // UId
            cursor.getLong(offset + 2), // CreatedAt
            cursor.getLong(offset + 3), // UpdatedAt
            cursor.getInt(offset + 4), // ProviderId
            cursor.getInt(offset + 5), // Retries
            cursor.getInt(offset + 6), // ErrorReason
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // LocalEntry
            cursor.getShort(offset + 8) != 0, // Done
            cursor.getShort(offset + 9) != 0, // Temporarily
            cursor.getShort(offset + 10) != 0, // Download
            cursor.getShort(offset + 11) != 0, // Upload
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // LinkId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // AccountId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // RemoteEntryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Transfer entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column layout as
        // the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUId(cursor.getString(offset + 1));
        entity.setCreatedAt(cursor.getLong(offset + 2));
        entity.setUpdatedAt(cursor.getLong(offset + 3));
        entity.setProviderId(cursor.getInt(offset + 4));
        entity.setRetries(cursor.getInt(offset + 5));
        entity.setErrorReason(cursor.getInt(offset + 6));
        entity.setLocalEntry(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDone(cursor.getShort(offset + 8) != 0);
        entity.setTemporarily(cursor.getShort(offset + 9) != 0);
        entity.setDownload(cursor.getShort(offset + 10) != 0);
        entity.setUpload(cursor.getShort(offset + 11) != 0);
        entity.setLinkId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setAccountId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setRemoteEntryId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Transfer entity, long rowId) {
        // Copies the row id produced by the insert into the entity, so later updates and deletes
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Transfer entity) {
        // A null entity yields a null key and does not throw.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that existing Transfer rows may be updated and refreshed in place.
        return true;
    }
    
    /** Internal query to resolve the "link_Transfers" to-many relationship of Link. */
    public List<Transfer> _queryLink_Transfers(Long LinkId) {
        // The lock makes sure only one Query is built, even when several threads reach this method
        // at the same time.
        synchronized (this) {
            if (link_TransfersQuery == null) {
                QueryBuilder<Transfer> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real LinkId is set for each call below.
                queryBuilder.where(Properties.LinkId.eq(null));
                link_TransfersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by this thread, so setParameter cannot race with
        // other callers of the shared query.
        Query<Transfer> query = link_TransfersQuery.forCurrentThread();
        query.setParameter(0, LinkId);
        return query.list();
    }

    /** Internal query to resolve the "account_Transfers" to-many relationship of Account. */
    public List<Transfer> _queryAccount_Transfers(Long AccountId) {
        // Same lazy, locked construction as the Link query, filtering on ACCOUNT_ID instead.
        synchronized (this) {
            if (account_TransfersQuery == null) {
                QueryBuilder<Transfer> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AccountId.eq(null));
                account_TransfersQuery = queryBuilder.build();
            }
        }
        Query<Transfer> query = account_TransfersQuery.forCurrentThread();
        query.setParameter(0, AccountId);
        return query.list();
    }

    /**
     * Cached text of the deep SELECT; it does not depend on any call argument.
     */
    private String selectDeep;

    /**
     * Not synchronized; concurrent first calls may each build the string, but they produce
     * identical text.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are emitted in the order T, T0, T1, T2, which must match the offset steps in
            // loadCurrentDeep.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getLinkDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getAccountDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getRemoteEntryDao().getAllColumns());
            builder.append(" FROM TRANSFER T");
            // LEFT JOIN keeps transfers whose foreign key is null or has no matching row; the
            // related columns then come back as NULL.
            builder.append(" LEFT JOIN LINK T0 ON T.'LINK_ID'=T0.'ID'");
            builder.append(" LEFT JOIN ACCOUNT T1 ON T.'ACCOUNT_ID'=T1.'ID'");
            builder.append(" LEFT JOIN REMOTE_ENTRY T2 ON T.'REMOTE_ENTRY_ID'=T2.'ID'");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Walks one joined row in SELECT order. Transfer has 15 columns, so Link starts at offset 15.
     * If Link has n columns, Account starts at 15 + n, and RemoteEntry starts after Account's
     * columns in the same way.
     */
    protected Transfer loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through to the base loader; callers that already hold the identity-scope
        // lock pass false.
        Transfer entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Link link = loadCurrentOther(daoSession.getLinkDao(), cursor, offset);
        entity.setLink(link);
        offset += daoSession.getLinkDao().getAllColumns().length;

        Account account = loadCurrentOther(daoSession.getAccountDao(), cursor, offset);
        entity.setAccount(account);
        offset += daoSession.getAccountDao().getAllColumns().length;

        RemoteEntry remoteEntry = loadCurrentOther(daoSession.getRemoteEntryDao(), cursor, offset);
        entity.setRemoteEntry(remoteEntry);

        return entity;    
    }

    /** Reads a row as a Transfer object, or null if not found. Resolves the joined to-one relations. */
    public Transfer loadDeep(Long key) {
        // Deep lookup by key only works for an entity with one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T.'ID'=? so the alias settles which joined table's ID is meant; the key is bound
        // as its decimal string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows returns null; more than one row throws, with the row count in the message.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true because no outer lock is held for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of objects. */
    public List<Transfer> loadAllDeepFromCursor(Cursor cursor) {
        // The count pre-sizes the list and the identity-scope reservation; an empty cursor returns
        // an empty list without locking.
        int count = cursor.getCount();
        List<Transfer> list = new ArrayList<Transfer>(count);
        
        if (cursor.moveToFirst()) {
            // The lock is taken once for the whole loop, which is why each row is loaded with lock
            // false.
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
     * Closes the cursor even when loading throws.
     */
    protected List<Transfer> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Transfer> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the trailing space, for example "WHERE T.'DONE'=?" with
        // selectionArg "1". Columns should carry an alias (T, T0, T1 or T2), because the joined
        // tables share names such as ID.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
}
