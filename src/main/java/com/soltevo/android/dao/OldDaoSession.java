/*
 * Builds one DAO for each of four entity types (link, remote entry, account, transfer) over a
 * shared database, each DAO with its own cloned config and identity scope. It registers each DAO
 * with the base session under its entity class, and entities attached to this session reach
 * related DAOs through its getters to resolve their relations.
 */
package com.soltevo.android.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class OldDaoSession extends AbstractDaoSession {

    /**
     * Cloned configs owned by this session; their identity scopes cache loaded entities and are
     * exactly what clear() empties.
     */
    private final DaoConfig linkDaoConfig;
    private final DaoConfig remoteEntryDaoConfig;
    private final DaoConfig accountDaoConfig;
    private final DaoConfig transferDaoConfig;

    private final OldLinkDao linkDao;
    private final OldRemoteEntryDao remoteEntryDao;
    private final OldAccountDao accountDao;
    private final OldTransferDao transferDao;

    public OldDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; if the map lacks an entry, get returns null and clone throws
        // NullPointerException.
        linkDaoConfig = daoConfigMap.get(OldLinkDao.class).clone();
        linkDaoConfig.initIdentityScope(type);

        remoteEntryDaoConfig = daoConfigMap.get(OldRemoteEntryDao.class).clone();
        remoteEntryDaoConfig.initIdentityScope(type);

        accountDaoConfig = daoConfigMap.get(OldAccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        transferDaoConfig = daoConfigMap.get(OldTransferDao.class).clone();
        transferDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, and each receives this session so
        // entities it loads can be attached to it.
        linkDao = new OldLinkDao(linkDaoConfig, this);
        remoteEntryDao = new OldRemoteEntryDao(remoteEntryDaoConfig, this);
        accountDao = new OldAccountDao(accountDaoConfig, this);
        transferDao = new OldTransferDao(transferDaoConfig, this);

        // Maps each entity class to its DAO in the base session, so generic calls keyed by entity
        // class reach the right DAO.
        registerDao(OldLink.class, linkDao);
        registerDao(OldRemoteEntry.class, remoteEntryDao);
        registerDao(OldAccount.class, accountDao);
        registerDao(OldTransfer.class, transferDao);
    }
    
    /**
     * Empties all four caches, so later loads read the database again; entity objects already
     * handed out keep their field values.
     */
    public void clear() {
        linkDaoConfig.getIdentityScope().clear();
        remoteEntryDaoConfig.getIdentityScope().clear();
        accountDaoConfig.getIdentityScope().clear();
        transferDaoConfig.getIdentityScope().clear();
    }

    public OldLinkDao getLinkDao() {
        return linkDao;
    }

    public OldRemoteEntryDao getRemoteEntryDao() {
        return remoteEntryDao;
    }

    public OldAccountDao getAccountDao() {
        return accountDao;
    }

    public OldTransferDao getTransferDao() {
        return transferDao;
    }

}
