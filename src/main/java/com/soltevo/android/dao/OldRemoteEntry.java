/*
 * Holds one REMOTE_ENTRY row as plain fields with getters and setters, plus two to-one relations,
 * to its OldAccount and to a parent OldRemoteEntry, that are loaded on first access through the
 * session set by __setDaoSession. Each relation caches the loaded object together with the key it
 * was loaded for and reloads whenever the foreign key field has since changed. delete, update and
 * refresh forward to this entity's DAO and throw DaoException while no session is attached. The
 * static sort puts folders before files and then orders entries by name.
 */
package com.soltevo.android.dao;

import de.greenrobot.dao.DaoException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Entity mapped to table REMOTE_ENTRY.
 */
public class OldRemoteEntry {

    /** Used for active entity operations. */
    private transient OldRemoteEntryDao myDao;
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
    private int Service;
    private long Size;
    private long RemoteModifiedAt;
    /**
     * Foreign keys that getAccount and getParent compare with their resolved keys to decide
     * whether the cached object is still valid.
     */
    private Long AccountId;
    private Long ParentId;

    /** Used to resolve relations */
    private transient OldDaoSession daoSession;

    /**
     * Cached account, valid only while account__resolvedKey equals AccountId.
     */
    private OldAccount account;

    /**
     * Cached parent entry, valid only while Parent__resolvedKey equals ParentId.
     */
    private OldRemoteEntry Parent;

    public static final long UPLOADING = -89489238932L;

    public OldRemoteEntry() {
    }

    public OldRemoteEntry(Long Id) {
        this.Id = Id;
    }

    public OldRemoteEntry(Long Id, String UId, String RemoteId, String Name, String Thumbnail, boolean Folder, boolean VirtualFolder, boolean HasThumbnail, boolean Deleted, boolean Favourite, long CreatedAt, long UpdatedAt, int Service, long Size, long RemoteModifiedAt, Long AccountId, Long ParentId) {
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
        this.Service = Service;
        this.Size = Size;
        this.RemoteModifiedAt = RemoteModifiedAt;
        this.AccountId = AccountId;
        this.ParentId = ParentId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(OldDaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well, so delete, update and refresh throw afterwards.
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

    public int getService() {
        return Service;
    }

    public void setService(int Service) {
        this.Service = Service;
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
    public OldAccount getAccount() {
        // Loads again when nothing has been resolved yet or when AccountId has changed since the
        // last load; for example, after the account is loaded for id 5 and then setAccountId(7) is
        // called, the next call loads id 7.
        Long __key = this.AccountId;
        if (account__resolvedKey == null || !account__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldAccountDao targetDao = daoSession.getAccountDao();
            // The load runs outside the lock; only the cache and its key are assigned under it, so
            // another thread never sees one without the other.
            OldAccount accountNew = targetDao.load(__key);
            synchronized (this) {
                account = accountNew;
            	account__resolvedKey = __key;
            }
        }
        return account;
    }

    /**
     * Setting the object also updates AccountId and the resolved key, so a following getAccount
     * returns this instance without a query; null clears all three.
     */
    public void setAccount(OldAccount account) {
        synchronized (this) {
            this.account = account;
            AccountId = account == null ? null : account.getId();
            account__resolvedKey = AccountId;
        }
    }
    /**
     * Key the cached account was loaded for; null means it has not been resolved.
     */
    private Long account__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public OldRemoteEntry getParent() {
        // Same caching rule as getAccount, keyed on ParentId and loaded through this entity's own
        // DAO type.
        Long __key = this.ParentId;
        if (Parent__resolvedKey == null || !Parent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OldRemoteEntryDao targetDao = daoSession.getRemoteEntryDao();
            OldRemoteEntry ParentNew = targetDao.load(__key);
            synchronized (this) {
                Parent = ParentNew;
            	Parent__resolvedKey = __key;
            }
        }
        return Parent;
    }

    /**
     * Updates ParentId and the resolved key together, so getParent returns this instance without
     * querying; null clears the relation.
     */
    public void setParent(OldRemoteEntry Parent) {
        synchronized (this) {
            this.Parent = Parent;
            ParentId = Parent == null ? null : Parent.getId();
            Parent__resolvedKey = ParentId;
        }
    }
    private Long Parent__resolvedKey;

    /** Sorts folders before files, then by name. */
    public static void sort(List<OldRemoteEntry> entries) {
		// Sorts the list in place. A folder always precedes a file, and two folders or two files
		// are ordered by String.compareTo, which is case-sensitive, so folder "b" comes before
		// file "a" and file "B" before file "a".
		Collections.sort(entries, new Comparator<OldRemoteEntry>() {
			@Override
			public int compare(OldRemoteEntry that, OldRemoteEntry another) {
				if (that.getFolder() && !another.getFolder()) {
					return -1;
				} else if (!that.getFolder() && another.getFolder()) {
					return 1;
				} else {
					return that.getName().compareTo(another.getName());
				}
			}
		});
	}

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only when __setDaoSession receives a non-null session, normally when the
        // DAO attaches the entity while loading or inserting it.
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
