/*
 * Registers SelvaFen as a storage provider: it hands out the request objects for each operation
 * and supplies the provider id, branding and name. Each operation getter builds a new object on
 * every call, so per-transfer state such as UploadMethod's cancel flag is never shared between two
 * transfers. Search and share by mail return null, so callers must check before using them.
 */
package com.soltevo.android.providers.impl.selvafen;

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

public class SelvaFenProvider extends Provider {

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
		return null;
	}

	@Override
	public IShareByLinkMethod getShareByLinkMethod() {
		return new ShareByLinkMethod();
	}

	@Override
	public IShareByMailMethod getShareByMailMethod() {
		return null;
	}

	@Override
	public int getProviderId() {
		// Same id that SelvaFenMethod stamps on new entries and that the authentication bean uses
		// to look up accounts.
		return ApplicationConstants.PROVIDER_SELVAFEN;
	}

	@Override
	public int getColor() {
		// Packed ARGB colour int; the leading 0xFF byte makes it fully opaque.
		return 0xFF67aa69;
	}

	@Override
	public int getLogo() {
		return R.drawable.selvafen_logo;
	}

	@Override
	public String getName() {
		return "SelvaFen";
	}

	@Override
	public int getPattern() {
	    return R.drawable.selvafen_pattern;
	}

	@Override
	public String getUrl() {
		// Bare host name with no scheme.
		return "selvafen.com";
	}

}
