/*
 * Describes the plain WebDAV provider to the rest of the app: the same provider id the
 * authentication bean reports, a brand colour parsed from a hex string, logo and pattern
 * drawables, a display name and public site, and an empty WebDAV path. That empty path makes
 * getBaseUrl in WebDavMethod place entries directly under the account host.
 */
package com.soltevo.android.providers.impl.webdav;

import android.graphics.Color;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;

public class WebDavProvider extends BaseWebDavProvider {

    @Override
    public int getProviderId() {
        return ApplicationConstants.PROVIDER_WEBDAV;
    }

    @Override
    public int getColor() {
        return Color.parseColor("#9b1b87");
    }

    @Override
    public int getLogo() {
        return R.drawable.ftp_webdav_logo;
    }

    @Override
    public String getName() {
        return "WebDAV";
    }

    @Override
    public int getPattern() {
        return R.drawable.ftp_webdav_pattern;
    }

    @Override
    protected String getWebDavPath() {
        return "";
    }

    @Override
    public String getUrl() {
        return "webdav.org";
    }

}
