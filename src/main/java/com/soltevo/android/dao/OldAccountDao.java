/*
 * Maps OldAccount objects to and from rows of the ACCOUNT table for greenDAO. It creates and drops
 * the table, binds entity fields into prepared statements, and reads cursor rows back into new or
 * existing entities. Every path uses the same fixed column order, listed in Properties: index 0
 * for ID through 16 for AUTH_TOKEN. Statement parameters are that index plus one, because SQLite
 * binding is 1-based. Entities it attaches receive this DAO's session, so their relation getters
 * and persistence methods work, and after an insert the generated row id is copied back into the
 * entity's Id.
 */
package com.soltevo.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ACCOUNT.
 */
public class OldAccountDao extends AbstractDao<OldAccount, Long> {

    /**
     * The same table name is also written literally into the createTable and dropTable SQL, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used by readEntity; bindValues uses it plus one.
         * The true flag marks ID as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "ID");
        public final static Property InstantUpload = new Property(1, boolean.class, "InstantUpload", false, "INSTANT_UPLOAD");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property PublicKey = new Property(3, String.class, "PublicKey", false, "PUBLIC_KEY");
        public final static Property PrivateKey = new Property(4, String.class, "PrivateKey", false, "PRIVATE_KEY");
        public final static Property RemoteName = new Property(5, String.class, "RemoteName", false, "REMOTE_NAME");
        public final static Property RemoteId = new Property(6, String.class, "RemoteId", false, "REMOTE_ID");
        public final static Property Quota = new Property(7, long.class, "Quota", false, "QUOTA");
        public final static Property QuotaUsed = new Property(8, long.class, "QuotaUsed", false, "QUOTA_USED");
        public final static Property CreatedAt = new Property(9, long.class, "CreatedAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(10, long.class, "UpdatedAt", false, "UPDATED_AT");
        public final static Property LastUsedAt = new Property(11, long.class, "LastUsedAt", false, "LAST_USED_AT");
        public final static Property Service = new Property(12, int.class, "Service", false, "SERVICE");
        public final static Property Synced = new Property(13, boolean.class, "Synced", false, "SYNCED");
        public final static Property ParseObjectId = new Property(14, String.class, "ParseObjectId", false, "PARSE_OBJECT_ID");
        public final static Property ExpiresAt = new Property(15, long.class, "ExpiresAt", false, "EXPIRES_AT");
        public final static Property AuthToken = new Property(16, String.class, "AuthToken", false, "AUTH_TOKEN");
    };

    /**
     * Stays null when the single-argument constructor is used. attachEntity then hands entities a
     * null session, which leaves them detached.
     */
    private OldDaoSession daoSession;


    public OldAccountDao(DaoConfig config) {
        super(config);
    }
    
    public OldAccountDao(DaoConfig config, OldDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: with ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS 'ACCOUNT'
        // and does nothing when the table exists. With false, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // long, int and boolean fields map to NOT NULL INTEGER columns, and String fields map to
        // nullable TEXT. ID is AUTOINCREMENT, so inserting a null Id gets a fresh rowid that is
        // never reused.
        db.execSQL("CREATE TABLE " + constraint + "'ACCOUNT' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: Id
                "'INSTANT_UPLOAD' INTEGER NOT NULL ," + // 1: InstantUpload
                "'NAME' TEXT," + // 2: Name
                "'PUBLIC_KEY' TEXT," + // 3: PublicKey
                "'PRIVATE_KEY' TEXT," + // 4: PrivateKey
                "'REMOTE_NAME' TEXT," + // 5: RemoteName
                "'REMOTE_ID' TEXT," + // 6: RemoteId
                "'QUOTA' INTEGER NOT NULL ," + // 7: Quota
                "'QUOTA_USED' INTEGER NOT NULL ," + // 8: QuotaUsed
                "'CREATED_AT' INTEGER NOT NULL ," + // 9: CreatedAt
                "'UPDATED_AT' INTEGER NOT NULL ," + // 10: UpdatedAt
                "'LAST_USED_AT' INTEGER NOT NULL ," + // 11: LastUsedAt
                "'SERVICE' INTEGER NOT NULL ," + // 12: Service
                "'SYNCED' INTEGER NOT NULL ," + // 13: Synced
                "'PARSE_OBJECT_ID' TEXT," + // 14: ParseObjectId
                "'EXPIRES_AT' INTEGER NOT NULL ," + // 15: ExpiresAt
                "'AUTH_TOKEN' TEXT);"); // 16: AuthToken
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OldAccount entity) {
        // Clearing first is required because a null Id and null Strings are skipped below. An
        // unbound parameter is NULL, so without this step a value left over from the previously
        // bound entity would be written instead.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            // When Id is null the parameter stays NULL, and SQLite assigns the key on insert.
            stmt.bindLong(1, Id);
        }
        // Booleans are stored as 1 or 0. readEntity reverses this with getShort != 0, so any
        // nonzero stored value reads back as true.
        stmt.bindLong(2, entity.getInstantUpload() ? 1L: 0L);
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
 
        String PublicKey = entity.getPublicKey();
        if (PublicKey != null) {
            stmt.bindString(4, PublicKey);
        }
 
        String PrivateKey = entity.getPrivateKey();
        if (PrivateKey != null) {
            stmt.bindString(5, PrivateKey);
        }
 
        String RemoteName = entity.getRemoteName();
        if (RemoteName != null) {
            stmt.bindString(6, RemoteName);
        }
 
        String RemoteId = entity.getRemoteId();
        if (RemoteId != null) {
            stmt.bindString(7, RemoteId);
        }
        // Primitive fields are always bound, so a field that was never set is written as its
        // default 0.
        stmt.bindLong(8, entity.getQuota());
        stmt.bindLong(9, entity.getQuotaUsed());
        stmt.bindLong(10, entity.getCreatedAt());
        stmt.bindLong(11, entity.getUpdatedAt());
        stmt.bindLong(12, entity.getLastUsedAt());
        stmt.bindLong(13, entity.getService());
        stmt.bindLong(14, entity.getSynced() ? 1L: 0L);
 
        String ParseObjectId = entity.getParseObjectId();
        if (ParseObjectId != null) {
            stmt.bindString(15, ParseObjectId);
        }
        stmt.bindLong(16, entity.getExpiresAt());
 
        String AuthToken = entity.getAuthToken();
        if (AuthToken != null) {
            // AUTH_TOKEN, at column index 16, is the last parameter, number 17.
            stmt.bindString(17, AuthToken);
        }
    }

    @Override
    protected void attachEntity(OldAccount entity) {
        // After the base class attaches the entity, injecting the session lets the entity's lazy
        // lists and its delete, refresh and update methods reach this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the ID column at offset + 0; a NULL key reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OldAccount readEntity(Cursor cursor, int offset) {
        // The offset lets this read a row inside a wider cursor, where the ACCOUNT columns start
        // after other columns; every index here is relative to it.
        OldAccount entity = new OldAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getShort(offset + 1) != 0, // InstantUpload
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // PublicKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // PrivateKey
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // RemoteName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // RemoteId
            cursor.getLong(offset + 7), // Quota
            cursor.getLong(offset + 8), // QuotaUsed
            cursor.getLong(offset + 9), // CreatedAt
            cursor.getLong(offset + 10), // UpdatedAt
            cursor.getLong(offset + 11), // LastUsedAt
            cursor.getInt(offset + 12), // Service
            cursor.getShort(offset + 13) != 0, // Synced
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ParseObjectId
            cursor.getLong(offset + 15), // ExpiresAt
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // AuthToken
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OldAccount entity, int offset) {
        // Overwrites every field of an existing instance in the same column order as the
        // constructor form. NULL text columns become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInstantUpload(cursor.getShort(offset + 1) != 0);
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublicKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrivateKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemoteName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemoteId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuota(cursor.getLong(offset + 7));
        entity.setQuotaUsed(cursor.getLong(offset + 8));
        entity.setCreatedAt(cursor.getLong(offset + 9));
        entity.setUpdatedAt(cursor.getLong(offset + 10));
        entity.setLastUsedAt(cursor.getLong(offset + 11));
        entity.setService(cursor.getInt(offset + 12));
        entity.setSynced(cursor.getShort(offset + 13) != 0);
        entity.setParseObjectId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExpiresAt(cursor.getLong(offset + 15));
        entity.setAuthToken(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OldAccount entity, long rowId) {
        // Example: if SQLite gives the new row rowid 42, Id becomes 42, so a following update or
        // relation query targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OldAccount entity) {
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
        // Returning true declares that existing OldAccount instances may be changed and written
        // back, which matches the entity's setters and its update method.
        return true;
    }
    
}
