/*
 * Turns a stored entry into the name the file browser shows. Virtual root folders of the drive and
 * local providers get fixed labels, with the drive labels read by position from a string array
 * resource. A zero-size drive file that is not a folder gets ".pdf" added, any other entry keeps
 * its stored name, and a null entry gives "[ERROR]".
 */
package com.soltevo.android.ui.filebrowser;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.database.dao.RemoteEntry;

public class FileNameModifier {

  public static String modify(RemoteEntry entry) {
    String retVal;
    if (entry == null) {
      retVal = "[ERROR]";
    } else {
      retVal = entry.getName();
      if (entry.getProviderId() == ApplicationConstants.PROVIDER_DRIVE) {
        if (entry.getVirtualFolder()) {
          String[] rootFolderNames = StartupApplication.getContext().getResources()
              .getStringArray(R.array.drive_root_folders);
          if (entry.getRemoteId().equals("REMOTE_ID_MY_FILES")) {
            // The three drive virtual roots take entries 0, 1 and 2 of drive_root_folders; any
            // other virtual remote id keeps the entry's own name.
            retVal = rootFolderNames[0];
          } else if (entry.getRemoteId().equals("REMOTE_ID_SHARED_WITH_ME")) {
            retVal = rootFolderNames[1];
          } else if (entry.getRemoteId().equals("REMOTE_ID_RECENTLY_OPEND")) {
            retVal = rootFolderNames[2];
          }
        } else {
          // A drive file with size 0 that is not a folder gets a suffix, so "Report" with size 0
          // is shown as "Report.pdf".
          if (entry.getSize() == 0L && !entry.getFolder()) {
            retVal += ".pdf";
          }
        }
      } else if (entry.getProviderId() == ApplicationConstants.PROVIDER_LOCAL && entry.getVirtualFolder()) {
        // This test is a prefix match, so any remote id starting with REMOTE_ID_HOME becomes
        // "Home", while "Root" needs an exact match.
        if (entry.getRemoteId().startsWith("REMOTE_ID_HOME")) {
          retVal = "Home";
        } else if (entry.getRemoteId().equals("REMOTE_ID_ROOT")) {
          retVal = "Root";
        }
      }
    }
    return retVal;
  }

}
