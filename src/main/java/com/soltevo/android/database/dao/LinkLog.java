/*
 * Holds one log record tied to a Link through LinkId, with plain getters and setters for its
 * columns. When attached to a session, it lazily loads its Link through the session's LinkDao and
 * caches it with the key it was loaded for. It can also delete, update or refresh itself through
 * its own DAO, and it throws DaoException for these while detached.
 */
package com.soltevo.android.database.dao;

import de.greenrobot.dao.DaoException;

public class LinkLog {

    private Long Id;
    private String RemotePath;
    private String LocalPath;
    private int Action;
    private int Reason;
    private long CreatedAt;
    private boolean Read;
    private Long LinkId;

    /**
     * Marked transient so serialization skips the session and the DAO; both are set by
     * __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient LinkLogDao myDao;

    private Link link;
    /**
     * The LinkId value the cached link was loaded for; getLink reloads whenever it differs from
     * the current LinkId.
     */
    private Long link__resolvedKey;


    public LinkLog() {
    }

    public LinkLog(Long Id) {
        this.Id = Id;
    }

    public LinkLog(Long Id, String RemotePath, String LocalPath, int Action, int Reason, long CreatedAt, boolean Read, Long LinkId) {
        this.Id = Id;
        this.RemotePath = RemotePath;
        this.LocalPath = LocalPath;
        this.Action = Action;
        this.Reason = Reason;
        this.CreatedAt = CreatedAt;
        this.Read = Read;
        this.LinkId = LinkId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getLinkLogDao() : null;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getRemotePath() {
        return RemotePath;
    }

    public void setRemotePath(String RemotePath) {
        this.RemotePath = RemotePath;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public void setLocalPath(String LocalPath) {
        this.LocalPath = LocalPath;
    }

    public int getAction() {
        return Action;
    }

    public void setAction(int Action) {
        this.Action = Action;
    }

    public int getReason() {
        return Reason;
    }

    public void setReason(int Reason) {
        this.Reason = Reason;
    }

    public long getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(long CreatedAt) {
        this.CreatedAt = CreatedAt;
    }

    public boolean getRead() {
        return Read;
    }

    public void setRead(boolean Read) {
        this.Read = Read;
    }

    public Long getLinkId() {
        return LinkId;
    }

    public void setLinkId(Long LinkId) {
        this.LinkId = LinkId;
    }

    /** To-one relationship, resolved on first access. */
    public Link getLink() {
        Long __key = this.LinkId;
        // Example: the link was cached for key 5, then setLinkId(7) was called. The keys now
        // differ, so this call loads Link 7 and records 7 as resolved.
        if (link__resolvedKey == null || !link__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Loading needs a session, so a detached entity throws here.
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkDao targetDao = daoSession.getLinkDao();
            Link linkNew = targetDao.load(__key);
            // The load runs outside the lock; only the two assignments are synchronized, so link
            // and its key are always updated together.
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
            // Keeps LinkId and the resolved key in step with the given object, so getLink returns
            // it without a database load when it has an Id. Passing null clears all three fields.
            LinkId = link == null ? null : link.getId();
            link__resolvedKey = LinkId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires an attached entity; see __setDaoSession.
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
