/*
 * Describes the Dropbox provider: its id, name, color, logo, pattern and site, plus a factory for
 * each operation. Every getter builds a new method object per call, so operations share no state
 * through this class.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.graphics.Color;

import com.dropbox.client2.session.Session;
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

public class DropboxProvider extends Provider {

	/**
	 * Used by every AndroidAuthSession built in the sign-in bean and in DropboxMethod, so tokens
	 * are obtained and used with the same access type.
	 */
	public static final Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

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
		// Returns null instead of a method object, so callers must check before using it.
		return null;
	}

	@Override
	public int getProviderId() {
		return ApplicationConstants.PROVIDER_DROPBOX;
	}

	@Override
	public int getColor() {
		// Parsed on every call into a packed color int.
		return Color.parseColor("#559ad6");
	}

	@Override
	public int getLogo() {
		return R.drawable.dropbox_logo;
	}

	@Override
	public String getName() {
		return "Dropbox";
	}

	@Override
	public int getPattern() {
		return R.drawable.dropbox_pattern;
	}

	@Override
	public String getUrl() {
		return "dropbox.com";
	}

}
