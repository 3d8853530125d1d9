/*
 * Gives typed access to one SharedPreferences file holding the keys declared in
 * CloudiiPreferences. Each read accessor returns a field object bound to a key string and to a
 * default that mirrors the interface annotation. edit() returns CloudiiPreferencesEditor_, whose
 * methods return editor fields for the same keys. Both halves share the SharedPreferences object
 * chosen in the constructor. Key strings are written out literally in both halves, so a key
 * changed in only one half reads and writes different entries.
 */
package com.soltevo.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Extends the AndroidAnnotations helper that supplies booleanField, intField, longField,
 * stringField and getSharedPreferences, all used below.
 */
public final class CloudiiPreferences_
    extends SharedPreferencesHelper {
  
  /**
   * The file name depends on the concrete class of context, not only on the app. An Activity and
   * the Application give different files, so values written through one are not seen through the
   * other. For example, package "com.soltevo.android" with class
   * "com.soltevo.android.ui.MainActivity" gives "ui.MainActivity_CloudiiPreferences".
   * MODE_PRIVATE keeps the file to this app.
   */
  public CloudiiPreferences_(Context context) {
    // getLocalClassName has to be static because it runs inside the super(...) argument, before
    // this object exists.
    super(context.getSharedPreferences(getLocalClassName(context) + "_CloudiiPreferences", Context.MODE_PRIVATE));
  }
  
  /**
   * Strips the package name and its dot from the front of the context's class name. A class
   * outside the package keeps its full name: for package "com.a" and class "com.ab.X", startsWith
   * holds, but charAt(5) is 'b', not '.', so "com.ab.X" is returned whole.
   */
  private static String getLocalClassName(Context context) {
    String packageName = context.getPackageName();
    String className = context.getClass().getName();
    int packageLen = packageName.length();
    // The length test keeps charAt in range. A class name equal to the package name has no
    // character at packageLen and would throw StringIndexOutOfBoundsException, but the
    // short-circuiting || returns before charAt runs.
    if ((!className.startsWith(packageName)) || (className.length() <= packageLen) || (className.charAt(packageLen) != '.')) {
      return className;
    }
    // packageLen + 1 skips the dot found at packageLen.
    return className.substring(packageLen + 1);
  }
  
  /**
   * Each call builds a new editor over the same SharedPreferences that the read accessors use.
   */
  public CloudiiPreferences_.CloudiiPreferencesEditor_ edit() {
    return new CloudiiPreferences_.CloudiiPreferencesEditor_(getSharedPreferences());
  }
  
  /**
   * Every read accessor builds a new field object from its key and default on each call. Keep each
   * default in step with the matching annotation in CloudiiPreferences, which here is true.
   */
  public BooleanPrefField allowStatistics() {
    return (booleanField("allowStatistics", true));
  }
  
  public BooleanPrefField boughtLicenseKey() {
    return (booleanField("boughtLicenseKey", false));
  }
  
  public LongPrefField cacheLimit() {
    // The int literal is widened to long. It is below Integer.MAX_VALUE, so it fits without an L
    // suffix, but a default above that limit would need one.
    return (longField("cacheLimit", 209715200));
  }
  
  public StringPrefField cameraFolder() {
    return (stringField("cameraFolder", ""));
  }
  
  public BooleanPrefField cameraUploadServiceCameraZOOMFX() {
    return (booleanField("cameraUploadServiceCameraZOOMFX", false));
  }
  
  public BooleanPrefField cameraUploadServiceCymera() {
    return (booleanField("cameraUploadServiceCymera", false));
  }
  
  public BooleanPrefField cameraUploadServiceInstagram() {
    return (booleanField("cameraUploadServiceInstagram", false));
  }
  
  public BooleanPrefField cameraUploadVideos() {
    return (booleanField("cameraUploadVideos", false));
  }
  
  public BooleanPrefField checkedPromotionCode() {
    return (booleanField("checkedPromotionCode", false));
  }
  
  public LongPrefField currentAppVersion() {
    return (longField("currentAppVersion", 0));
  }
  
  public BooleanPrefField discountShown() {
    return (booleanField("discountShown", false));
  }
  
  public StringPrefField downloadFolder() {
    return (stringField("downloadFolder", ""));
  }
  
  public StringPrefField downloadFolderForAccounts() {
    return (stringField("downloadFolderForAccounts", ""));
  }
  
  /**
   * An unset key reads true here; in this class only allowStatistics, firstStart, refreshFolders
   * and useOnlineBackupPush default to true.
   */
  public BooleanPrefField firstStart() {
    return (booleanField("firstStart", true));
  }
  
  public StringPrefField iv() {
    return (stringField("iv", ""));
  }
  
  public LongPrefField lastAccountId() {
    return (longField("lastAccountId", 0));
  }
  
  public LongPrefField lastRemoteFolderId() {
    return (longField("lastRemoteFolderId", 0));
  }
  
  /**
   * Defaults to -1, as lastUploadFolder does. The other long keys default to 0, except cacheLimit.
   */
  public LongPrefField lastUploadAccount() {
    return (longField("lastUploadAccount", -1));
  }
  
  public LongPrefField lastUploadFolder() {
    return (longField("lastUploadFolder", -1));
  }
  
  public StringPrefField onlineBackupPassword() {
    return (stringField("onlineBackupPassword", ""));
  }
  
  public BooleanPrefField onlineBackupPasswordConflict() {
    return (booleanField("onlineBackupPasswordConflict", false));
  }
  
  public StringPrefField parseUser() {
    return (stringField("parseUser", ""));
  }
  
  public BooleanPrefField performedSwipingTutorial() {
    return (booleanField("performedSwipingTutorial", false));
  }
  
  public LongPrefField pinCorrectlyEnteredAt() {
    return (longField("pinCorrectlyEnteredAt", 0));
  }
  
  /**
   * Read with intField. If a long is stored under this key, SharedPreferences throws
   * ClassCastException on the int read.
   */
  public IntPrefField pinEnteredXTimesWrong() {
    return (intField("pinEnteredXTimesWrong", 0));
  }
  
  /**
   * Every other stringField in this class defaults to the empty string; this one defaults to
   * "0000".
   */
  public StringPrefField pinPassword() {
    return (stringField("pinPassword", "0000"));
  }
  
  /**
   * One of two int keys, the other being pinEnteredXTimesWrong; all other numeric keys go through
   * longField.
   */
  public IntPrefField pinTimeout() {
    return (intField("pinTimeout", 20));
  }
  
  public BooleanPrefField refreshFolders() {
    return (booleanField("refreshFolders", true));
  }
  
  public StringPrefField refreshRemoteFilesystemIds() {
    return (stringField("refreshRemoteFilesystemIds", ""));
  }
  
  public StringPrefField salt() {
    return (stringField("salt", ""));
  }
  
  public BooleanPrefField secureReset() {
    return (booleanField("secureReset", false));
  }
  
  public BooleanPrefField showedRestoreBackup() {
    return (booleanField("showedRestoreBackup", false));
  }
  
  public BooleanPrefField singleDownloadFolder() {
    return (booleanField("singleDownloadFolder", false));
  }
  
  public BooleanPrefField useBackButtonTwice() {
    return (booleanField("useBackButtonTwice", false));
  }
  
  public BooleanPrefField useEncryption() {
    return (booleanField("useEncryption", false));
  }
  
  public BooleanPrefField useMobileNetwork() {
    return (booleanField("useMobileNetwork", false));
  }
  
  public BooleanPrefField useOnlineBackup() {
    return (booleanField("useOnlineBackup", false));
  }
  
  public BooleanPrefField useOnlineBackupPush() {
    return (booleanField("useOnlineBackupPush", true));
  }
  
  /**
   * Last read accessor. Any key added to the interface needs a read method here and a matching
   * editor method below.
   */
  public BooleanPrefField usePin() {
    return (booleanField("usePin", false));
  }
  
  /**
   * Editor whose methods return typed editor fields for the same keys as the read accessors. The
   * generic parameter is this editor type itself, so a field can hand the editor back after a
   * write.
   */
  public static final class CloudiiPreferencesEditor_
      extends EditorHelper<CloudiiPreferences_.CloudiiPreferencesEditor_> {
    
    /**
     * Package-private, so callers get an editor only through edit(), which passes in the shared
     * SharedPreferences.
     */
    CloudiiPreferencesEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    /**
     * Editor fields take only the key, with no default. The key must be spelled exactly as in the
     * read accessor above, or the write lands under a different entry.
     */
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> allowStatistics() {
      return (booleanField("allowStatistics"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> boughtLicenseKey() {
      return (booleanField("boughtLicenseKey"));
    }
    
    /**
     * Uses longField to match the read side. Writing this key as an int would make later reads
     * through the long accessor throw ClassCastException.
     */
    public LongPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> cacheLimit() {
      return (longField("cacheLimit"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> cameraFolder() {
      return (stringField("cameraFolder"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> cameraUploadServiceCameraZOOMFX() {
      return (booleanField("cameraUploadServiceCameraZOOMFX"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> cameraUploadServiceCymera() {
      return (booleanField("cameraUploadServiceCymera"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> cameraUploadServiceInstagram() {
      return (booleanField("cameraUploadServiceInstagram"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> cameraUploadVideos() {
      return (booleanField("cameraUploadVideos"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> checkedPromotionCode() {
      return (booleanField("checkedPromotionCode"));
    }
    
    public LongPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> currentAppVersion() {
      return (longField("currentAppVersion"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> discountShown() {
      return (booleanField("discountShown"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> downloadFolder() {
      return (stringField("downloadFolder"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> downloadFolderForAccounts() {
      return (stringField("downloadFolderForAccounts"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> firstStart() {
      return (booleanField("firstStart"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> iv() {
      return (stringField("iv"));
    }
    
    public LongPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> lastAccountId() {
      return (longField("lastAccountId"));
    }
    
    public LongPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> lastRemoteFolderId() {
      return (longField("lastRemoteFolderId"));
    }
    
    public LongPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> lastUploadAccount() {
      return (longField("lastUploadAccount"));
    }
    
    public LongPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> lastUploadFolder() {
      return (longField("lastUploadFolder"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> onlineBackupPassword() {
      return (stringField("onlineBackupPassword"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> onlineBackupPasswordConflict() {
      return (booleanField("onlineBackupPasswordConflict"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> parseUser() {
      return (stringField("parseUser"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> performedSwipingTutorial() {
      return (booleanField("performedSwipingTutorial"));
    }
    
    public LongPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> pinCorrectlyEnteredAt() {
      return (longField("pinCorrectlyEnteredAt"));
    }
    
    /**
     * Uses intField to match the int read accessor for the same key.
     */
    public IntPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> pinEnteredXTimesWrong() {
      return (intField("pinEnteredXTimesWrong"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> pinPassword() {
      return (stringField("pinPassword"));
    }
    
    /**
     * Written as an int, like its read accessor, so the stored type stays the same for both.
     */
    public IntPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> pinTimeout() {
      return (intField("pinTimeout"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> refreshFolders() {
      return (booleanField("refreshFolders"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> refreshRemoteFilesystemIds() {
      return (stringField("refreshRemoteFilesystemIds"));
    }
    
    public StringPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> salt() {
      return (stringField("salt"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> secureReset() {
      return (booleanField("secureReset"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> showedRestoreBackup() {
      return (booleanField("showedRestoreBackup"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> singleDownloadFolder() {
      return (booleanField("singleDownloadFolder"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> useBackButtonTwice() {
      return (booleanField("useBackButtonTwice"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> useEncryption() {
      return (booleanField("useEncryption"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> useMobileNetwork() {
      return (booleanField("useMobileNetwork"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> useOnlineBackup() {
      return (booleanField("useOnlineBackup"));
    }
    
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> useOnlineBackupPush() {
      return (booleanField("useOnlineBackupPush"));
    }
    
    /**
     * Last editor field. A key left without an editor method here can still be read but cannot be
     * written through this editor.
     */
    public BooleanPrefEditorField<CloudiiPreferences_.CloudiiPreferencesEditor_> usePin() {
      return (booleanField("usePin"));
    }
    
  }
  
}
