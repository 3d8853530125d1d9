/*
 * Holds one row of the ACCOUNT table as a mutable object with one field per column, plus three
 * lazily loaded lists of related link, remote-entry and transfer rows. The DAO attaches a session
 * through __setDaoSession. Until that happens, or after a null session is set, delete, refresh,
 * update and the three list getters throw DaoException. Each list is queried once by this
 * account's Id and then cached until its reset method clears it, so rows changed elsewhere only
 * show up after a reset and a fresh read. The full constructor takes its arguments in the same
 * order as the columns the DAO reads.
 */
package com.soltevo.android.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table ACCOUNT.
 */
public class OldAccount {

    /**
     * The primary key stays null until the row is inserted, when the DAO writes the generated row
     * id back here.
     */
    private Long Id;
    private boolean InstantUpload;
    private String Name;
    private String PublicKey;
    private String PrivateKey;
    private String RemoteName;
    private String RemoteId;
    private long Quota;
    private long QuotaUsed;
    private long CreatedAt;
    private long UpdatedAt;
    private long LastUsedAt;
    /**
     * Holds a service code such as the constants below; setService stores any int without checking
     * it against them.
     */
    private int Service;
    private boolean Synced;
    private String ParseObjectId;
    private long ExpiresAt;
    private String AuthToken;
    /**
     * Marked transient so these references are not carried through Java serialization.
     * __setDaoSession always sets this field and myDao together.
     */
    private transient OldDaoSession daoSession;

    private transient OldAccountDao myDao;

    /**
     * Null means the list is not loaded yet or was reset, and the getters treat that null as the
     * signal to query.
     */
    private List<OldLink> Links;
    private List<OldRemoteEntry> RemoteEntries;
    private List<OldTransfer> Transfers;

    /**
     * The service codes are distinct ints from 1 to 9, declared out of numeric order, and stored
     * in the SERVICE column as plain ints.
     */
    public static final int DROPBOX = 1;
    public static final int DRIVE = 2;
    public static final int SKYDRIVE = 3;
    public static final int BOX = 4;
    public static final int SELVAFEN = 8;

    public static final int YANDEX = 9;

    public static final int OWNCLOUD = 5;

    public static final int WEBDAV = 6;

    public static final int COPY = 7;

    /**
     * Lists seven codes in this fixed order and leaves out YANDEX and COPY.
     */
    private static final int SERVICES[] = new int[] {
            DRIVE, DROPBOX, SKYDRIVE, BOX, SELVAFEN, OWNCLOUD, WEBDAV
    };

    public OldAccount() {
    }

    public OldAccount(Long Id) {
        this.Id = Id;
    }

    /**
     * The argument order matches column indexes 0 to 16 as read by OldAccountDao.readEntity.
     * Reordering parameters of the same type, such as the String or long fields, would silently
     * swap values without a compile error.
     */
    public OldAccount(Long Id, boolean InstantUpload, String Name, String PublicKey, String PrivateKey, String RemoteName, String RemoteId, long Quota, long QuotaUsed, long CreatedAt, long UpdatedAt, long LastUsedAt, int Service, boolean Synced, String ParseObjectId, long ExpiresAt, String AuthToken) {
        this.Id = Id;
        this.InstantUpload = InstantUpload;
        this.Name = Name;
        this.PublicKey = PublicKey;
        this.PrivateKey = PrivateKey;
        this.RemoteName = RemoteName;
        this.RemoteId = RemoteId;
        this.Quota = Quota;
        this.QuotaUsed = QuotaUsed;
        this.CreatedAt = CreatedAt;
        this.UpdatedAt = UpdatedAt;
        this.LastUsedAt = LastUsedAt;
        this.Service = Service;
        this.Synced = Synced;
        this.ParseObjectId = ParseObjectId;
        this.ExpiresAt = ExpiresAt;
        this.AuthToken = AuthToken;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(OldDaoSession daoSession) {
        this.daoSession = daoSession;
        // Deriving myDao from the session keeps both references consistent. Passing null detaches
        // the entity, so later delete, refresh and update calls throw.
        myDao = daoSession != null ? daoSession.getAccountDao() : null;
    }

    public void delete() {
        // Fails with a clear DaoException instead of a NullPointerException, for example for an
        // instance created with new whose session was never set.
        if (myDao == null) throw new DaoException("Entity is detached from DAO context");
        myDao.delete(this);
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public long getCreatedAt() {
        return CreatedAt;
    }

    public long getExpiresAt() {
        return ExpiresAt;
    }

    public Long getId() {
        return Id;
    }

    public boolean getInstantUpload() {
        return InstantUpload;
    }

    public long getLastUsedAt() {
        return LastUsedAt;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OldLink> getLinks() {
        if (Links == null) {
            if (daoSession == null) throw new DaoException("Entity is detached from DAO context");
            OldLinkDao targetDao = daoSession.getLinkDao();
            // The query runs outside the lock, so two threads may both query. The lock then keeps
            // only the first result stored, and both callers return that same list.
            List<OldLink> LinksNew = targetDao._queryAccount_Links(Id);
            synchronized (this) {
                if (Links == null) Links = LinksNew;
            }
        }
        return Links;
    }

    public String getName() {
        return Name;
    }

    public String getParseObjectId() {
        return ParseObjectId;
    }

    public String getPrivateKey() {
        return PrivateKey;
    }

    public String getPublicKey() {
        return PublicKey;
    }

    public long getQuota() {
        return Quota;
    }

    public long getQuotaUsed() {
        return QuotaUsed;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OldRemoteEntry> getRemoteEntries() {
        if (RemoteEntries == null) {
            if (daoSession == null) throw new DaoException("Entity is detached from DAO context");
            OldRemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            // Same check-query-store pattern as getLinks, keyed by this account's Id.
            List<OldRemoteEntry> RemoteEntriesNew = targetDao._queryAccount_RemoteEntries(Id);
            synchronized (this) {
                if (RemoteEntries == null) RemoteEntries = RemoteEntriesNew;
            }
        }
        return RemoteEntries;
    }

    public String getRemoteId() {
        return RemoteId;
    }

    public String getRemoteName() {
        return RemoteName;
    }

    public int getService() {
        return Service;
    }

    public boolean getSynced() {
        return Synced;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OldTransfer> getTransfers() {
        if (Transfers == null) {
            if (daoSession == null) throw new DaoException("Entity is detached from DAO context");
            OldTransferDao targetDao = daoSession.getTransferDao();
            // Same pattern again; the result is cached until resetTransfers clears it.
            List<OldTransfer> TransfersNew = targetDao._queryAccount_Transfers(Id);
            synchronized (this) {
                if (Transfers == null) Transfers = TransfersNew;
            }
        }
        return Transfers;
    }

    public long getUpdatedAt() {
        return UpdatedAt;
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) throw new DaoException("Entity is detached from DAO context");
        myDao.refresh(this);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLinks() {
        // Synchronized on this, which is the same monitor the getter holds while storing its
        // result, so the two writes never interleave.
        Links = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRemoteEntries() {
        RemoteEntries = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTransfers() {
        Transfers = null;
    }

    public void setAuthToken(String AuthToken) {
        this.AuthToken = AuthToken;
    }

    public void setCreatedAt(long CreatedAt) {
        this.CreatedAt = CreatedAt;
    }

    public void setExpiresAt(long ExpiresAt) {
        this.ExpiresAt = ExpiresAt;
    }

    public void setId(Long Id) {
        // Changing Id points update, refresh, delete and the three relation queries at a different
        // row.
        this.Id = Id;
    }

    public void setInstantUpload(boolean InstantUpload) {
        this.InstantUpload = InstantUpload;
    }

    public void setLastUsedAt(long LastUsedAt) {
        this.LastUsedAt = LastUsedAt;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setParseObjectId(String ParseObjectId) {
        this.ParseObjectId = ParseObjectId;
    }

    public void setPrivateKey(String PrivateKey) {
        this.PrivateKey = PrivateKey;
    }

    public void setPublicKey(String PublicKey) {
        this.PublicKey = PublicKey;
    }

    public void setQuota(long Quota) {
        this.Quota = Quota;
    }

    public void setQuotaUsed(long QuotaUsed) {
        this.QuotaUsed = QuotaUsed;
    }

    public void setRemoteId(String RemoteId) {
        this.RemoteId = RemoteId;
    }

    public void setRemoteName(String RemoteName) {
        this.RemoteName = RemoteName;
    }

    public void setService(int Service) {
        this.Service = Service;
    }

    public void setSynced(boolean Synced) {
        this.Synced = Synced;
    }

    public void setUpdatedAt(long UpdatedAt) {
        this.UpdatedAt = UpdatedAt;
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) throw new DaoException("Entity is detached from DAO context");
        // Writes every column of this entity back to the row that matches its Id, through the
        // attached DAO.
        myDao.update(this);
    }

}
