/*
 * Base for WebDAV-backed providers that returns a fresh operation object on each call, bound to
 * this provider through setProvider. Upload, download, copy, create-folder, delete, list, move,
 * rename and search are supported. Account refresh and both share operations return null, so
 * callers must check for null before using them. Subclasses supply only the server path of the
 * WebDAV root.
 */
package com.soltevo.android.providers.impl.webdav;

import com.soltevo.android.providers.Provider;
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

public abstract class BaseWebDavProvider extends Provider {
    /**
     * Server path of the WebDAV root for the concrete service.
     */
    protected abstract String getWebDavPath();

    @Override
    public ITransferMethod getUploadMethod() {
        UploadMethod method = new UploadMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public ITransferMethod getDownloadMethod() {
        // A new instance per call keeps the cancel flag and progress count of each download
        // separate from other transfers.
        DownloadMethod method = new DownloadMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public ICopyMethod getCopyMethod() {
        CopyMethod method = new CopyMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public ICreateFolderMethod getCreateFolderMethod() {
        CreateFolderMethod method = new CreateFolderMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public IDeleteMethod getDeleteMethod() {
        DeleteMethod method = new DeleteMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public IListMethod getListMethod() {
        ListMethod method = new ListMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public IMoveMethod getMoveMethod() {
        MoveMethod method = new MoveMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public IRefreshAccountInformationMethod getRefreshAccountInformationMethod() {
        // WebDAV accounts offer no refresh operation, so callers receive null.
        return null;
    }

    @Override
    public IRenameMethod getRenameMethod() {
        RenameMethod method = new RenameMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public ISearchMethod getSearchMethod() {
        SearchMethod method = new SearchMethod();
        method.setProvider(this);
        return method;
    }

    @Override
    public IShareByLinkMethod getShareByLinkMethod() {
        // Sharing by link is not offered, and sharing by mail below is not offered either; both
        // return null.
        return null;
    }

    @Override
    public IShareByMailMethod getShareByMailMethod() {
        return null;
    }

}
