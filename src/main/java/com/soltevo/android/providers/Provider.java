/*
 * Abstract base for a storage provider. Each subclass supplies factory getters for its file
 * operations, display data (name, color, logo, pattern, url) and an int id. Constructing any
 * subclass registers that instance with the ProviderManager singleton, keyed by the id.
 */
package com.soltevo.android.providers;

import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.IRefreshAccountInformationMethod;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.ISearchMethod;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.IShareByMailMethod;
import com.soltevo.android.providers.methods.ITransferMethod;

public abstract class Provider
{
    /**
     * Registration runs inside this super constructor, before any subclass field initializer, so
     * getProviderId() must not depend on subclass instance state.
     */
    protected Provider()
    {
        ProviderManager.getInstance().registerProvider( this );
    }

    public abstract ITransferMethod getUploadMethod();

    public abstract ITransferMethod getDownloadMethod();

    public abstract ICopyMethod getCopyMethod();

    public abstract ICreateFolderMethod getCreateFolderMethod();

    public abstract IDeleteMethod getDeleteMethod();

    public abstract IListMethod getListMethod();

    public abstract IMoveMethod getMoveMethod();

    public abstract IRefreshAccountInformationMethod getRefreshAccountInformationMethod();

    public abstract IRenameMethod getRenameMethod();

    public abstract ISearchMethod getSearchMethod();

    public abstract IShareByLinkMethod getShareByLinkMethod();

    public abstract IShareByMailMethod getShareByMailMethod();

    /**
     * Used as the registry key; a later provider whose id is already registered is ignored by the
     * manager.
     */
    public abstract int getProviderId();

    public abstract int getColor();

    public abstract int getLogo();

    public abstract String getName();

    public abstract int getPattern();

    public abstract String getUrl();
}
