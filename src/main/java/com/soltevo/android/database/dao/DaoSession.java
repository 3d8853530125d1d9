/*
 * Builds and holds one DAO for each of five entity types (LinkLog, Link, RemoteEntry, Account,
 * Transfer) on one SQLite database. The constructor clones each DAO's config from the supplied
 * map, sets up an identity scope of the requested type on the clone, creates the DAO with a back
 * reference to this session and registers it under its entity class. Entities attached by these
 * DAOs receive this session and use its getters to reach related DAOs, and clear empties all five
 * identity scopes.
 */
package com.soltevo.android.database.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * The session keeps these cloned configs, so the identity scopes set up in the constructor
     * belong to them and not to the entries of the passed map.
     */
    private final DaoConfig linkLogDaoConfig;
    private final DaoConfig linkDaoConfig;
    private final DaoConfig remoteEntryDaoConfig;
    private final DaoConfig accountDaoConfig;
    private final DaoConfig transferDaoConfig;

    private final LinkLogDao linkLogDao;
    private final LinkDao linkDao;
    private final RemoteEntryDao remoteEntryDao;
    private final AccountDao accountDao;
    private final TransferDao transferDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the five DAO classes; a missing one makes get
        // return null and the clone call throw NullPointerException.
        linkLogDaoConfig = daoConfigMap.get(LinkLogDao.class).clone();
        linkLogDaoConfig.initIdentityScope(type);

        linkDaoConfig = daoConfigMap.get(LinkDao.class).clone();
        linkDaoConfig.initIdentityScope(type);

        remoteEntryDaoConfig = daoConfigMap.get(RemoteEntryDao.class).clone();
        remoteEntryDaoConfig.initIdentityScope(type);

        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        transferDaoConfig = daoConfigMap.get(TransferDao.class).clone();
        transferDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, and each receives this session, which
        // is how AccountDao.attachEntity gets a non-null session to hand to entities.
        linkLogDao = new LinkLogDao(linkLogDaoConfig, this);
        linkDao = new LinkDao(linkDaoConfig, this);
        remoteEntryDao = new RemoteEntryDao(remoteEntryDaoConfig, this);
        accountDao = new AccountDao(accountDaoConfig, this);
        transferDao = new TransferDao(transferDaoConfig, this);

        // Registering maps each entity class to its DAO so the base session's generic operations
        // can find the right DAO from an object's class.
        registerDao(LinkLog.class, linkLogDao);
        registerDao(Link.class, linkDao);
        registerDao(RemoteEntry.class, remoteEntryDao);
        registerDao(Account.class, accountDao);
        registerDao(Transfer.class, transferDao);
    }
    
    /**
     * Empties the cached entities of every scope; later loads of the same key no longer return the
     * previously cached instance.
     */
    public void clear() {
        linkLogDaoConfig.getIdentityScope().clear();
        linkDaoConfig.getIdentityScope().clear();
        remoteEntryDaoConfig.getIdentityScope().clear();
        accountDaoConfig.getIdentityScope().clear();
        transferDaoConfig.getIdentityScope().clear();
    }

    public LinkLogDao getLinkLogDao() {
        return linkLogDao;
    }

    public LinkDao getLinkDao() {
        return linkDao;
    }

    public RemoteEntryDao getRemoteEntryDao() {
        return remoteEntryDao;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public TransferDao getTransferDao() {
        return transferDao;
    }

}
