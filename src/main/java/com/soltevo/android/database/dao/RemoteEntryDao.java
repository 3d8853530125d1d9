/*
 * Maps RemoteEntry objects to rows of the REMOTE_ENTRY table and back, building on greenDAO's
 * AbstractDao. Each column has a fixed position: its Property ordinal is its cursor offset, and
 * that ordinal plus one is its bind index in bindValues. The single-row reads (readKey,
 * readEntity) and the "deep" reads must use the same column order. The deep reads join each entry
 * to its Account and its parent RemoteEntry in one SQL statement and split the joined row by
 * column counts. Deep loading and entity attachment use the DaoSession, so the two-argument
 * constructor must be used for them.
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
 * DAO for table REMOTE_ENTRY.
*/
public class RemoteEntryDao extends AbstractDao<RemoteEntry, Long> {

    public static final String TABLENAME = "REMOTE_ENTRY";

    /**
     * Properties of entity RemoteEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0..16 must match the column order in createTable and the cursor offsets in
         * readEntity; reordering one place without the others shifts every value that follows.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        public final static Property UId = new Property(1, String.class, "UId", false, "UID");
        public final static Property RemoteId = new Property(2, String.class, "RemoteId", false, "REMOTE_ID");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Thumbnail = new Property(4, String.class, "Thumbnail", false, "THUMBNAIL");
        /**
         * Booleans have no SQLite type, so these five are stored as INTEGER 0/1 and read back as
         * non-zero means true.
         */
        public final static Property Folder = new Property(5, boolean.class, "Folder", false, "FOLDER");
        public final static Property VirtualFolder = new Property(6, boolean.class, "VirtualFolder", false, "VIRTUAL_FOLDER");
        public final static Property HasThumbnail = new Property(7, boolean.class, "HasThumbnail", false, "HAS_THUMBNAIL");
        public final static Property Deleted = new Property(8, boolean.class, "Deleted", false, "DELETED");
        public final static Property Favourite = new Property(9, boolean.class, "Favourite", false, "FAVOURITE");
        public final static Property CreatedAt = new Property(10, long.class, "CreatedAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(11, long.class, "UpdatedAt", false, "UPDATED_AT");
        public final static Property ProviderId = new Property(12, int.class, "ProviderId", false, "PROVIDER_ID");
        public final static Property Size = new Property(13, long.class, "Size", false, "SIZE");
        public final static Property RemoteModifiedAt = new Property(14, long.class, "RemoteModifiedAt", false, "REMOTE_MODIFIED_AT");
        /**
         * The two nullable Long foreign keys; getSelectDeep joins on them to fill the account and
         * parent objects.
         */
        public final static Property AccountId = new Property(15, Long.class, "AccountId", false, "ACCOUNT_ID");
        public final static Property ParentId = new Property(16, Long.class, "ParentId", false, "PARENT_ID");
    };

    /**
     * Stays null when the single-argument constructor is used; attachEntity and every deep-loading
     * method read it.
     */
    private DaoSession daoSession;

    /**
     * Built lazily once by _queryAccount_RemoteEntries and then reused by every thread.
     */
    private Query<RemoteEntry> account_RemoteEntriesQuery;

    public RemoteEntryDao(DaoConfig config) {
        super(config);
    }
    
    public RemoteEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only UID among the nullable-in-Java fields is NOT NULL, which is why bindValues binds it
        // without a null check.
        db.execSQL("CREATE TABLE " + constraint + "'REMOTE_ENTRY' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: Id
                "'UID' TEXT NOT NULL ," + // 1: UId
                "'REMOTE_ID' TEXT," + // 2: RemoteId
                "'NAME' TEXT," + // 3: Name
                "'THUMBNAIL' TEXT," + // 4: Thumbnail
                "'FOLDER' INTEGER NOT NULL ," + // 5: Folder
                "'VIRTUAL_FOLDER' INTEGER NOT NULL ," + // 6: VirtualFolder
                "'HAS_THUMBNAIL' INTEGER NOT NULL ," + // 7: HasThumbnail
                "'DELETED' INTEGER NOT NULL ," + // 8: Deleted
                "'FAVOURITE' INTEGER NOT NULL ," + // 9: Favourite
                "'CREATED_AT' INTEGER NOT NULL ," + // 10: CreatedAt
                "'UPDATED_AT' INTEGER NOT NULL ," + // 11: UpdatedAt
                "'PROVIDER_ID' INTEGER NOT NULL ," + // 12: ProviderId
                "'SIZE' INTEGER NOT NULL ," + // 13: Size
                "'REMOTE_MODIFIED_AT' INTEGER NOT NULL ," + // 14: RemoteModifiedAt
                "'ACCOUNT_ID' INTEGER," + // 15: AccountId
                "'PARENT_ID' INTEGER);"); // 16: ParentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS 'REMOTE_ENTRY'.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REMOTE_ENTRY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RemoteEntry entity) {
        // The statement is reused across entities, and null fields below are simply left unbound;
        // clearing first makes them NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null Id stays unbound (NULL), which lets SQLite's AUTOINCREMENT assign the key on
        // insert.
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // Bound without a check, so UId must be non-null; the column is NOT NULL.
        stmt.bindString(2, entity.getUId());
 
        String RemoteId = entity.getRemoteId();
        if (RemoteId != null) {
            stmt.bindString(3, RemoteId);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Thumbnail = entity.getThumbnail();
        if (Thumbnail != null) {
            stmt.bindString(5, Thumbnail);
        }
        // Bind index is the Property ordinal plus one, e.g. Folder (ordinal 5) goes to index 6,
        // stored as 1 for true and 0 for false.
        stmt.bindLong(6, entity.getFolder() ? 1L: 0L);
        stmt.bindLong(7, entity.getVirtualFolder() ? 1L: 0L);
        stmt.bindLong(8, entity.getHasThumbnail() ? 1L: 0L);
        stmt.bindLong(9, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(10, entity.getFavourite() ? 1L: 0L);
        stmt.bindLong(11, entity.getCreatedAt());
        stmt.bindLong(12, entity.getUpdatedAt());
        stmt.bindLong(13, entity.getProviderId());
        stmt.bindLong(14, entity.getSize());
        stmt.bindLong(15, entity.getRemoteModifiedAt());
 
        // AccountId and ParentId are optional links; leaving them unbound stores NULL.
        Long AccountId = entity.getAccountId();
        if (AccountId != null) {
            stmt.bindLong(16, AccountId);
        }
 
        Long ParentId = entity.getParentId();
        if (ParentId != null) {
            stmt.bindLong(17, ParentId);
        }
    }

    @Override
    protected void attachEntity(RemoteEntry entity) {
        super.attachEntity(entity);
        // Giving the entity the session lets its lazy relation getters and active methods reach
        // other DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset is non-zero when the block
        // sits after other columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RemoteEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order; UId
        // and the primitive columns are read without null checks because their columns are NOT
        // NULL.
        RemoteEntry entity = new RemoteEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getString(offset + 1), // UId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // RemoteId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Thumbnail
            cursor.getShort(offset + 5) != 0, // Folder
            cursor.getShort(offset + 6) != 0, // VirtualFolder
            cursor.getShort(offset + 7) != 0, // HasThumbnail
            cursor.getShort(offset + 8) != 0, // Deleted
            cursor.getShort(offset + 9) != 0, // Favourite
            cursor.getLong(offset + 10), // CreatedAt
            cursor.getLong(offset + 11), // UpdatedAt
            cursor.getInt(offset + 12), // ProviderId
            cursor.getLong(offset + 13), // Size
            cursor.getLong(offset + 14), // RemoteModifiedAt
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // AccountId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // ParentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RemoteEntry entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets and null
        // handling as the constructor-based variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUId(cursor.getString(offset + 1));
        entity.setRemoteId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFolder(cursor.getShort(offset + 5) != 0);
        entity.setVirtualFolder(cursor.getShort(offset + 6) != 0);
        entity.setHasThumbnail(cursor.getShort(offset + 7) != 0);
        entity.setDeleted(cursor.getShort(offset + 8) != 0);
        entity.setFavourite(cursor.getShort(offset + 9) != 0);
        entity.setCreatedAt(cursor.getLong(offset + 10));
        entity.setUpdatedAt(cursor.getLong(offset + 11));
        entity.setProviderId(cursor.getInt(offset + 12));
        entity.setSize(cursor.getLong(offset + 13));
        entity.setRemoteModifiedAt(cursor.getLong(offset + 14));
        entity.setAccountId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setParentId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RemoteEntry entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, so in SQLite it is the rowid; the row id returned by the
        // insert is the new Id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RemoteEntry entity) {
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
        // Returning true allows AbstractDao update operations for this entity.
        return true;
    }
    
    /** Internal query to resolve the "remoteEntries" to-many relationship of Account. */
    public List<RemoteEntry> _queryAccount_RemoteEntries(Long AccountId) {
        // Locks only while the shared query is first built, so it is created once even with
        // concurrent callers.
        synchronized (this) {
            if (account_RemoteEntriesQuery == null) {
                QueryBuilder<RemoteEntry> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real AccountId is supplied per call
                // by setParameter.
                queryBuilder.where(Properties.AccountId.eq(null));
                account_RemoteEntriesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // cannot change another thread's running query.
        Query<RemoteEntry> query = account_RemoteEntriesQuery.forCurrentThread();
        query.setParameter(0, AccountId);
        return query.list();
    }

    /**
     * Cached SELECT ... FROM ... JOIN prefix, built on first use by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Column blocks come in the order T (this entry), T0 (account), T1 (parent);
            // loadCurrentDeep reads them at offsets in exactly this order.
            SqlUtils.appendColumns(builder, "T0", daoSession.getAccountDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getRemoteEntryDao().getAllColumns());
            // Self-join: the parent is another REMOTE_ENTRY row, aliased T1.
            builder.append(" FROM REMOTE_ENTRY T");
            // LEFT JOINs keep entries that have no account or parent; those joined columns come
            // back NULL.
            builder.append(" LEFT JOIN ACCOUNT T0 ON T.'ACCOUNT_ID'=T0.'ID'");
            builder.append(" LEFT JOIN REMOTE_ENTRY T1 ON T.'PARENT_ID'=T1.'ID'");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected RemoteEntry loadCurrentDeep(Cursor cursor, boolean lock) {
        RemoteEntry entity = loadCurrent(cursor, 0, lock);
        // The account block starts right after this entity's 17 columns, so at offset 17; the
        // parent block starts at 17 plus the account column count.
        int offset = getAllColumns().length;

        Account account = loadCurrentOther(daoSession.getAccountDao(), cursor, offset);
        entity.setAccount(account);
        offset += daoSession.getAccountDao().getAllColumns().length;

        RemoteEntry Parent = loadCurrentOther(daoSession.getRemoteEntryDao(), cursor, offset);
        entity.setParent(Parent);

        return entity;    
    }

    public RemoteEntry loadDeep(Long key) {
        // Deep loading by key works only for a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument rather than written into the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row for a primary key throws with the row count,
            // e.g. "count was 2".
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passing true makes the load take the identity-scope lock itself, since no batch lock
            // is held here.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new RemoteEntry objects. */
    public List<RemoteEntry> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized from the row count up front to avoid regrowth.
        int count = cursor.getCount();
        List<RemoteEntry> list = new ArrayList<RemoteEntry>(count);
        
        if (cursor.moveToFirst()) {
            // One lock and reservation for the whole batch, so each row is loaded with lock false
            // below instead of locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope usable even if loading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether loading succeeds or throws; loadAllDeepFromCursor itself leaves it
     * open.
     */
    protected List<RemoteEntry> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<RemoteEntry> queryDeep(String where, String... selectionArg) {
        // The where text is appended as-is after the deep prefix, so it must include the WHERE
        // keyword and use the T, T0, T1 aliases, e.g. queryDeep("WHERE T.'FOLDER'=?", "1").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
