/*
 * Describes this storage provider to the rest of the app: its id, name, colour, images and URL,
 * and which file operations it offers. Each getter for an operation returns a new instance, so
 * per-transfer state such as a download's cancel flag is never shared between calls.
 */
package com.soltevo.android.providers.impl.copy;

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

public class CopyProvider extends Provider {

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
    // Null means this provider offers no copy operation; search and share by mail are handled the
    // same way.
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
    // The same id that the authentication bean uses to look up this provider and to tag its
    // accounts.
    return ApplicationConstants.PROVIDER_COPY;
  }

  @Override
  public int getColor() {
    // Parses the hex string into a packed ARGB int with full alpha.
    return Color.parseColor("#f68121");
  }

  @Override
  public int getLogo() {
    return R.drawable.copy_logo;
  }

  @Override
  public String getName() {
    return "Copy";
  }

  @Override
  public int getPattern() {
    return R.drawable.copy_pattern;
  }

  @Override
  public String getUrl() {
    // A bare host name with no scheme.
    return "torrinor.com";
  }

}
