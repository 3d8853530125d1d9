/*
 * Describes the SkyDrive provider to the rest of the app: its id, display name, colour, artwork
 * and site, plus factory methods for each operation. Each getter that returns an operation builds
 * a new method object per call, so state such as UploadMethod's cancel flag belongs to one use.
 * The search and share-by-mail getters return null, so those operations are absent for this
 * provider.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.graphics.Color;

import com.soltevo.android.R;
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

/**
 * Skydrive implementation of the {@link Provider}
 */
public class SkydriveProvider extends Provider {

    /**
     * The Skydrive provider identifier
     */
    public static final int PROVIDER_ID = 4;

    @Override
    public int getProviderId() {
        return PROVIDER_ID;
    }

    @Override
    public ITransferMethod getUploadMethod() {
        // A new instance on every call matters here, because the upload tracks cancellation and
        // progress in instance fields.
        return new UploadMethod();
    }

    @Override
    public ITransferMethod getDownloadMethod() {
        return new DownloadMethod();
    }

    @Override
    public ICopyMethod getCopyMethod() {
        return new CopyMethod();
    }

    @Override
    public ICreateFolderMethod getCreateFolderMethod() {
        return new CreateFolderMethod();
    }

    @Override
    public IDeleteMethod getDeleteMethod() {
        return new DeleteMethod();
    }

    @Override
    public IListMethod getListMethod() {
        return new ListMethod();
    }

    @Override
    public IMoveMethod getMoveMethod() {
        return new MoveMethod();
    }

    @Override
    public IRenameMethod getRenameMethod() {
        return new RenameMethod();
    }

    @Override
    public ISearchMethod getSearchMethod() {
        // Null here means no search method object is offered for this provider.
        return null;
    }

    @Override
    public IShareByLinkMethod getShareByLinkMethod() {
        return new ShareByLinkMethod();
    }

    @Override
    public IShareByMailMethod getShareByMailMethod() {
        // Null here means no share-by-mail method object is offered for this provider.
        return null;
    }

    @Override
    public IRefreshAccountInformationMethod getRefreshAccountInformationMethod() {
        return new RefreshAccountInformationMethod();
    }

    @Override
    public int getColor() {
        // Parsed on each call from the hex string into an ARGB int; a six-digit value gets full
        // alpha.
        return Color.parseColor("#094ab1");
    }

    @Override
    public int getPattern() {
        return R.drawable.skydrive_pattern;
    }

    @Override
    public int getLogo() {
        return R.drawable.skydrive_logo;
    }

    @Override
    public String getName() {
        // The display name is OneDrive, while the package, classes and url use the SkyDrive name.
        return "OneDrive";
    }
    
    @Override
    public String getUrl() {
        return "skydrive.live.com";
    }

}
