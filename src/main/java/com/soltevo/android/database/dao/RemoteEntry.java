/*
 * Holds one remote entry's columns with plain getters and setters. It also offers two lazily
 * loaded to-one relations: the owning Account through AccountId, and a parent RemoteEntry through
 * ParentId, so entries can form a tree. Each relation caches the loaded object together with the
 * key it was loaded for, and reloads when the id field changes. A session set by __setDaoSession
 * supplies the DAOs for those loads and for the delete, update and refresh helpers, which throw
 * DaoException while the entity is detached.
 */
package com.soltevo.android.database.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "REMOTE_ENTRY".
 */
public class RemoteEntry {

    private Long Id;
    private String UId;
    private String RemoteId;
    private String Name;
    private String Thumbnail;
    private boolean Folder;
    private boolean VirtualFolder;
    private boolean HasThumbnail;
    private boolean Deleted;
    private boolean Favourite;
    private long CreatedAt;
    private long UpdatedAt;
    private int ProviderId;
    private long Size;
    private long RemoteModifiedAt;
    private Long AccountId;
    /**
     * Key of another RemoteEntry in the same table, resolved by getParent.
     */
    private Long ParentId;

    /**
     * Not serialized; filled in by __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient RemoteEntryDao myDao;

    private Account account;
    /**
     * The AccountId value the cached account belongs to; it stays null until the first load or
     * setAccount.
     */
    private Long account__resolvedKey;

    private RemoteEntry Parent;
    /**
     * The ParentId value the cached Parent belongs to, compared against ParentId on each getParent
     * call.
     */
    private Long Parent__resolvedKey;


    public RemoteEntry() {
    }

    public RemoteEntry(Long Id) {
        this.Id = Id;
    }

    public RemoteEntry(Long Id, String UId, String RemoteId, String Name, String Thumbnail, boolean Folder, boolean VirtualFolder, boolean HasThumbnail, boolean Deleted, boolean Favourite, long CreatedAt, long UpdatedAt, int ProviderId, long Size, long RemoteModifiedAt, Long AccountId, Long ParentId) {
        this.Id = Id;
        this.UId = UId;
        this.RemoteId = RemoteId;
        this.Name = Name;
        this.Thumbnail = Thumbnail;
        this.Folder = Folder;
        this.VirtualFolder = VirtualFolder;
        this.HasThumbnail = HasThumbnail;
        this.Deleted = Deleted;
        this.Favourite = Favourite;
        this.CreatedAt = CreatedAt;
        this.UpdatedAt = UpdatedAt;
        this.ProviderId = ProviderId;
        this.Size = Size;
        this.RemoteModifiedAt = RemoteModifiedAt;
        this.AccountId = AccountId;
        this.ParentId = ParentId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getRemoteEntryDao() : null;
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

    public String getRemoteId() {
        return RemoteId;
    }

    public void setRemoteId(String RemoteId) {
        this.RemoteId = RemoteId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public boolean getFolder() {
        return Folder;
    }

    public void setFolder(boolean Folder) {
        this.Folder = Folder;
    }

    public boolean getVirtualFolder() {
        return VirtualFolder;
    }

    public void setVirtualFolder(boolean VirtualFolder) {
        this.VirtualFolder = VirtualFolder;
    }

    public boolean getHasThumbnail() {
        return HasThumbnail;
    }

    public void setHasThumbnail(boolean HasThumbnail) {
        this.HasThumbnail = HasThumbnail;
    }

    public boolean getDeleted() {
        return Deleted;
    }

    public void setDeleted(boolean Deleted) {
        this.Deleted = Deleted;
    }

    public boolean getFavourite() {
        return Favourite;
    }

    public void setFavourite(boolean Favourite) {
        this.Favourite = Favourite;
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

    public long getSize() {
        return Size;
    }

    public void setSize(long Size) {
        this.Size = Size;
    }

    public long getRemoteModifiedAt() {
        return RemoteModifiedAt;
    }

    public void setRemoteModifiedAt(long RemoteModifiedAt) {
        this.RemoteModifiedAt = RemoteModifiedAt;
    }

    public Long getAccountId() {
        return AccountId;
    }

    public void setAccountId(Long AccountId) {
        this.AccountId = AccountId;
    }

    public Long getParentId() {
        return ParentId;
    }

    public void setParentId(Long ParentId) {
        this.ParentId = ParentId;
    }

    /** To-one relationship, resolved on first access. */
    public Account getAccount() {
        Long __key = this.AccountId;
        // Reloads when nothing has been resolved yet or AccountId has changed since; for example,
        // resolved 3 but AccountId is now 4.
        if (account__resolvedKey == null || !account__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Without a session there is no DAO to load from, so this throws.
                throw new DaoException("Entity is detached from DAO context");
            }
            AccountDao targetDao = daoSession.getAccountDao();
            Account accountNew = targetDao.load(__key);
            // Only the assignment of object and key is locked, so they change together while the
            // load itself runs unlocked.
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
            // Takes the id from the given account so that AccountId, the cached account and its
            // key agree; null clears all three.
            AccountId = account == null ? null : account.getId();
            account__resolvedKey = AccountId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public RemoteEntry getParent() {
        Long __key = this.ParentId;
        // Same check as in getAccount, but for ParentId.
        if (Parent__resolvedKey == null || !Parent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            // Loads through RemoteEntryDao because the parent is another row of the same table.
            RemoteEntry ParentNew = targetDao.load(__key);
            synchronized (this) {
                Parent = ParentNew;
            	Parent__resolvedKey = __key;
            }
        }
        return Parent;
    }

    public void setParent(RemoteEntry Parent) {
        synchronized (this) {
            this.Parent = Parent;
            // A parent with a null Id leaves both ParentId and the cache key null, so the next
            // getParent runs a load instead of returning this object.
            ParentId = Parent == null ? null : Parent.getId();
            Parent__resolvedKey = ParentId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws before touching the database when the entity is detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
