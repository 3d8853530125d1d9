/*
 * Maps a file name to the drawable resource id of its icon by testing the end of the name against
 * groups of extensions, falling back to a blank-file icon; the RemoteEntry overload derives the
 * name through FileNameModifier and substitutes the folder icon for folders.
 */
package com.soltevo.android.ui.filebrowser;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.RemoteEntry;

public class FileExtensionIdentifier {

    /**
     * The extension lookup runs even for folders and its result is then overwritten, so a folder
     * whose derived name ends in ".zip" still gets the folder icon.
     */
    public static int get(RemoteEntry remoteEntry){

        String filename = FileNameModifier.modify(remoteEntry);

        int resId = get(filename);

        if (remoteEntry.getFolder()) {
            resId = R.drawable.ic_filebrowser_folder;
        }

        return resId;
    }

    /**
     * Branches are tested top to bottom and the first match wins; matching is case-sensitive, so
     * "Report.DOCX" falls through to the blank icon while "report.docx" gets the doc icon.
     */
    public static int get(String filename){

        int resId = R.drawable.ic_filebrowser_files_blank;

        if (equalsExtension(filename, new String[] { ".exe" })) {
            resId = R.drawable.ic_filebrowser_exe;

        } else if (equalsExtension(filename, new String[] { ".ai" })) {
            resId = R.drawable.ic_filebrowser_files_ai;

        } else if (equalsExtension(filename, new String[] { ".doc", ".docx" })) {
            resId = R.drawable.ic_filebrowser_files_doc;

        } else if (equalsExtension(filename, new String[] { ".fw" })) {
            resId = R.drawable.ic_filebrowser_files_fw;

        } else if (equalsExtension(filename, new String[] { ".gif" })) {
            resId = R.drawable.ic_filebrowser_files_gif;

        } else if (equalsExtension(filename, new String[] { ".html", ".htm" })) {
            resId = R.drawable.ic_filebrowser_files_html;

        } else if (equalsExtension(filename, new String[] { ".id" })) {
            resId = R.drawable.ic_filebrowser_files_id;

        } else if (equalsExtension(filename, new String[] { ".jpg", ".jpeg" })) {
            resId = R.drawable.ic_filebrowser_files_jpg;

        } else if (equalsExtension(filename, new String[] { ".js" })) {
            resId = R.drawable.ic_filebrowser_files_js;

        } else if (equalsExtension(filename, new String[] { ".php", ".php5" })) {
            resId = R.drawable.ic_filebrowser_files_php;

        } else if (equalsExtension(filename, new String[] { ".png" })) {
            resId = R.drawable.ic_filebrowser_files_png;

        } else if (equalsExtension(filename, new String[] { ".ppt", ".pptx" })) {
            resId = R.drawable.ic_filebrowser_files_ppt;

        } else if (equalsExtension(filename, new String[] { ".psd" })) {
            resId = R.drawable.ic_filebrowser_files_psd;

        } else if (equalsExtension(filename, new String[] { ".pdf" })) {
            resId = R.drawable.ic_filebrowser_files_pdf;

        } else if (equalsExtension(filename, new String[] { ".txt" })) {
            resId = R.drawable.ic_filebrowser_files_txt;

        } else if (equalsExtension(filename, new String[] { ".xls", ".xlsx" })) {
            resId = R.drawable.ic_filebrowser_files_xls;

        } else if (equalsExtension(filename, new String[] { ".avi", ".mp4", ".mov", ".m4v" })) {
            resId = R.drawable.ic_filebrowser_film;

        } else if (equalsExtension(filename, new String[] { ".mp3", ".wma", ".flac" })) {
            resId = R.drawable.ic_filebrowser_music;

        } else if (equalsExtension(filename, new String[] { ".zip", ".rar", ".tar.gz", ".7z" })) {
            // ".tar.gz" is matched as one whole suffix, so "backup.tar.gz" gets the packed icon
            // while "backup.gz" stays blank.
            resId = R.drawable.ic_filebrowser_packed;
        }

        return resId;
    }

    /**
     * True if the name ends with any listed suffix, stopping at the first hit; a null name yields
     * false, so get(String) returns the blank icon for null.
     */
    private static boolean equalsExtension(String filename, String[] extensions) {
        boolean result = false;

        if (filename != null) {
            for (String extension : extensions) {
                if (filename.endsWith(extension)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
