/*
 * Holds one row of the LINK table as a Java object with one field per column, plus lazily loaded
 * relations to an Account, a RemoteEntry and a list of Transfer rows. A DAO passes in the session
 * through __setDaoSession. The relation getters use that session to load their targets, and
 * delete, update and refresh forward to the Link DAO taken from it, throwing DaoException when no
 * session is set. To-one relations cache the loaded object together with the key it was loaded for
 * and reload when the foreign key field changes, while the to-many list stays cached until
 * resetTransfers.
 */
package com.soltevo.android.database.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/** 
 * Entity mapped to table LINK.
 */
public class Link {

    /**
     * A null Id means the row has no key yet; getTransfers queries transfers by this value.
     */
    private Long Id;
    private long Executions;
    private String PrecreateRemoteFolder;
    private String Name;
    private int SystemLink;
    private long LastFileTimestamp;
    private long LastExecutedAt;
    private int Intervall;
    private boolean Deleted;
    private boolean Upload;
    private boolean Download;
    private boolean IncludeSubfolders;
    private boolean WlanOnly;
    private boolean DeleteFiles;
    private String LocalFilePath;
    private long FileSizeLimit;
    private int ProviderId;
    /**
     * AccountId and RemoteEntryId are the foreign keys that getAccount and getRemoteEntry compare
     * and load by; changing them directly makes the next getter call reload.
     */
    private Long AccountId;
    private Long RemoteEntryId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LinkDao myDao;

    /**
     * The cached Account, plus the AccountId it was loaded for; a mismatch between the two
     * triggers a reload.
     */
    private Account account;
    private Long account__resolvedKey;

    private RemoteEntry remoteEntry;
    private Long remoteEntry__resolvedKey;

    /**
     * A null list means it is not loaded yet; getTransfers fills it and resetTransfers clears it.
     */
    private List<Transfer> Transfers;

    public Link() {
    }

    public Link(Long Id) {
        this.Id = Id;
    }

    /**
     * Sets every column field, but the relation caches stay empty, so the first call to each
     * relation getter goes to the database.
     */
    public Link(Long Id, long Executions, String PrecreateRemoteFolder, String Name, int SystemLink, long LastFileTimestamp, long LastExecutedAt, int Intervall, boolean Deleted, boolean Upload, boolean Download, boolean IncludeSubfolders, boolean WlanOnly, boolean DeleteFiles, String LocalFilePath, long FileSizeLimit, int ProviderId, Long AccountId, Long RemoteEntryId) {
        this.Id = Id;
        this.Executions = Executions;
        this.PrecreateRemoteFolder = PrecreateRemoteFolder;
        this.Name = Name;
        this.SystemLink = SystemLink;
        this.LastFileTimestamp = LastFileTimestamp;
        this.LastExecutedAt = LastExecutedAt;
        this.Intervall = Intervall;
        this.Deleted = Deleted;
        this.Upload = Upload;
        this.Download = Download;
        this.IncludeSubfolders = IncludeSubfolders;
        this.WlanOnly = WlanOnly;
        this.DeleteFiles = DeleteFiles;
        this.LocalFilePath = LocalFilePath;
        this.FileSizeLimit = FileSizeLimit;
        this.ProviderId = ProviderId;
        this.AccountId = AccountId;
        this.RemoteEntryId = RemoteEntryId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // myDao is derived from the session; passing null detaches both, and the active-entity
        // methods then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLinkDao() : null;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public long getExecutions() {
        return Executions;
    }

    public void setExecutions(long Executions) {
        this.Executions = Executions;
    }

    public String getPrecreateRemoteFolder() {
        return PrecreateRemoteFolder;
    }

    public void setPrecreateRemoteFolder(String PrecreateRemoteFolder) {
        this.PrecreateRemoteFolder = PrecreateRemoteFolder;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getSystemLink() {
        return SystemLink;
    }

    public void setSystemLink(int SystemLink) {
        this.SystemLink = SystemLink;
    }

    public long getLastFileTimestamp() {
        return LastFileTimestamp;
    }

    public void setLastFileTimestamp(long LastFileTimestamp) {
        this.LastFileTimestamp = LastFileTimestamp;
    }

    public long getLastExecutedAt() {
        return LastExecutedAt;
    }

    public void setLastExecutedAt(long LastExecutedAt) {
        this.LastExecutedAt = LastExecutedAt;
    }

    public int getIntervall() {
        return Intervall;
    }

    public void setIntervall(int Intervall) {
        this.Intervall = Intervall;
    }

    public boolean getDeleted() {
        return Deleted;
    }

    public void setDeleted(boolean Deleted) {
        this.Deleted = Deleted;
    }

    public boolean getUpload() {
        return Upload;
    }

    public void setUpload(boolean Upload) {
        this.Upload = Upload;
    }

    public boolean getDownload() {
        return Download;
    }

    public void setDownload(boolean Download) {
        this.Download = Download;
    }

    public boolean getIncludeSubfolders() {
        return IncludeSubfolders;
    }

    public void setIncludeSubfolders(boolean IncludeSubfolders) {
        this.IncludeSubfolders = IncludeSubfolders;
    }

    public boolean getWlanOnly() {
        return WlanOnly;
    }

    public void setWlanOnly(boolean WlanOnly) {
        this.WlanOnly = WlanOnly;
    }

    public boolean getDeleteFiles() {
        return DeleteFiles;
    }

    public void setDeleteFiles(boolean DeleteFiles) {
        this.DeleteFiles = DeleteFiles;
    }

    public String getLocalFilePath() {
        return LocalFilePath;
    }

    public void setLocalFilePath(String LocalFilePath) {
        this.LocalFilePath = LocalFilePath;
    }

    public long getFileSizeLimit() {
        return FileSizeLimit;
    }

    public void setFileSizeLimit(long FileSizeLimit) {
        this.FileSizeLimit = FileSizeLimit;
    }

    public int getProviderId() {
        return ProviderId;
    }

    public void setProviderId(int ProviderId) {
        this.ProviderId = ProviderId;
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
    public Account getAccount() {
        // The key is read once into a local, so the comparison, the load and the stored resolved
        // key all use the same value.
        Long __key = this.AccountId;
        // A reload happens when nothing was resolved yet or AccountId changed: resolved for 3,
        // then AccountId set to 7, loads account 7. With a null AccountId the check passes on
        // every call, so each call goes through the load path.
        if (account__resolvedKey == null || !account__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AccountDao targetDao = daoSession.getAccountDao();
            // The load runs outside the lock; only storing the object and its key is synchronized,
            // so the two are always updated together.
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
            // Setting the object also sets AccountId and marks it resolved, so getAccount returns
            // it without a query or a session; null clears the foreign key. Only the in-memory
            // fields change until update is called.
            AccountId = account == null ? null : account.getId();
            account__resolvedKey = AccountId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public RemoteEntry getRemoteEntry() {
        Long __key = this.RemoteEntryId;
        // Same reload rule as getAccount: a query runs only when RemoteEntryId differs from the
        // key last resolved.
        if (remoteEntry__resolvedKey == null || !remoteEntry__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            RemoteEntry remoteEntryNew = targetDao.load(__key);
            synchronized (this) {
                remoteEntry = remoteEntryNew;
            	remoteEntry__resolvedKey = __key;
            }
        }
        return remoteEntry;
    }

    public void setRemoteEntry(RemoteEntry remoteEntry) {
        synchronized (this) {
            this.remoteEntry = remoteEntry;
            // Keeps RemoteEntryId and the resolved key equal to the given object's id, or null for
            // null, so getRemoteEntry does not query.
            RemoteEntryId = remoteEntry == null ? null : remoteEntry.getId();
            remoteEntry__resolvedKey = RemoteEntryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Transfer> getTransfers() {
        if (Transfers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TransferDao targetDao = daoSession.getTransferDao();
            // Transfers are queried by this Link's Id outside the lock, so two threads may both
            // run the query.
            List<Transfer> TransfersNew = targetDao._queryLink_Transfers(Id);
            synchronized (this) {
                // The second null check inside the lock keeps a list another thread stored
                // meanwhile and discards this one, so every caller gets the same list instance.
                if(Transfers == null) {
                    Transfers = TransfersNew;
                }
            }
        }
        return Transfers;
    }
    
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTransfers() {
        // Only drops the cache; the next getTransfers call runs the query again.
        Transfers = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null when the entity was never attached or was attached with a null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes the current field values, including foreign keys changed through setAccount or
        // setRemoteEntry, to the row with this Id.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Relation caches are not cleared here: the to-one getters still reload if the refreshed
        // foreign keys differ from their resolved keys, but the Transfers list stays until
        // resetTransfers.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
