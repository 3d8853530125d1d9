/*
 * Box implementation of Provider. Each operation getter returns a new method object, and the
 * remaining getters supply Box's display data and its registry id.
 */
package com.soltevo.android.providers.impl.box;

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

public class BoxProvider extends Provider
{
    /**
     * Copied from StartupApplication when the instance is built; because it is a field
     * initializer, it is still unset while the Provider constructor runs registration.
     */
    final Handler handler = StartupApplication.handler;

	/**
	 * Each call builds a new UploadMethod, so callers get a separate object per call.
	 */
	@Override
	public ITransferMethod getUploadMethod()
	{
		return new UploadMethod();
	}

	@Override
	public ITransferMethod getDownloadMethod()
	{
		return new DownloadMethod();
	}

	@Override
	public ICopyMethod getCopyMethod()
	{
		return new CopyMethod();
	}

	@Override
	public ICreateFolderMethod getCreateFolderMethod()
	{
		return new CreateFolderMethod();
	}

	@Override
	public IDeleteMethod getDeleteMethod()
	{
		return new DeleteMethod();
	}

	@Override
	public IListMethod getListMethod()
	{
		return new ListMethod();
	}

	@Override
	public IMoveMethod getMoveMethod()
	{
		return new MoveMethod();
	}

	@Override
	public IRefreshAccountInformationMethod getRefreshAccountInformationMethod(){
		return new RefreshAccountInformationMethod();
	}
	
	@Override
	public IRenameMethod getRenameMethod()
	{
		return new RenameMethod();
	}

	@Override
	public ISearchMethod getSearchMethod()
	{
		return new SearchMethod();
	}

	@Override
	public IShareByLinkMethod getShareByLinkMethod()
	{
		return new ShareByLinkMethod();
	}

	/**
	 * Returns null instead of a method object, so callers must treat Box as having no mail
	 * sharing.
	 */
	@Override
	public IShareByMailMethod getShareByMailMethod()
	{
		return null;
	}

	/**
	 * Called from the Provider constructor during registration, before this class's fields are
	 * assigned, so it has to return a constant rather than read instance state.
	 */
	@Override
	public int getProviderId()
	{
		// Registration key.
		return ApplicationConstants.PROVIDER_BOX;
	}

	@Override
	public int getColor()
	{
		// Parses the hex string on each call and returns a packed ARGB int; a six-digit value gets
		// full alpha.
		return Color.parseColor( "#3586c6" );
	}

	@Override
	public int getLogo()
	{
		return R.drawable.box_logo;
	}

	@Override
	public String getName()
	{
		return "Box";
	}

	@Override
	public int getPattern()
	{
		return R.drawable.box_pattern;
	}

	@Override
	public String getUrl()
	{
		return "box.com";
	}

}
