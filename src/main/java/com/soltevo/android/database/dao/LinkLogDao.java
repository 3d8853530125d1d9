/*
 * Maps LinkLog objects to rows of LINK_LOG through greenDAO. The ordinal of each Properties entry
 * fixes the column order that createTable, bindValues and both readEntity methods share.
 * bindValues writes an entity into an insert or update statement, readEntity builds or refreshes
 * one from a cursor, and updateKeyAfterInsert stores the new row id back. Loaded entities get the
 * session so they can resolve relations, and _queryTransfer_Logs lazily builds one shared query
 * that selects rows by LINK_ID.
 */
package com.soltevo.android.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table LINK_LOG: what a link run did to which file, and why.
 */
public class LinkLogDao extends AbstractDao<LinkLog, Long> {

    public static final String TABLENAME = "LINK_LOG";

    public static class Properties {
        /**
         * The ordinal is the column index: the bind position is ordinal + 1 and the cursor column
         * is offset + ordinal, so reordering a column means changing createTable, bindValues and
         * both readEntity methods together.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        public final static Property RemotePath = new Property(1, String.class, "RemotePath", false, "REMOTE_PATH");
        public final static Property LocalPath = new Property(2, String.class, "LocalPath", false, "LOCAL_PATH");
        public final static Property Action = new Property(3, int.class, "Action", false, "ACTION");
        public final static Property Reason = new Property(4, int.class, "Reason", false, "REASON");
        public final static Property CreatedAt = new Property(5, long.class, "CreatedAt", false, "CREATED_AT");
        public final static Property Read = new Property(6, boolean.class, "Read", false, "READ");
        public final static Property LinkId = new Property(7, Long.class, "LinkId", false, "LINK_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands entities a
     * null session.
     */
    private DaoSession daoSession;

    /**
     * Built once, on the first call to _queryTransfer_Logs, and shared after that.
     */
    private Query<LinkLog> transfer_LogsQuery;

    public LinkLogDao(DaoConfig config) {
        super(config);
    }
    
    public LinkLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For true the statement begins "CREATE TABLE IF NOT EXISTS 'LINK_LOG' (", for false just
        // "CREATE TABLE 'LINK_LOG' (".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LINK_LOG' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: Id
                "'REMOTE_PATH' TEXT," + // 1: RemotePath
                "'LOCAL_PATH' TEXT," + // 2: LocalPath
                "'ACTION' INTEGER NOT NULL ," + // 3: Action
                "'REASON' INTEGER NOT NULL ," + // 4: Reason
                "'CREATED_AT' INTEGER NOT NULL ," + // 5: CreatedAt
                "'READ' INTEGER NOT NULL ," + // 6: Read
                "'LINK_ID' INTEGER);"); // 7: LinkId
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINK_LOG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LinkLog entity) {
        // The statement is reused, and a parameter with no binding is NULL, so clearing first
        // stores skipped null fields as NULL instead of the previous entity's value. A null Id
        // therefore lets SQLite choose the next AUTOINCREMENT value.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String RemotePath = entity.getRemotePath();
        if (RemotePath != null) {
            stmt.bindString(2, RemotePath);
        }
 
        String LocalPath = entity.getLocalPath();
        if (LocalPath != null) {
            stmt.bindString(3, LocalPath);
        }
        // These columns are NOT NULL and come from primitives, so they are always bound.
        stmt.bindLong(4, entity.getAction());
        stmt.bindLong(5, entity.getReason());
        stmt.bindLong(6, entity.getCreatedAt());
        // Stored as 1 or 0; the readers turn any nonzero value back into true.
        stmt.bindLong(7, entity.getRead() ? 1l: 0l);
 
        Long LinkId = entity.getLinkId();
        if (LinkId != null) {
            stmt.bindLong(8, LinkId);
        }
    }

    @Override
    protected void attachEntity(LinkLog entity) {
        super.attachEntity(entity);
        // Hands the entity its session so it can load related objects later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block at offset, and a NULL column gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LinkLog readEntity(Cursor cursor, int offset) {
        // offset lets this entity's eight columns start later in a wider cursor. Nullable columns
        // are checked with isNull so that SQL NULL becomes Java null instead of a number or
        // string.
        LinkLog entity = new LinkLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // RemotePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // LocalPath
            cursor.getInt(offset + 3), // Action
            cursor.getInt(offset + 4), // Reason
            cursor.getLong(offset + 5), // CreatedAt
            cursor.getShort(offset + 6) != 0, // Read
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // LinkId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LinkLog entity, int offset) {
        // Refreshes an existing object in place, reading the same columns in the same order as the
        // constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemotePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAction(cursor.getInt(offset + 3));
        entity.setReason(cursor.getInt(offset + 4));
        entity.setCreatedAt(cursor.getLong(offset + 5));
        entity.setRead(cursor.getShort(offset + 6) != 0);
        entity.setLinkId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(LinkLog entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, so the row id SQLite returns is the entity's ID; writing it
        // back lets the object be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LinkLog entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "Logs" to-many relationship of Transfer (by LINK_ID, the entity's only foreign key). */
    public List<LinkLog> _queryTransfer_Logs(Long LinkId) {
        // Locking on the DAO keeps two threads from each building the query on first use.
        synchronized (this) {
            if (transfer_LogsQuery == null) {
                QueryBuilder<LinkLog> queryBuilder = queryBuilder();
                // The null stands for parameter 0, which each call fills in with setParameter.
                queryBuilder.where(Properties.LinkId.eq(null));
                transfer_LogsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so setting the parameter here does not change
        // what another thread's query runs with.
        Query<LinkLog> query = transfer_LogsQuery.forCurrentThread();
        query.setParameter(0, LinkId);
        return query.list();
    }
}
