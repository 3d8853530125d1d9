/*
 * Describes the FTP provider to the app: its logo, background pattern, accent color, site address,
 * provider id and display name. It also supplies the operation objects. Six operations return a
 * new method object on each call, while copy, move, account refresh, search and both share
 * operations return null.
 */
package com.soltevo.android.providers.impl.ftp;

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

public class FtpProvider extends Provider {
    @Override
    public int getLogo() {
        return R.drawable.ftp_webdav_logo;
    }

    @Override
    public int getPattern() {
        return R.drawable.ftp_webdav_pattern;
    }

    @Override
    public int getColor() {
        // Color.parseColor turns the #RRGGBB string into an opaque ARGB int.
        return Color.parseColor("#9b1b87");
    }

    @Override
    public String getUrl() {
        return "selvafen.com";
    }

    @Override
    public int getProviderId() {
        // Matches FtpMethod.getProviderId, which stamps each listed RemoteEntry.
        return ApplicationConstants.PROVIDER_FTP;
    }

    @Override
    public String getName() {
        return "FTP";
    }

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
        // Null is returned for each operation this provider does not offer.
        return null;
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
        // ListMethod holds no fields beyond its two constants, so a fresh instance per call
        // carries no state between listings.
        return new ListMethod();
    }

    @Override
    public IMoveMethod getMoveMethod() {
        return null;
    }

    @Override
    public IRefreshAccountInformationMethod getRefreshAccountInformationMethod() {
        return null;
    }

    @Override
    public IRenameMethod getRenameMethod() {
        return new RenameMethod();
    }

    @Override
    public ISearchMethod getSearchMethod() {
        return null;
    }

    @Override
    public IShareByLinkMethod getShareByLinkMethod() {
        return null;
    }

    @Override
    public IShareByMailMethod getShareByMailMethod() {
        return null;
    }


}
