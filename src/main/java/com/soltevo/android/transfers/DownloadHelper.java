/*
 * Works out where downloaded files go on external storage, and where the app's cache folder on
 * external storage is. getDownloadLocalFile joins the name from FileNameModifier with a folder
 * taken from preferences. That folder is the single global download folder or, when per-account
 * folders are in use, the entry for the remote entry's account. If no folder is found, it falls
 * back to "Download" under the storage root and stores that as the global folder. getSDRoot and
 * getCacheDirectory both start from the external storage directory with a trailing separator.
 */
package com.soltevo.android.transfers;

import android.os.Environment;

import com.soltevo.android.CloudiiService;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.settings.PreferenceMapper;
import com.soltevo.android.ui.filebrowser.FileNameModifier;

import java.io.File;
import java.util.List;

public class DownloadHelper {

    public static File getDownloadLocalFile(RemoteEntry remoteEntry) {
        // FileNameModifier gives Google Drive's size-0 documents their ".pdf"; no other name changes.
        String fileNewName = FileNameModifier.modify(remoteEntry);
        // check if download folder is set
        String downloadFolder = null;

        // With per-account folders, the list is searched for the first entry whose account id
        // matches the entry's account; if nothing matches, downloadFolder stays null.
        if (!CloudiiService.getPreferences().singleDownloadFolder()
                .get()) {
            List<String> lst = PreferenceMapper
                    .toStringList(CloudiiService.getPreferences()
                            .downloadFolderForAccounts().get());
            for (String str : lst)
                if (PreferenceMapper.getAccountId(str) == remoteEntry
                        .getAccountId()) {
                    downloadFolder = PreferenceMapper.getFolder(str);
                    break;
                }
        } else {
            downloadFolder = CloudiiService.getPreferences().downloadFolder()
                    .get();
        }
        // The fallback is written to the global downloadFolder preference even in per-account
        // mode, so later calls in single-folder mode find it already set.
        if (downloadFolder == null || downloadFolder.length() == 0) {
            File downloadFolderFile = new File(getSDRoot(), "Download"
                    + File.separator);
            downloadFolder = downloadFolderFile.getAbsolutePath();
            CloudiiService.getPreferences().downloadFolder()
                    .put(downloadFolder);
        }
        return new File(downloadFolder, fileNewName);
    }

    public static File getSDRoot() {
        String separator = File.separator;
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Adds a trailing separator only when missing, so "/storage/x" becomes "/storage/x/" and
        // "/storage/x/" stays unchanged.
        if (sdcardPath.charAt(sdcardPath.length() - 1) != File.separatorChar) {
            sdcardPath += separator;
        }
        return new File(sdcardPath);
    }

    public static File getCacheDirectory()
    {
        String separator = File.separator;
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (sdcardPath.charAt(sdcardPath.length() - 1) != File.separatorChar) {
            sdcardPath += separator;
        }
        // Builds <storage>/Android/data/<package name>/cache/, using the package name of the
        // application context.
        sdcardPath = sdcardPath +
                "Android" + separator +
                "data" + separator +
                StartupApplication.getContext().getPackageName() + separator +
                "cache"+separator;
        File f = new File(sdcardPath);
        // mkdirs creates any missing parent folders as well; its result is not checked, so the
        // returned File may not exist.
        if(!f.exists()) {
            f.mkdirs();
        }
        return f;
    }
}
