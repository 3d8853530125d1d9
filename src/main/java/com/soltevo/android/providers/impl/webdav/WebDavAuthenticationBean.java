/*
 * Supplies the plain WebDAV variant of the authentication bean: it reports the WebDAV provider id,
 * an empty WebDAV path, and a new WebDavDialog on every getDialog call.
 */
package com.soltevo.android.providers.impl.webdav;

import com.soltevo.android.ApplicationConstants;
import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.googlecode.androidannotations.annotations.EBean;

@EBean
public class WebDavAuthenticationBean extends BaseWebDavAuthenticationBean {

    @Override
    protected String getWebDavPath() {
        return "";
    }

    @Override
    public int getProviderId() {
        return ApplicationConstants.PROVIDER_WEBDAV;
    }

    @Override
    public BetterDialogFragment getDialog() {
        return new WebDavDialog();
    }
}
