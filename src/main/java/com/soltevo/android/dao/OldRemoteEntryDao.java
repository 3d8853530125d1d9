/*
 * Maps rows of the REMOTE_ENTRY table to OldRemoteEntry objects and back, built on the greenDAO
 * AbstractDao base class. Properties fixes each column's position, and createTable, bindValues and
 * both readEntity methods follow the same order, so property k sits at cursor offset+k and at
 * statement index k+1. The deep-load methods run one SELECT that joins each entry's account and
 * parent entry, then split every joined row by column counts into three entities. The session
 * given to the two-argument constructor supplies the other DAOs that deep loading and attachEntity
 * rely on.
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
 * DAO for table "REMOTE_ENTRY".
*/
public class OldRemoteEntryDao extends AbstractDao<OldRemoteEntry, Long> {

    /**
     * The table name also appears as a literal in createTable, dropTable and the deep SELECT,
     * which do not read this constant.
     */
    public static final String TABLENAME = "REMOTE_ENTRY";

    /**
     * Properties of entity OldRemoteEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position that readEntity uses as its offset and
         * bindValues uses, plus one, as its bind index; Id is the only property flagged as primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        public final static Property UId = new Property(1, String.class, "UId", false, "UID");
        public final static Property RemoteId = new Property(2, String.class, "RemoteId", false, "REMOTE_ID");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Thumbnail = new Property(4, String.class, "Thumbnail", false, "THUMBNAIL");
        /**
         * Boolean properties are stored as INTEGER 0 or 1 and read back as nonzero-means-true.
         */
        public final static Property Folder = new Property(5, boolean.class, "Folder", false, "FOLDER");
        public final static Property VirtualFolder = new Property(6, boolean.class, "VirtualFolder", false, "VIRTUAL_FOLDER");
        public final static Property HasThumbnail = new Property(7, boolean.class, "HasThumbnail", false, "HAS_THUMBNAIL");
        public final static Property Deleted = new Property(8, boolean.class, "Deleted", false, "DELETED");
        public final static Property Favourite = new Property(9, boolean.class, "Favourite", false, "FAVOURITE");
        public final static Property CreatedAt = new Property(10, long.class, "CreatedAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(11, long.class, "UpdatedAt", false, "UPDATED_AT");
        public final static Property Service = new Property(12, int.class, "Service", false, "SERVICE");
        public final static Property Size = new Property(13, long.class, "Size", false, "SIZE");
        public final static Property RemoteModifiedAt = new Property(14, long.class, "RemoteModifiedAt", false, "REMOTE_MODIFIED_AT");
        /**
         * AccountId and ParentId are nullable foreign keys; the deep SELECT joins them to ACCOUNT
         * and to REMOTE_ENTRY itself.
         */
        public final static Property AccountId = new Property(15, Long.class, "AccountId", false, "ACCOUNT_ID");
        public final static Property ParentId = new Property(16, Long.class, "ParentId", false, "PARENT_ID");
    };

    /**
     * Built on the first _queryAccount_RemoteEntries call and reused afterwards with a new
     * parameter each time.
     */
    private Query<OldRemoteEntry> account_RemoteEntriesQuery;
    /**
     * Cached deep SELECT text; null until getSelectDeep first runs.
     */
    private String selectDeep;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private OldDaoSession daoSession;

    /**
     * Lists columns in three aliased groups, T for this entry, T0 for its account and T1 for its
     * parent, in the order loadCurrentDeep reads them back. LEFT JOIN keeps entries whose account
     * or parent id is null or matches no row. The text ends with a space so a WHERE clause can be
     * appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAccountDao().getAllColumns());
            builder.append(',');
            // The parent is a row of this same table, so the same column list is repeated under
            // alias T1.
            SqlUtils.appendColumns(builder, "T1", daoSession.getRemoteEntryDao().getAllColumns());
            builder.append(" FROM REMOTE_ENTRY T");
            builder.append(" LEFT JOIN ACCOUNT T0 ON T.'ACCOUNT_ID'=T0.'ID'");
            builder.append(" LEFT JOIN REMOTE_ENTRY T1 ON T.'PARENT_ID'=T1.'ID'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row in three groups. Example: this table has 17 columns, so the account
     * group starts at column 17 and the parent group at 17 plus the account's column count. lock
     * is passed on to loadCurrent for this entry only.
     */
    protected OldRemoteEntry loadCurrentDeep(Cursor cursor, boolean lock) {
        OldRemoteEntry entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        OldAccount account = loadCurrentOther(daoSession.getAccountDao(), cursor, offset);
        entity.setAccount(account);
        // Advance past the account group so the next read starts at the parent's first column.
        offset += daoSession.getAccountDao().getAllColumns().length;

        OldRemoteEntry Parent = loadCurrentOther(daoSession.getRemoteEntryDao(), cursor, offset);
        entity.setParent(Parent);

        return entity;    
    }
    
    /**
     * Loads one entry with its account and parent in a single query. Returns null for a null key
     * or when no row matches, and throws IllegalStateException when more than one row matches; the
     * cursor is closed in every case.
     */
    public OldRemoteEntry loadDeep(Long key) {
        // The WHERE clause below assumes exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test against a ? placeholder for the key column of alias T; the key
        // is bound as its decimal string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true, unlike the batch loop, which holds the identity scope lock itself
            // and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new OldRemoteEntry objects. */
    public List<OldRemoteEntry> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and, via reserveRoom, the identity scope before any row is
        // read.
        int count = cursor.getCount();
        List<OldRemoteEntry> list = new ArrayList<OldRemoteEntry>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, which is why each row is read
            // with lock false; the finally block releases it even when a row fails.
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
     * Closes the cursor whether reading succeeds or throws.
     */
    protected List<OldRemoteEntry> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<OldRemoteEntry> queryDeep(String where, String... selectionArg) {
        // where is appended right after the deep SELECT, so it must be empty or start with WHERE
        // (or another clause) and name columns through the aliases T, T0 and T1; selectionArg
        // fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /**
     * Leaves daoSession null, so getSelectDeep and the deep-load methods need an instance built
     * with the two-argument constructor.
     */
    public OldRemoteEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session for deep loading and for attaching loaded entities to it.
     */
    public OldRemoteEntryDao(DaoConfig config, OldDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order matches Properties. ID is INTEGER PRIMARY KEY and so stands for the SQLite
        // rowid; only ID, REMOTE_ID, NAME, THUMBNAIL, ACCOUNT_ID and PARENT_ID accept NULL.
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
                "'SERVICE' INTEGER NOT NULL ," + // 12: Service
                "'SIZE' INTEGER NOT NULL ," + // 13: Size
                "'REMOTE_MODIFIED_AT' INTEGER NOT NULL ," + // 14: RemoteModifiedAt
                "'ACCOUNT_ID' INTEGER," + // 15: AccountId
                "'PARENT_ID' INTEGER);"); // 16: ParentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REMOTE_ENTRY'";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement. clearBindings runs first so each nullable field left
     * unbound goes in as SQL NULL rather than a value from the statement's previous use; a null Id
     * therefore lets SQLite assign the key.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, OldRemoteEntry entity) {
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // UId is bound with no null check; Android's bindString rejects null, in line with the NOT
        // NULL column.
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
        // Booleans become 1 or 0; for example a favourite entry binds 1 at index 10.
        stmt.bindLong(6, entity.getFolder() ? 1L: 0L);
        stmt.bindLong(7, entity.getVirtualFolder() ? 1L: 0L);
        stmt.bindLong(8, entity.getHasThumbnail() ? 1L: 0L);
        stmt.bindLong(9, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(10, entity.getFavourite() ? 1L: 0L);
        stmt.bindLong(11, entity.getCreatedAt());
        stmt.bindLong(12, entity.getUpdatedAt());
        stmt.bindLong(13, entity.getService());
        stmt.bindLong(14, entity.getSize());
        stmt.bindLong(15, entity.getRemoteModifiedAt());
 
        Long AccountId = entity.getAccountId();
        if (AccountId != null) {
            stmt.bindLong(16, AccountId);
        }
 
        Long ParentId = entity.getParentId();
        if (ParentId != null) {
            stmt.bindLong(17, ParentId);
        }
    }

    /**
     * Besides the base-class registration, hands the entity this session so it can resolve its own
     * relations.
     */
    @Override
    protected void attachEntity(OldRemoteEntry entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL ID gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OldRemoteEntry readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+16, so the same code reads this
        // table alone at offset 0 or one group of a joined row. Nullable columns are checked with
        // isNull so NULL becomes null instead of a primitive 0; boolean columns treat any nonzero
        // value as true.
        OldRemoteEntry entity = new OldRemoteEntry( //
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
            cursor.getInt(offset + 12), // Service
            cursor.getLong(offset + 13), // Size
            cursor.getLong(offset + 14), // RemoteModifiedAt
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // AccountId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // ParentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OldRemoteEntry entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same offsets and null
        // rules as the other readEntity.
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
        entity.setService(cursor.getInt(offset + 12));
        entity.setSize(cursor.getLong(offset + 13));
        entity.setRemoteModifiedAt(cursor.getLong(offset + 14));
        entity.setAccountId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setParentId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OldRemoteEntry entity, long rowId) {
        // The new row id is the ID value, because ID is the table's INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OldRemoteEntry entity) {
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
        return true;
    }
    
    /** Internal query to resolve the "remoteEntries" to-many relationship of Account. */
    public List<OldRemoteEntry> _queryAccount_RemoteEntries(Long AccountId) {
        // Builds the query once under the DAO lock; eq(null) only reserves parameter slot 0, which
        // setParameter fills on every call.
        synchronized (this) {
            if (account_RemoteEntriesQuery == null) {
                QueryBuilder<OldRemoteEntry> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AccountId.eq(null));
                account_RemoteEntriesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not alter one another thread is running.
        Query<OldRemoteEntry> query = account_RemoteEntriesQuery.forCurrentThread();
        query.setParameter(0, AccountId);
        return query.list();
    }

}
