/*
 * Declares typed app settings for AndroidAnnotations, which generates a SharedPreferences-backed
 * accessor class from this @SharedPref interface. Each method name becomes a key, and its
 * annotation gives the value returned until something is stored.
 */
package com.soltevo.android;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultLong;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface Preferences {

    @DefaultBoolean(false)
    boolean performedSwipingTutorial();
	
    @DefaultString("")
	String parseChannel();

    @DefaultString("")
    String googleAccount();

    @DefaultBoolean(true)
    boolean allowStatistics();

    @DefaultInt(20)
	int pinTimeout();
    
    /**
     * pin and backupPassword both default to the four-character string 0000.
     */
    @DefaultString("0000")
    String pin();
    
    @DefaultBoolean(false)
    boolean usePin();
    
    @DefaultLong(0)
    long licenseCreatedAt();
 
    @DefaultString("")
    String gcmRegistrationId();
    
    @DefaultString("")
    String gcmSenders();

    @DefaultBoolean(true)
    boolean firstAppStart();

    @DefaultLong(0)
    long currentAppVersion();

    /**
     * Both upload settings default to -1, while the other long settings default to 0 or a positive
     * limit.
     */
    @DefaultLong(-1)
    long lastUploadAccount();

    @DefaultLong(-1)
    long lastUploadFolder();

    @DefaultLong(0)
    long potentialLinkBugFromOldVersion();

    @DefaultBoolean(false)
    boolean fixedPotentialLinkBugs();

    @DefaultBoolean(false)
    boolean onlineBackupPasswordConflict();

    @DefaultBoolean(false)
    boolean enableWebdav();

    @DefaultBoolean(false)
    boolean useOnlineBackup();

    @DefaultBoolean(true)
    boolean usePushAccountManagment();

    /**
     * The default works out to 200 × 1024 × 1024 = 209,715,200.
     */
    @DefaultLong(200 * 1024 * 1024)
    long cacheLimit();

    @DefaultBoolean(true)
    boolean downloadToCache();

    @DefaultBoolean(true)
    boolean showCloudiiNeedsNoPassword();

    @DefaultBoolean(false)
    boolean doNotAskRestoreBackupAgain();

    @DefaultBoolean(false)
    boolean photoSyncUploadVideos();

    @DefaultBoolean(false)
    boolean showedDropboxMultipleAccountsProblem();
    
    @DefaultBoolean(false)
    boolean enableLabs();
    
    @DefaultString("0000")
    String backupPassword();
    
    @DefaultBoolean(false)
    boolean boughtApp();

	@DefaultBoolean(false)
	boolean useMobileNetwork();
	
	@DefaultBoolean(false)
	boolean useBackButtonTwice();

    @DefaultString("")
    String downloadFolder();
}
