/*
 * Declares the app's stored settings for AndroidAnnotations. Each method names one key, and its
 * annotation gives the value read back while that key has never been written. CloudiiPreferences_
 * is the class built from these declarations; it reads and writes the same key names in one
 * SharedPreferences file.
 */
package com.soltevo.android.settings;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultLong;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface CloudiiPreferences {

    @DefaultLong(0)
    long lastAccountId();

    /**
     * 209715200 equals 200 × 1024 × 1024.
     */
    @DefaultLong(209715200)
    long cacheLimit();

    @DefaultString("")
    String refreshRemoteFilesystemIds();

    @DefaultLong(0)
    long lastRemoteFolderId();

    /**
     * Defaults to -1, as lastUploadFolder does, while lastAccountId and lastRemoteFolderId default
     * to 0. An unset value can therefore be told apart from a stored 0 here.
     */
    @DefaultLong(-1)
    long lastUploadAccount();

    @DefaultLong(-1)
    long lastUploadFolder();

    @DefaultString("")
    String onlineBackupPassword();

    @DefaultString("")
    String salt();

    @DefaultString("")
    String iv();

    @DefaultBoolean(false)
    boolean useEncryption();

    @DefaultBoolean(false)
    boolean boughtLicenseKey();

    @DefaultBoolean(false)
    boolean onlineBackupPasswordConflict();

    @DefaultBoolean(false)
    boolean useOnlineBackup();

    /**
     * One of the settings that reads true until something writes false; refreshFolders, firstStart
     * and allowStatistics behave the same way.
     */
    @DefaultBoolean(true)
    boolean useOnlineBackupPush();

    @DefaultBoolean(false)
    boolean useBackButtonTwice();

    @DefaultBoolean(true)
    boolean refreshFolders();

    @DefaultLong(0)
    long currentAppVersion();

    @DefaultBoolean(false)
    boolean secureReset();

    @DefaultBoolean(false)
    boolean discountShown();

    @DefaultBoolean(true)
    boolean firstStart();

    @DefaultBoolean(false)
    boolean showedRestoreBackup();

    /**
     * An int key. The value must be written through an int field, because a long stored under it
     * would not read back through the int accessor.
     */
    @DefaultInt(20)
    int pinTimeout();

    @DefaultLong(0)
    long pinCorrectlyEnteredAt();

    @DefaultInt(0)
    int pinEnteredXTimesWrong();

    /**
     * The only string setting with a non-empty default, returned until a value is written.
     */
    @DefaultString("0000")
    String pinPassword();

    @DefaultBoolean(false)
    boolean usePin();

    @DefaultBoolean(true)
    boolean allowStatistics();

    @DefaultBoolean(false)
    boolean useMobileNetwork();

    @DefaultBoolean(false)
    boolean singleDownloadFolder();

    @DefaultString("")
    String downloadFolder();

    @DefaultString("")
    String downloadFolderForAccounts();

    @DefaultBoolean(false)
    boolean checkedPromotionCode();

    @DefaultBoolean(false)
    boolean cameraUploadVideos();

    @DefaultString("")
    String cameraFolder();

    @DefaultBoolean(false)
    boolean cameraUploadServiceInstagram();

    @DefaultBoolean(false)
    boolean cameraUploadServiceCameraZOOMFX();

    @DefaultBoolean(false)
    boolean cameraUploadServiceCymera();

    @DefaultString("")
    String parseUser();

    @DefaultBoolean(false)
    boolean performedSwipingTutorial();
}
