/*
 * Holds the single registry that maps provider ids to Provider instances. Class initialization
 * first creates the singleton, and then the static block creates the provider instances, which
 * register through the Provider base constructor. Lookups go by id or by exact class and throw
 * when nothing matches. getLatest separately queries the account table for a provider's most
 * recently used account.
 */
package com.soltevo.android.providers;

import android.util.SparseArray;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.providers.impl.box.BoxProvider;
import com.soltevo.android.providers.impl.copy.CopyProvider;
import com.soltevo.android.providers.impl.drive.DriveProvider;
import com.soltevo.android.providers.impl.dropbox.DropboxProvider;
import com.soltevo.android.providers.impl.ftp.FtpProvider;
import com.soltevo.android.providers.impl.local.LocalProvider;
import com.soltevo.android.providers.impl.owncloud.OwncloudProvider;
import com.soltevo.android.providers.impl.skydrive.SkydriveProvider;
import com.soltevo.android.providers.impl.selvafen.SelvaFenProvider;
import com.soltevo.android.providers.impl.webdav.WebDavProvider;
import com.soltevo.android.providers.impl.yandex.YandexProvider;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Stores providers.
 *
 *
 */
public class ProviderManager
{

    /**
     * This must stay above the static block. Static initializers run in textual order, and the
     * provider constructors call getInstance(), which would still return null if this line had not
     * run yet.
     */
    private static ProviderManager instance = new ProviderManager();

    // each provider registers itself with the instance on construction
    static
    {
        new DriveProvider();
        new BoxProvider();
        new SelvaFenProvider();
        new DropboxProvider();
        new SkydriveProvider();
        new OwncloudProvider();
        new WebDavProvider();
        new YandexProvider();
        new CopyProvider();
        new FtpProvider();
        new LocalProvider();
    }

    private final SparseArray<Provider> providers;

    private ProviderManager()
    {
        providers = new SparseArray<Provider>();
    }

    public static ProviderManager getInstance()
    {
        return instance;
    }

    /**
     * Keeps the first provider registered for an id; a later one with the same id is silently
     * dropped rather than swapped in.
     */
    public void registerProvider( Provider service )
    {
        if ( providers.get( service.getProviderId() ) == null )
        {
            providers.put( service.getProviderId(), service );
        }
    }

    public Provider getProviderById( int serviceId )
    {
        final Provider service = providers.get( serviceId );
        if ( service == null )
        {
            throw new NoServiceRegisteredForIdException( serviceId );
        }
        return service;
    }

    /**
     * Filters accounts by provider id, sorts by LastUsedAt descending and limits the result to one
     * row, so unique() sees at most one result; it yields null when the provider has no account.
     */
    public static Account getLatest(final int providerId) {
        final QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
        queryBuilder.where( AccountDao.Properties.ProviderId.eq( providerId ) );
        queryBuilder.orderDesc( AccountDao.Properties.LastUsedAt );
        queryBuilder.limit( 1 );
        return queryBuilder.unique();
    }

    public int getLogo( int serviceId )
    {
        return getProviderById( serviceId ).getLogo();
    }

    public Provider getProviderByClass( Class<? extends Provider> aClass )
    {
        // Linear scan over the sparse array by index. Because the check uses class equals(), a
        // subclass of aClass does not match.
        for ( int i = 0; i < providers.size(); i++ )
        {
            int key = providers.keyAt( i );
            Provider provider = providers.get( key );
            if ( provider.getClass().equals( aClass ) )
            {
                return provider;
            }
        }
        throw new NoServiceRegisteredForIdException( -1 );
    }

}
