/*
 * Describes the local file-system provider. The factory methods hand out a new method object on
 * each call for copy, create-folder, delete, list, move, rename and account refresh, and return
 * null for upload, download, search and both share kinds, so callers must treat null as an
 * unsupported operation. The remaining getters supply display data such as the color, logo, name
 * and pattern.
 */
package com.soltevo.android.providers.impl.local;

import android.graphics.Color;
import android.os.Handler;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;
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

public class LocalProvider extends Provider {

	/**
	 * Takes the application-wide handler from StartupApplication when the provider is constructed.
	 */
	final Handler handler = StartupApplication.handler;

	@Override
	public ITransferMethod getUploadMethod() {
		return null;
	}

	@Override
	public ITransferMethod getDownloadMethod() {
		return null;
	}

	@Override
	public ICopyMethod getCopyMethod() {
		// Returning a new instance per call keeps any per-request state out of shared objects.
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

	@Override
	public int getProviderId() {
		return ApplicationConstants.PROVIDER_LOCAL;
	}

	@Override
	public int getColor() {
		// parseColor takes #RRGGBB and returns the packed ARGB int with full alpha.
		return Color.parseColor("#3586c6");
	}

	@Override
	public int getLogo() {
		return R.drawable.ic_action_folder;
	}

	@Override
	public String getName() {
		return "Local";
	}

	@Override
	public int getPattern() {
		return R.drawable.box_pattern;
	}

	@Override
	public String getUrl() {
		return "box.com";
	}

}
