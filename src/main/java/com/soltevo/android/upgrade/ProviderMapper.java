package com.soltevo.android.upgrade;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.dao.OldAccount;

/**
 * Maps the service codes of the old database (OldAccount's constants) to the provider ids of
 * ApplicationConstants.
 */
public class ProviderMapper {

    /**
     * @return the provider id, or 0 for a code the old version did not have
     */
    public static int getProviderId(int oldServiceCode) {
        switch (oldServiceCode) {
            case OldAccount.DROPBOX:
                return ApplicationConstants.PROVIDER_DROPBOX;
            case OldAccount.DRIVE:
                return ApplicationConstants.PROVIDER_DRIVE;
            case OldAccount.SKYDRIVE:
                return ApplicationConstants.PROVIDER_SKYDRIVE;
            case OldAccount.BOX:
                return ApplicationConstants.PROVIDER_BOX;
            case OldAccount.OWNCLOUD:
                return ApplicationConstants.PROVIDER_OWN_CLOUD;
            case OldAccount.WEBDAV:
                return ApplicationConstants.PROVIDER_WEBDAV;
            case OldAccount.COPY:
                return ApplicationConstants.PROVIDER_COPY;
            case OldAccount.SELVAFEN:
                return ApplicationConstants.PROVIDER_SELVAFEN;
            case OldAccount.YANDEX:
                return ApplicationConstants.PROVIDER_YANDEX;
            default:
                return 0;
        }
    }
}
