/*
 * Wraps one private SharedPreferences file with typed accessors. Each reader method names a key
 * and a default, and the nested editor exposes the same keys for writing. Reads go through the
 * returned field objects, which give the default here while nothing is stored under the key.
 * Writes start with edit(), which wraps the same preferences in a new editor whose staged changes
 * reach the file when it is applied. Each reader's key string must equal the key in the editor
 * method of the same name, or writes land under an entry the reader never sees.
 */
package com.soltevo.android;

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
 * Shared pref class.
 * Gives access to all stored pref values and their defaults.
 */
public final class Preferences_
    extends SharedPreferencesHelper
{


    /**
     * The file name comes from the runtime class of the given context, so contexts of different
     * classes read and write separate preference files. For example, package
     * com.soltevo.android with context class com.soltevo.android.ui.Main gives the file
     * "ui.Main_Preferences".
     */
    public Preferences_(Context context) {
        super(context.getSharedPreferences(getLocalClassName(context)+"_Preferences", Context.MODE_PRIVATE));
    }

    /**
     * Strips the package prefix from the context's class name so it can name the file. The prefix
     * is removed only when the class name starts with the package, is longer than it and has a dot
     * right after it. For package com.soltevo.android (length 19), class com.soltevo.android.Main
     * gives Main. Class com.soltevo.androidx.Foo has 'x' at index 19, fails the dot check and is
     * returned whole, as is any class outside the package.
     */
    private static String getLocalClassName(Context context) {
        String pkg = context.getPackageName();
        String cls = context.getClass().getName();
        int packageLen = pkg.length();

        // The length test sits before charAt, and || stops at the first true test, so a class name
        // exactly as long as the package is never indexed past its end.
        if ((!cls.startsWith(pkg))||(cls.length() <= packageLen)|| (cls.charAt(packageLen)!= '.')) {
            return cls;
        }
        // The +1 drops the separating dot as well as the package.
        return cls.substring((packageLen + 1));
    }

    /**
     * Each call returns a new editor wrapping the same SharedPreferences this helper reads from.
     */
    public PreferencesEditor_ edit() {
        return new PreferencesEditor_(getSharedPreferences());
    }

    public BooleanPrefField allowStatistics() {
        // Reads true while nothing has been stored, so this option is on until it is written false
        // through the editor.
        return booleanField("allowStatistics", true);
    }

    public StringPrefField backupPassword() {
        // Falls back on the four-character string "0000" while unset; pin() uses the same default.
        return stringField("backupPassword", "0000");
    }

    public BooleanPrefField boughtApp() {
        return booleanField("boughtApp", false);
    }

    public LongPrefField cacheLimit() {
        // 200*1024*1024 is evaluated in int arithmetic as 209,715,200 and only then widened to
        // long. That fits in an int, but raising a factor far enough would overflow before the
        // widening unless one operand is made a long.
        return longField("cacheLimit", (200*1024*1024));
    }

    public LongPrefField currentAppVersion() {
        // Gives 0 until a value is stored, as do licenseCreatedAt and
        // potentialLinkBugFromOldVersion.
        return longField("currentAppVersion", 0);
    }


    public BooleanPrefField doNotAskRestoreBackupAgain() {
        return booleanField("doNotAskRestoreBackupAgain", false);
    }

    public StringPrefField downloadFolder() {
        // The default is the empty string, so a reader cannot tell an unset folder from one stored
        // as empty. The same holds for the other string keys with an empty default.
        StringPrefField stringField = stringField("downloadFolder", "");
        return stringField;
    }

    public BooleanPrefField downloadToCache() {
        return booleanField("downloadToCache", true);
    }

    public BooleanPrefField enableLabs() {
        return booleanField("enableLabs", false);
    }

    public BooleanPrefField enableWebdav() {
        return booleanField("enableWebdav", false);
    }

    public BooleanPrefField firstAppStart() {
        // True on a fresh file and stays true until something writes it false through the editor's
        // firstAppStart().
        return booleanField("firstAppStart", true);
    }

    public BooleanPrefField fixedPotentialLinkBugs() {
        return booleanField("fixedPotentialLinkBugs", false);
    }


    public StringPrefField gcmRegistrationId() {
        // Empty until written, so an empty result is the only sign that no registration id has
        // been stored.
        return stringField("gcmRegistrationId", "");
    }

    public StringPrefField gcmSenders() {
        return stringField("gcmSenders", "");
    }

    public StringPrefField googleAccount() {
        return stringField("googleAccount", "");
    }

    public LongPrefField lastUploadAccount() {
        // Gives -1 while no value is stored under this key; lastUploadFolder uses the same
        // default.
        return longField("lastUploadAccount", -1);
    }

    public LongPrefField lastUploadFolder() {
        return longField("lastUploadFolder", -1);
    }

    public LongPrefField licenseCreatedAt() {
        LongPrefField longField = longField("licenseCreatedAt", 0);
        return longField;
    }

    public BooleanPrefField onlineBackupPasswordConflict() {
        return booleanField("onlineBackupPasswordConflict", false);
    }

    public StringPrefField parseChannel() {
        return stringField("parseChannel", "");
    }

    public BooleanPrefField performedSwipingTutorial() {
        return booleanField("performedSwipingTutorial", false);
    }

    public BooleanPrefField photoSyncUploadVideos() {
        return booleanField("photoSyncUploadVideos", false);
    }

    public StringPrefField pin() {
        return stringField("pin", "0000");
    }

    public IntPrefField pinTimeout() {
        // The only int-typed key. It must be written through the editor's pinTimeout(), which
        // writes an int, because SharedPreferences throws ClassCastException when a key is read
        // with a type other than the one it was stored with. The same rule holds for each long and
        // boolean key.
        return intField("pinTimeout", 20);
    }

    public LongPrefField potentialLinkBugFromOldVersion() {
        return longField("potentialLinkBugFromOldVersion", 0);
    }

    public BooleanPrefField showCloudiiNeedsNoPassword() {
        return booleanField("showCloudiiNeedsNoPassword", true);
    }

    public BooleanPrefField showedDropboxMultipleAccountsProblem() {
        return booleanField("showedDropboxMultipleAccountsProblem", false);
    }

    public BooleanPrefField useBackButtonTwice() {
        return booleanField("useBackButtonTwice", false);
    }

    public BooleanPrefField useMobileNetwork() {
        return booleanField("useMobileNetwork", false);
    }

    public BooleanPrefField useOnlineBackup() {
        return booleanField("useOnlineBackup", false);
    }

    public BooleanPrefField usePin() {
        return booleanField("usePin", false);
    }

    public BooleanPrefField usePushAccountManagment() {
        // Defaults to true, like allowStatistics, downloadToCache, firstAppStart and
        // showCloudiiNeedsNoPassword. These five are all the true defaults here; every other
        // boolean key defaults to false.
        BooleanPrefField booleanField = booleanField("usePushAccountManagment", true);
        return booleanField;
    }

    /**
     * Write side of the same keys. Each method returns a field bound to this editor, and each
     * field's setter returns the editor, so several puts can be chained before applying.
     */
    public static final class PreferencesEditor_
        extends EditorHelper<PreferencesEditor_>
    {


        /**
         * Package-private, so code outside this package gets an editor only through edit().
         */
        PreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<PreferencesEditor_> allowStatistics() {
            // Editor methods carry no defaults. A default applies only when reading through the
            // outer class, and a value put here replaces it.
            BooleanPrefEditorField booleanField = super.booleanField("allowStatistics");
            return booleanField;
        }

        public StringPrefEditorField<PreferencesEditor_> backupPassword() {
            return stringField("backupPassword");
        }

        public BooleanPrefEditorField<PreferencesEditor_> boughtApp() {
            BooleanPrefEditorField booleanField = super.booleanField("boughtApp");
            return booleanField;
        }

        public LongPrefEditorField<PreferencesEditor_> cacheLimit() {
            // Takes a long. Once applied, the value put here is what the outer cacheLimit() reads
            // in place of its 200*1024*1024 default.
            return longField("cacheLimit");
        }

        public LongPrefEditorField<PreferencesEditor_> currentAppVersion() {
            return longField("currentAppVersion");
        }

        public BooleanPrefEditorField<PreferencesEditor_> doNotAskRestoreBackupAgain() {
            BooleanPrefEditorField booleanField = super.booleanField("doNotAskRestoreBackupAgain");
            return booleanField;
        }

        public StringPrefEditorField<PreferencesEditor_> downloadFolder() {
            StringPrefEditorField stringField = stringField("downloadFolder");
            return stringField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> downloadToCache() {
            BooleanPrefEditorField booleanField = super.booleanField("downloadToCache");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> enableLabs() {
            BooleanPrefEditorField booleanField = super.booleanField("enableLabs");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> enableWebdav() {
            BooleanPrefEditorField booleanField = super.booleanField("enableWebdav");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> firstAppStart() {
            BooleanPrefEditorField booleanField = super.booleanField("firstAppStart");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> fixedPotentialLinkBugs() {
            BooleanPrefEditorField booleanField = super.booleanField("fixedPotentialLinkBugs");
            return booleanField;
        }


        public StringPrefEditorField<PreferencesEditor_> gcmRegistrationId() {
            return stringField("gcmRegistrationId");
        }

        public StringPrefEditorField<PreferencesEditor_> gcmSenders() {
            return stringField("gcmSenders");
        }

        public StringPrefEditorField<PreferencesEditor_> googleAccount() {
            return stringField("googleAccount");
        }

        public LongPrefEditorField<PreferencesEditor_> lastUploadAccount() {
            return longField("lastUploadAccount");
        }

        public LongPrefEditorField<PreferencesEditor_> lastUploadFolder() {
            return longField("lastUploadFolder");
        }

        public LongPrefEditorField<PreferencesEditor_> licenseCreatedAt() {
            LongPrefEditorField longField = longField("licenseCreatedAt");
            return longField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> onlineBackupPasswordConflict() {
            BooleanPrefEditorField booleanField = super.booleanField("onlineBackupPasswordConflict");
            return booleanField;
        }

        public StringPrefEditorField<PreferencesEditor_> parseChannel() {
            return stringField("parseChannel");
        }

        public BooleanPrefEditorField<PreferencesEditor_> performedSwipingTutorial() {
            BooleanPrefEditorField booleanField = super.booleanField("performedSwipingTutorial");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> photoSyncUploadVideos() {
            BooleanPrefEditorField booleanField = super.booleanField("photoSyncUploadVideos");
            return booleanField;
        }

        public StringPrefEditorField<PreferencesEditor_> pin() {
            return stringField("pin");
        }

        public IntPrefEditorField<PreferencesEditor_> pinTimeout() {
            // Must stay intField to match the int that the outer pinTimeout() reads under the same
            // key.
            return intField("pinTimeout");
        }

        public LongPrefEditorField<PreferencesEditor_> potentialLinkBugFromOldVersion() {
            return longField("potentialLinkBugFromOldVersion");
        }

        public BooleanPrefEditorField<PreferencesEditor_> showCloudiiNeedsNoPassword() {
            BooleanPrefEditorField booleanField = super.booleanField("showCloudiiNeedsNoPassword");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> showedDropboxMultipleAccountsProblem() {
            BooleanPrefEditorField booleanField = super.booleanField("showedDropboxMultipleAccountsProblem");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> useBackButtonTwice() {
            BooleanPrefEditorField booleanField = super.booleanField("useBackButtonTwice");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> useMobileNetwork() {
            BooleanPrefEditorField booleanField = super.booleanField("useMobileNetwork");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> useOnlineBackup() {
            BooleanPrefEditorField booleanField = super.booleanField("useOnlineBackup");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> usePin() {
            BooleanPrefEditorField booleanField = super.booleanField("usePin");
            return booleanField;
        }

        public BooleanPrefEditorField<PreferencesEditor_> usePushAccountManagment() {
            // The key string must match the outer reader character for character, including its
            // spelling, or written values are never read back.
            BooleanPrefEditorField booleanField = super.booleanField("usePushAccountManagment");
            return booleanField;
        }
    }

}
