/*
 * Registers Google Drive as a storage provider. Each operation getter returns a new instance of
 * the matching Drive operation class. The remaining getters return fixed values: the provider id,
 * brand colour, logo and pattern drawables, display name and web host.
 */
package com.soltevo.android.providers.impl.drive;

import android.graphics.Color;

import com.soltevo.android.ApplicationConstants;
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
 * None of the operation classes has instance fields, so a returned object can be reused or a new
 * one requested with the same effect.
 */
public class DriveProvider extends Provider {

    @Override
    public ITransferMethod getUploadMethod() {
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
    public IRefreshAccountInformationMethod getRefreshAccountInformationMethod() {
        return new RefreshAccountInformationMethod();
    }

    @Override
    public IRenameMethod getRenameMethod() {
        return new RenameMethod();
    }

    @Override
    public ISearchMethod getSearchMethod() {
        return new SearchMethod();
    }

    @Override
    public IShareByLinkMethod getShareByLinkMethod() {
        return new ShareByLinkMethod();
    }

    @Override
    public IShareByMailMethod getShareByMailMethod() {
        return new ShareByMailMethod();
    }

    /**
     * DriveMethod.getProviderId finds this provider by class and reads this constant, so every
     * entry the Drive operations build carries this id.
     */
    @Override
    public int getProviderId() {
        return ApplicationConstants.PROVIDER_DRIVE;
    }

    @Override
    public int getColor() {
        // parseColor turns "#RRGGBB" into an ARGB int with full alpha, so this returns 0xFF4285F4.
        return Color.parseColor("#4285f4");
    }

    @Override
    public int getLogo() {
        // A drawable resource id, not a colour or bitmap.
        return R.drawable.drive_logo;
    }

    @Override
    public String getName() {
        return "Google Drive";
    }

    @Override
    public int getPattern() {
        return R.drawable.drive_pattern;
    }

    @Override
    public String getUrl() {
        // A bare host name with no scheme or path.
        return "drive.google.com";
    }

}
