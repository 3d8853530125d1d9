/*
 * Runs one background pass for a link over every configured local folder, gathering the transfers
 * from each folder scan. The link's timestamp is then set to the largest stamp any scan reported,
 * the link and all transfers are stored, and two bus events ask the views to refresh.
 * getRemoteName picks the remote subfolder for a local folder, and getLocalImageFolders builds the
 * folder list from the camera folder preference plus each enabled app folder.
 */
package com.soltevo.android.instantupload;

import android.content.Context;
import android.os.Environment;

import com.soltevo.android.CloudiiService;
import com.soltevo.android.Utils;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.settings.PreferenceMapper;
import com.soltevo.android.transfers.DownloadHelper;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@EBean
public class InstantUploadHelper {

	
	@RootContext 
	Context context;
	@Bean 
	InstantUploadFolder instantUploadFolder;
	public InstantUploadHelper() {}
	
	@AfterInject
	public void afterInject() {
	}
	
	@Background
	public void uploadLink(Link link) {
		List<File> localFolders = getLocalImageFolders();
		List<Transfer> transfers = new ArrayList<Transfer>();
		long largest = 0;
		for( File localFolder : localFolders ) {
			
			// Each folder gets its own remote name, so app folders go to their own subfolders.
			InstantUploadFolder.Result result = instantUploadFolder.upload(localFolder,link,getRemoteName(localFolder));
			if( result.largestFileStamp > largest ) largest = result.largestFileStamp;
			// Scans that returned early or failed give null transfers and are skipped.
			if( result.transfers != null ) transfers.addAll(result.transfers);
		}
		// Set to the maximum over all folders; results from early-returned scans add only 0.
		link.setLastFileTimestamp(largest);
		
		DaoHelper.getLinkDao().update(link);
		DaoHelper.getTransferDao().insertInTx(transfers);
        EventBus.getDefault().post(new RefreshSideMenuEvent());
        EventBus.getDefault().post(new UploadsAddedEvent());
	}
	public static String getRemoteName(File localFolder) {
		String remoteName = null;
		// Tests whether the app folder path starts with this folder's path plus a separator.
		// "/sdcard/Cymera" matches "/sdcard/Cymera/", and a parent like "/sdcard" matches the first
		// check.
		String localPath = localFolder.getAbsolutePath();
		if( ! localPath.endsWith(File.separator) ) {
			localPath += File.separator;
		}
		if( getCameraZoomFolder().startsWith(localPath) ) {
			remoteName = "Camera Zoom FX";
		} else if( getCymeraFolder().startsWith(localPath) ) {
			remoteName = "Cymera";
		} else if( getInstagramFolder().startsWith(localPath) ) {
			remoteName = "Instagram";
		} else {
			// Otherwise a folder gets its own name only when it neither contains nor is contained
			// in the camera path: with camera path "/sdcard/DCIM", "/sdcard/DCIM/Camera" gives
			// null and "/sdcard/Screenshots" gives "Screenshots".
			String path1 = localFolder.getAbsolutePath();
			String path2 = Utils.getCameraPath(CloudiiService.getInstance());
			if(path1 != null && path2 != null && 
					(!path1.contains(path2) && !path2.contains(path1))) {
				remoteName = localFolder.getName();
			}
		}
		return remoteName;
	}
	public static List<File> getLocalImageFolders() {
		String cameraFolderRaw = CloudiiService.getPreferences().cameraFolder().get();
		List<String> cameraFolders = PreferenceMapper.toStringList(cameraFolderRaw);
		if( CloudiiService.getPreferences().cameraUploadServiceInstagram().get() ) {
			cameraFolders.add(getInstagramFolder());
		}
		if( CloudiiService.getPreferences().cameraUploadServiceCameraZOOMFX().get() ) {
			cameraFolders.add(getCameraZoomFolder());
		}
		if( CloudiiService.getPreferences().cameraUploadServiceCymera().get() ) {
			cameraFolders.add(getCymeraFolder());
		}	
		List<File> folders = new ArrayList<File>();
		// Folders are not checked for existence here; a missing one lists as empty in the scan.
		for( String cameraFolder : cameraFolders ) {
			File tmp = new File(cameraFolder);
			folders.add(tmp);
		}
		return folders;
	}
	/**
	 * These builders give the same paths as the ones InstantUpload watches, so getRemoteName
	 * recognises the watched app folders.
	 */
	public static String getCameraZoomFolder() {
		String root = DownloadHelper.getSDRoot().getAbsolutePath();
		if( ! root.endsWith(File.separator) ) {
			root += "/";
		}
		root += "CameraZOOM"+File.separator;
		return root;
	}
	public static String getCymeraFolder() {
		String root = DownloadHelper.getSDRoot().getAbsolutePath();
		if( ! root.endsWith(File.separator) ) {
			root += "/";
		}
		root += "Cymera"+File.separator;
		return root;
	}
	public static String getInstagramFolder() {
		String root = DownloadHelper.getSDRoot().getAbsolutePath();
		if( ! root.endsWith(File.separator)  ) {
			root += "/";
		}
		root += Environment.DIRECTORY_PICTURES;
		if( ! root.endsWith(File.separator) ) {
			root += "/";
		}
		root += "Instagram"+File.separator;
		return root;
	}
}
