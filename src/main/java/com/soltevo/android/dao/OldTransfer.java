/*
 * Holds one transfer row: plain fields for its values, four nullable foreign-key ids, and lazily
 * loaded objects for the link, account, download entry and upload entry those ids point to. The
 * entity must be attached with __setDaoSession first; the relation getters then load targets
 * through the session's DAOs, and delete, update and refresh go through the transfer DAO. Each
 * relation keeps a resolved-key field beside its cached object, and its getter reloads whenever
 * the current id differs from that key. A detached entity, including one restored by Java
 * serialization because the session fields are transient, throws DaoException from those calls.
 */
package com.soltevo.android.dao;

import de.greenrobot.dao.DaoException;

public class OldTransfer {

    /**
     * Public and not set by any constructor, so every new instance starts with false.
     */
    public boolean deleteAfterCanceling = false;

    private Long Id;
    private String UId;
    private long CreatedAt;
    private long UpdatedAt;
    private int Service;
    private int Retries;
    private int ErrorReason;
    private String LocalFilePath;
    private String RemoteFilePath;
    private boolean Done;
    private boolean Temporarily;
    private boolean Download;
    private boolean Upload;
    /**
     * Foreign keys; changing one directly makes the matching relation getter load again on its
     * next call.
     */
    private Long LinkId;
    private Long AccountId;
    private Long DownloadRemoteEntryId;
    private Long UploadRemoteEntryId;

    /** Used to resolve relations */
    private transient OldDaoSession daoSession;

    /** Used for active entity operations. */
    private transient OldTransferDao myDao;

    /**
     * Cached target and the key it was loaded for; getLink trusts the cache only while that key
     * still equals LinkId.
     */
    private OldLink link;
    private Long link__resolvedKey;

    private OldAccount account;
    private Long account__resolvedKey;

    private OldRemoteEntry DownloadRemoteEntry;
    private Long DownloadRemoteEntry__resolvedKey;

    private OldRemoteEntry UploadRemoteEntry;
    private Long UploadRemoteEntry__resolvedKey;


    public OldTransfer() {
    }

    /**
     * Sets only the key; every other field keeps its default and the entity starts detached.
     */
    public OldTransfer(Long Id) {
        this.Id = Id;
    }

    public OldTransfer(Long Id, String UId, long CreatedAt, long UpdatedAt, int Service, int Retries, int ErrorReason, String LocalFilePath, String RemoteFilePath, boolean Done, boolean Temporarily, boolean Download, boolean Upload, Long LinkId, Long AccountId, Long DownloadRemoteEntryId, Long UploadRemoteEntryId) {
        this.Id = Id;
        this.UId = UId;
        this.CreatedAt = CreatedAt;
        this.UpdatedAt = UpdatedAt;
        this.Service = Service;
        this.Retries = Retries;
        this.ErrorReason = ErrorReason;
        this.LocalFilePath = LocalFilePath;
        this.RemoteFilePath = RemoteFilePath;
        this.Done = Done;
        this.Temporarily = Temporarily;
        this.Download = Download;
        this.Upload = Upload;
        this.LinkId = LinkId;
        this.AccountId = AccountId;
        this.DownloadRemoteEntryId = DownloadRemoteEntryId;
        this.UploadRemoteEntryId = UploadRemoteEntryId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(OldDaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null too, so the relation getters and
        // delete, update and refresh throw afterwards.
        this.daoSession = daoSession;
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

    public int getService() {
        return Service;
    } 

    public void setService(int Service) {
        this.Service = Service;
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

    public String getLocalFilePath() {
        return LocalFilePath;
    } 

    public void setLocalFilePath(String LocalFilePath) {
        this.LocalFilePath = LocalFilePath;
    }

    public String getRemoteFilePath() {
        return RemoteFilePath;
    } 

    public void setRemoteFilePath(String RemoteFilePath) {
        this.RemoteFilePath = RemoteFilePath;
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

    public Long getDownloadRemoteEntryId() {
        return DownloadRemoteEntryId;
    } 

    public void setDownloadRemoteEntryId(Long DownloadRemoteEntryId) {
        this.DownloadRemoteEntryId = DownloadRemoteEntryId;
    }

    public Long getUploadRemoteEntryId() {
        return UploadRemoteEntryId;
    } 

    public void setUploadRemoteEntryId(Long UploadRemoteEntryId) {
        this.UploadRemoteEntryId = UploadRemoteEntryId;
    }

    /** To-one relationship, resolved on first access. */
    public OldLink getLink() {
        // Reads the id once so the lookup and the stored resolved key use the same value even if
        // LinkId changes meanwhile.
        Long __key = this.LinkId;
        // A null resolved key always counts as unresolved, so with LinkId null every call goes
        // through the lookup again. Example: after setLinkId(5) while 3 was resolved, 5 differs
        // from 3 and the link is reloaded.
        if (link__resolvedKey == null || !link__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldLinkDao targetDao = daoSession.getLinkDao();
            // The load runs outside the lock; only the two writes below are locked, so the cached
            // object and its key change together.
            OldLink linkNew = targetDao.load(__key);
            synchronized (this) {
                link = linkNew;
            	link__resolvedKey = __key;
            }
        }
        return link;
    }

    /**
     * Keeps object, LinkId and resolved key in step, so a link with a non-null id is returned by
     * getLink without a database read; passing null sets LinkId and the resolved key to null,
     * which getLink then treats as unresolved.
     */
    public void setLink(OldLink link) {
        synchronized (this) {
            this.link = link;
            LinkId = link == null ? null : link.getId();
            link__resolvedKey = LinkId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public OldAccount getAccount() {
        Long __key = this.AccountId;
        // Same rule as getLink: load again when the resolved key is null or differs from
        // AccountId.
        if (account__resolvedKey == null || !account__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldAccountDao targetDao = daoSession.getAccountDao();
            OldAccount accountNew = targetDao.load(__key);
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
            AccountId = account == null ? null : account.getId();
            account__resolvedKey = AccountId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public OldRemoteEntry getDownloadRemoteEntry() {
        Long __key = this.DownloadRemoteEntryId;
        // Download and upload entries both come from the remote-entry DAO but keep separate caches
        // and resolved keys, so resolving one never fills the other.
        if (DownloadRemoteEntry__resolvedKey == null || !DownloadRemoteEntry__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldRemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            OldRemoteEntry DownloadRemoteEntryNew = targetDao.load(__key);
            synchronized (this) {
                DownloadRemoteEntry = DownloadRemoteEntryNew;
            	DownloadRemoteEntry__resolvedKey = __key;
            }
        }
        return DownloadRemoteEntry;
    }

    public void setDownloadRemoteEntry(OldRemoteEntry DownloadRemoteEntry) {
        synchronized (this) {
            this.DownloadRemoteEntry = DownloadRemoteEntry;
            DownloadRemoteEntryId = DownloadRemoteEntry == null ? null : DownloadRemoteEntry.getId();
            DownloadRemoteEntry__resolvedKey = DownloadRemoteEntryId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public OldRemoteEntry getUploadRemoteEntry() {
        Long __key = this.UploadRemoteEntryId;
        // Reloads when the resolved key is null or no longer equals UploadRemoteEntryId.
        if (UploadRemoteEntry__resolvedKey == null || !UploadRemoteEntry__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldRemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            OldRemoteEntry UploadRemoteEntryNew = targetDao.load(__key);
            synchronized (this) {
                UploadRemoteEntry = UploadRemoteEntryNew;
            	UploadRemoteEntry__resolvedKey = __key;
            }
        }
        return UploadRemoteEntry;
    }

    /**
     * Same in-step update as setLink, for the upload entry and its id.
     */
    public void setUploadRemoteEntry(OldRemoteEntry UploadRemoteEntry) {
        synchronized (this) {
            this.UploadRemoteEntry = UploadRemoteEntry;
            UploadRemoteEntryId = UploadRemoteEntry == null ? null : UploadRemoteEntry.getId();
            UploadRemoteEntry__resolvedKey = UploadRemoteEntryId;
        }
    }

    /** Convenient call for {@link OldTransferDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is only set by __setDaoSession, so this throws for an entity never attached or
        // detached with null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link OldTransferDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link OldTransferDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
