/*
 * Holds one row of the link table as plain column fields, plus lazily resolved relations to an
 * account, a remote entry and a list of transfers. Relations and the delete, update and refresh
 * operations work through the session given to __setDaoSession; without a session they throw
 * DaoException. To-one getters cache the loaded object together with the key it was loaded for and
 * reload when the foreign-key field no longer matches. The transfer list is loaded once and kept
 * until resetTransfers clears it.
 */
package com.soltevo.android.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class OldLink {

    /**
     * Boxed so it can be null; also used by getTransfers as the key for querying this link's
     * transfers.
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
    private int Service;
    /**
     * Foreign keys, boxed so null can mean no related row; getAccount and getRemoteEntry compare
     * them with the resolved keys below.
     */
    private Long AccountId;
    private Long RemoteEntryId;

    /** Used to resolve relations */
    private transient OldDaoSession daoSession;

    /** Used for active entity operations. */
    private transient OldLinkDao myDao;

    /**
     * Cached account plus the AccountId value it was loaded for; a mismatch between the two keys
     * makes getAccount load again.
     */
    private OldAccount account;
    private Long account__resolvedKey;

    /**
     * Same caching pair as for the account, keyed by RemoteEntryId.
     */
    private OldRemoteEntry remoteEntry;
    private Long remoteEntry__resolvedKey;

    /**
     * Null means not loaded yet; filled by getTransfers and cleared by resetTransfers.
     */
    private List<OldTransfer> Transfers;

    public OldLink() {
    }

    public OldLink(Long Id) {
        this.Id = Id;
    }

    /**
     * Sets only the column fields; the relation caches and the session stay unset until
     * __setDaoSession is called.
     */
    public OldLink(Long Id, long Executions, String PrecreateRemoteFolder, String Name, int SystemLink, long LastFileTimestamp, long LastExecutedAt, int Intervall, boolean Deleted, boolean Upload, boolean Download, boolean IncludeSubfolders, boolean WlanOnly, boolean DeleteFiles, String LocalFilePath, long FileSizeLimit, int Service, Long AccountId, Long RemoteEntryId) {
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
        this.Service = Service;
        this.AccountId = AccountId;
        this.RemoteEntryId = RemoteEntryId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(OldDaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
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

    public int getService() {
        return Service;
    }

    public void setService(int Service) {
        this.Service = Service;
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
    public OldAccount getAccount() {
        // Example: AccountId 5 and no resolved key, so account 5 is loaded and 5 recorded; a
        // second call returns the cached object; after setAccountId(7) the keys differ and account
        // 7 is loaded. With a null AccountId the resolved key stays null, so every call loads
        // again.
        Long __key = this.AccountId;
        if (account__resolvedKey == null || !account__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldAccountDao targetDao = daoSession.getAccountDao();
            OldAccount accountNew = targetDao.load(__key);
            // The load runs outside the lock; only the paired assignment of object and key is
            // synchronized, so other synchronized readers see both together.
            synchronized (this) {
                account = accountNew;
            	account__resolvedKey = __key;
            }
        }
        return account;
    }

    public void setAccount(OldAccount account) {
        synchronized (this) {
            this.account = account;
            // Keeps key and cache consistent: passing an account with id 9 sets AccountId to 9 and
            // marks it resolved, so getAccount returns this object without a load; passing null
            // clears both.
            AccountId = account == null ? null : account.getId();
            account__resolvedKey = AccountId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public OldRemoteEntry getRemoteEntry() {
        // Same resolve-and-cache steps as getAccount, keyed by RemoteEntryId.
        Long __key = this.RemoteEntryId;
        if (remoteEntry__resolvedKey == null || !remoteEntry__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldRemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            OldRemoteEntry remoteEntryNew = targetDao.load(__key);
            synchronized (this) {
                remoteEntry = remoteEntryNew;
            	remoteEntry__resolvedKey = __key;
            }
        }
        return remoteEntry;
    }

    public void setRemoteEntry(OldRemoteEntry remoteEntry) {
        synchronized (this) {
            this.remoteEntry = remoteEntry;
            // Setting a remote entry marks its id as resolved, so the next getRemoteEntry returns
            // it without loading.
            RemoteEntryId = remoteEntry == null ? null : remoteEntry.getId();
            remoteEntry__resolvedKey = RemoteEntryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OldTransfer> getTransfers() {
        // Checked without the lock first, then rechecked under it, so when two threads load at
        // once the first stored list wins and both callers return that list.
        if (Transfers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldTransferDao targetDao = daoSession.getTransferDao();
            // Queries the transfers whose link key equals this entity's Id, read at call time.
            List<OldTransfer> TransfersNew = targetDao._queryLink_Transfers(Id);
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
        // Only drops the cached list; the next getTransfers runs the query again.
        Transfers = null;
    }

    /** Deletes this entity through its DAO. */
    public void delete() {
        // myDao is non-null only after __setDaoSession received a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // The DAO writes this entity's current field values back to its row.
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // The DAO reloads the column fields of this object from its row.
        myDao.refresh(this);
    }

}
