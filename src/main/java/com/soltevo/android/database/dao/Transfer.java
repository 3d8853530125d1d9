/*
 * Holds one transfer row: plain fields plus nullable ids linking it to a Link, an Account and a
 * RemoteEntry. After the session is set through __setDaoSession, the getters for those links load
 * the target through its DAO and cache it with the id it was loaded for, reloading when that id
 * changes. The Logs list is queried once and kept until resetLogs. delete, update and refresh pass
 * the object to TransferDao and throw DaoException while no session is attached.
 */
package com.soltevo.android.database.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Transfer {

    /**
     * Null until the row is inserted and a key is assigned.
     */
    private Long Id;
    private String UId;
    private long CreatedAt;
    private long UpdatedAt;
    private int ProviderId;
    private int Retries;
    private int ErrorReason;
    private String LocalEntry;
    private boolean Done;
    private boolean Temporarily;
    private boolean Download;
    private boolean Upload;
    /**
     * Nullable foreign keys; each has a matching cached object and resolved-key field below.
     */
    private Long LinkId;
    private Long AccountId;
    private Long RemoteEntryId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TransferDao myDao;

    private Link link;
    /**
     * Remembers which LinkId the cached link was loaded for; a mismatch with LinkId makes getLink
     * reload.
     */
    private Long link__resolvedKey;

    private Account account;
    private Long account__resolvedKey;

    private RemoteEntry RemoteEntry;
    private Long RemoteEntry__resolvedKey;

    /**
     * Null means not loaded yet; getLogs fills it and resetLogs clears it.
     */
    private List<LinkLog> Logs;

    public Transfer() {
    }

    public Transfer(Long Id) {
        this.Id = Id;
    }

    /**
     * Parameter order matches the table's column order.
     */
    public Transfer(Long Id, String UId, long CreatedAt, long UpdatedAt, int ProviderId, int Retries, int ErrorReason, String LocalEntry, boolean Done, boolean Temporarily, boolean Download, boolean Upload, Long LinkId, Long AccountId, Long RemoteEntryId) {
        this.Id = Id;
        this.UId = UId;
        this.CreatedAt = CreatedAt;
        this.UpdatedAt = UpdatedAt;
        this.ProviderId = ProviderId;
        this.Retries = Retries;
        this.ErrorReason = ErrorReason;
        this.LocalEntry = LocalEntry;
        this.Done = Done;
        this.Temporarily = Temporarily;
        this.Download = Download;
        this.Upload = Upload;
        this.LinkId = LinkId;
        this.AccountId = AccountId;
        this.RemoteEntryId = RemoteEntryId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getTransferDao() : null;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getUId() {
        return UId;
    }

    public void setUId(String UId) {
        this.UId = UId;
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

    public int getProviderId() {
        return ProviderId;
    }

    public void setProviderId(int ProviderId) {
        this.ProviderId = ProviderId;
    }

    public int getRetries() {
        return Retries;
    }

    public void setRetries(int Retries) {
        this.Retries = Retries;
    }

    public int getErrorReason() {
        return ErrorReason;
    }

    public void setErrorReason(int ErrorReason) {
        this.ErrorReason = ErrorReason;
    }

    public String getLocalEntry() {
        return LocalEntry;
    }

    public void setLocalEntry(String LocalEntry) {
        this.LocalEntry = LocalEntry;
    }

    public boolean getDone() {
        return Done;
    }

    public void setDone(boolean Done) {
        this.Done = Done;
    }

    public boolean getTemporarily() {
        return Temporarily;
    }

    public void setTemporarily(boolean Temporarily) {
        this.Temporarily = Temporarily;
    }

    public boolean getDownload() {
        return Download;
    }

    public void setDownload(boolean Download) {
        this.Download = Download;
    }

    public boolean getUpload() {
        return Upload;
    }

    public void setUpload(boolean Upload) {
        this.Upload = Upload;
    }

    public Long getLinkId() {
        return LinkId;
    }

    public void setLinkId(Long LinkId) {
        this.LinkId = LinkId;
    }

    public Long getAccountId() {
        return AccountId;
    }

    public void setAccountId(Long AccountId) {
        this.AccountId = AccountId;
    }

    public Long getRemoteEntryId() {
        return RemoteEntryId;
    }

    public void setRemoteEntryId(Long RemoteEntryId) {
        this.RemoteEntryId = RemoteEntryId;
    }

    /** To-one relationship, resolved on first access. */
    public Link getLink() {
        Long __key = this.LinkId;
        // Reloads when nothing was resolved yet or LinkId changed, e.g. cached for 3 but LinkId
        // now 5 gives load(5); with a null LinkId the resolved key is null too, so every call goes
        // to the DAO.
        if (link__resolvedKey == null || !link__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkDao targetDao = daoSession.getLinkDao();
            // The load runs outside the lock; only the pair of assignments is synchronized so link
            // and its key always change together.
            Link linkNew = targetDao.load(__key);
            synchronized (this) {
                link = linkNew;
            	link__resolvedKey = __key;
            }
        }
        return link;
    }

    public void setLink(Link link) {
        synchronized (this) {
            this.link = link;
            // Setting the object also sets LinkId and the resolved key, so the next getLink
            // returns this object without a query; null clears all three.
            LinkId = link == null ? null : link.getId();
            link__resolvedKey = LinkId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Account getAccount() {
        Long __key = this.AccountId;
        if (account__resolvedKey == null || !account__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AccountDao targetDao = daoSession.getAccountDao();
            Account accountNew = targetDao.load(__key);
            synchronized (this) {
                account = accountNew;
            	account__resolvedKey = __key;
            }
        }
        return account;
    }

    public void setAccount(Account account) {
        synchronized (this) {
            this.account = account;
            // Same pattern as setLink: keeps account, AccountId and the resolved key consistent
            // under one lock.
            AccountId = account == null ? null : account.getId();
            account__resolvedKey = AccountId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public RemoteEntry getRemoteEntry() {
        Long __key = this.RemoteEntryId;
        // Same rule as getLink: a reload happens whenever RemoteEntryId differs from the id the
        // cached entry was loaded for.
        if (RemoteEntry__resolvedKey == null || !RemoteEntry__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            RemoteEntry RemoteEntryNew = targetDao.load(__key);
            synchronized (this) {
                RemoteEntry = RemoteEntryNew;
            	RemoteEntry__resolvedKey = __key;
            }
        }
        return RemoteEntry;
    }

    public void setRemoteEntry(RemoteEntry RemoteEntry) {
        synchronized (this) {
            this.RemoteEntry = RemoteEntry;
            // Updates RemoteEntryId from the given entry, so that entry needs its Id for the link
            // to be stored.
            RemoteEntryId = RemoteEntry == null ? null : RemoteEntry.getId();
            RemoteEntry__resolvedKey = RemoteEntryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LinkLog> getLogs() {
        if (Logs == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkLogDao targetDao = daoSession.getLinkLogDao();
            // Queries LinkLog rows whose transfer key equals this Id.
            List<LinkLog> LogsNew = targetDao._queryTransfer_Logs(Id);
            synchronized (this) {
                // Another thread may have filled Logs during the query; the first list stored wins
                // and this result is dropped.
                if(Logs == null) {
                    Logs = LogsNew;
                }
            }
        }
        return Logs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLogs() {
        // Only drops the cache; the next getLogs runs a fresh query.
        Logs = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so a newly constructed object must be attached
        // first.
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
