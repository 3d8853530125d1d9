package com.soltevo.android.database.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Account row that owns links, remote entries and transfers. The relation getters, delete, update
 * and refresh need an attached session, otherwise they throw DaoException.
 */
public class Account {

    /**
     * Null until inserted. DaoHelper.save inserts when this is null or not positive.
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
    private int ProviderId;
    private boolean Synced;
    private String ParseObjectId;
    private long ExpiresAt;
    private String AuthToken;

    /**
     * Both are transient, so a deserialized copy is detached until __setDaoSession is called
     * again.
     */
    private transient DaoSession daoSession;
    private transient AccountDao myDao;

    private List<Link> Links;
    private List<RemoteEntry> RemoteEntries;
    private List<Transfer> Transfers;

    /**
     * Leaves Id null, so DaoHelper.save treats the account as new.
     */
    public Account() {
    }

    public Account(Long Id) {
        this.Id = Id;
    }

    public Account(Long Id, boolean InstantUpload, String Name, String PublicKey, String PrivateKey, String RemoteName, String RemoteId, long Quota, long QuotaUsed, long CreatedAt, long UpdatedAt, long LastUsedAt, int ProviderId, boolean Synced, String ParseObjectId, long ExpiresAt, String AuthToken) {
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
        this.ProviderId = ProviderId;
        this.Synced = Synced;
        this.ParseObjectId = ParseObjectId;
        this.ExpiresAt = ExpiresAt;
        this.AuthToken = AuthToken;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, detaching the entity for delete, update and refresh.
        myDao = daoSession != null ? daoSession.getAccountDao() : null;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public boolean getInstantUpload() {
        return InstantUpload;
    }

    public void setInstantUpload(boolean InstantUpload) {
        this.InstantUpload = InstantUpload;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPublicKey() {
        return PublicKey;
    }

    public void setPublicKey(String PublicKey) {
        this.PublicKey = PublicKey;
    }

    public String getPrivateKey() {
        return PrivateKey;
    }

    public void setPrivateKey(String PrivateKey) {
        this.PrivateKey = PrivateKey;
    }

    public String getRemoteName() {
        return RemoteName;
    }

    public void setRemoteName(String RemoteName) {
        this.RemoteName = RemoteName;
    }

    public String getRemoteId() {
        return RemoteId;
    }

    public void setRemoteId(String RemoteId) {
        this.RemoteId = RemoteId;
    }

    public long getQuota() {
        return Quota;
    }

    public void setQuota(long Quota) {
        this.Quota = Quota;
    }

    public long getQuotaUsed() {
        return QuotaUsed;
    }

    public void setQuotaUsed(long QuotaUsed) {
        this.QuotaUsed = QuotaUsed;
    }

    public long getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(long CreatedAt) {
        this.CreatedAt = CreatedAt;
    }

    public long getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(long UpdatedAt) {
        this.UpdatedAt = UpdatedAt;
    }

    public long getLastUsedAt() {
        return LastUsedAt;
    }

    public void setLastUsedAt(long LastUsedAt) {
        this.LastUsedAt = LastUsedAt;
    }

    public int getProviderId() {
        return ProviderId;
    }

    public void setProviderId(int ProviderId) {
        this.ProviderId = ProviderId;
    }

    public boolean getSynced() {
        return Synced;
    }

    public void setSynced(boolean Synced) {
        this.Synced = Synced;
    }

    public String getParseObjectId() {
        return ParseObjectId;
    }

    public void setParseObjectId(String ParseObjectId) {
        this.ParseObjectId = ParseObjectId;
    }

    public long getExpiresAt() {
        return ExpiresAt;
    }

    public void setExpiresAt(long ExpiresAt) {
        this.ExpiresAt = ExpiresAt;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String AuthToken) {
        this.AuthToken = AuthToken;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Link> getLinks() {
        if (Links == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkDao targetDao = daoSession.getLinkDao();
            // The query uses Id as it was on first access. If Id changes later, the cached list
            // keeps the old rows until resetLinks.
            List<Link> LinksNew = targetDao._queryAccount_Links(Id);
            // The query runs outside the lock, so two threads may both query. Only the first
            // result is kept, so every caller gets the same list instance.
            synchronized (this) {
                if(Links == null) {
                    Links = LinksNew;
                }
            }
        }
        return Links;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLinks() {
        Links = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<RemoteEntry> getRemoteEntries() {
        if (RemoteEntries == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            // Same lazy load and first-result-wins rule as getLinks, keyed by Id at first access.
            List<RemoteEntry> RemoteEntriesNew = targetDao._queryAccount_RemoteEntries(Id);
            synchronized (this) {
                if(RemoteEntries == null) {
                    RemoteEntries = RemoteEntriesNew;
                }
            }
        }
        return RemoteEntries;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRemoteEntries() {
        RemoteEntries = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Transfer> getTransfers() {
        if (Transfers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TransferDao targetDao = daoSession.getTransferDao();
            // Same lazy load and first-result-wins rule as getLinks, keyed by Id at first access.
            List<Transfer> TransfersNew = targetDao._queryAccount_Transfers(Id);
            synchronized (this) {
                if(Transfers == null) {
                    Transfers = TransfersNew;
                }
            }
        }
        return Transfers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTransfers() {
        Transfers = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
}
