/*
 * Keeps a static registry of folder observers grouped by source id and brings it in line with the
 * user's preferences. manageWatchers first stops and drops every camera folder observer, then
 * starts one per folder listed in the preference, and finally starts or stops the single folder of
 * each app source according to its flag. fireEvents runs that sync and then calls every observer's
 * onEvent directly, forcing an immediate scan without waiting for a file event. App folder paths
 * are built from the SD root, and appInstalledOrNot checks packages through the package manager.
 */
package com.soltevo.android.instantupload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.SparseArray;

import com.soltevo.android.CloudiiService;
import com.soltevo.android.Utils;
import com.soltevo.android.settings.PreferenceMapper;
import com.soltevo.android.transfers.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstantUpload {
	/**
	 * Lists are created lazily by watchFolder, so an id has an entry only after its first start or
	 * stop call.
	 */
	private static SparseArray<List<CameraDirectoryObserver>> watchers = new SparseArray<List<CameraDirectoryObserver>>();
    private static boolean appInstalledOrNot(String uri, Context context) {
    	PackageManager pm = context.getPackageManager();
    	boolean app_installed = false;
    	try {
    		// getPackageInfo throws NameNotFoundException when the package is absent, which leaves
    		// the flag false.
    		pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
    		app_installed = true;
    	} catch (PackageManager.NameNotFoundException e) {
    		app_installed = false;
    	}
    	return app_installed;	
    }
    public static void fireEvents() {
    	manageWatchers(CloudiiService.getInstance().getApplicationContext());
    	for( int i = 0; i < watchers.size(); i++ ) {
        	List<CameraDirectoryObserver> observers = watchers.valueAt(i);
    		for( CameraDirectoryObserver observer : observers ) {
        		// The observer ignores both arguments, so these placeholder values still trigger a
        		// full scan.
        		observer.onEvent(0, "");
        	}
        }

    }
    public static void manageWatchers(Context context) {
    	// key 1: user camera folders, 2: Instagram, 3: Camera ZOOM FX, 4: Cymera
    	List<CameraDirectoryObserver> cameraObservers = watchers.get(1);
    	// With no list yet there is nothing to stop, and the loop below is skipped.
    	if( cameraObservers == null ) cameraObservers = new ArrayList<CameraDirectoryObserver>();
    	// Runs backwards because each stop call removes that observer from this same list, and
    	// removing from the end keeps the lower indices valid.
    	for(int i = cameraObservers.size() - 1; i >= 0; i-- ) {
    		CameraDirectoryObserver observer = cameraObservers.get(i);
    		watchFolder(context,1,observer.getPath(),false);
    	}
    	String cameraFolderRaw = CloudiiService.getPreferences().cameraFolder().get();
		List<String> cameraFolders = PreferenceMapper.toStringList(cameraFolderRaw);
		for( String folder : cameraFolders ) {
			// The old observers were removed above, so each listed folder gets a new observer
			// here.
			watchFolder(context,1,folder,true);
		}
		boolean instaupload = CloudiiService.getPreferences().cameraUploadServiceInstagram().get();
		watchFolder(context,2,instaupload);
		instaupload = CloudiiService.getPreferences().cameraUploadServiceCymera().get();
		watchFolder(context,4,instaupload);
		
		instaupload = CloudiiService.getPreferences().cameraUploadServiceCameraZOOMFX().get();
		watchFolder(context,3,instaupload);
    }
    public static String getFolder(Context context, int id ) {
    	String location = null;
		// Any id other than 2, 3 or 4, including 1, falls back to the device camera folder.
		switch( id ) {
			case 2:
				location = getInstagramFolder();
				break;
			case 4:
				location = getCymeraFolder();
				break;
			case 3:
				location = getCameraZoomFolder();
				break;
			default:
				location = getCameraFolder(context);
				break;
		}
		return location;
    }

    private static void watchFolder(Context context, int id, boolean watch) {
    	String location = getFolder(context,id);
    	watchFolder(context,id,location,watch);
    }
    /**
     * A null location does nothing. The trailing separator makes "/sdcard/DCIM" and
     * "/sdcard/DCIM/" match one observer. When watching, a missing folder is created; if it still
     * does not exist, nothing is started.
     */
    private static void watchFolder(Context context, int id, String location, boolean watch) {
		if( location != null ) {
			if( ! location.endsWith(File.separator) ) {
				location += File.separator;
			}
			File folder = new File(location);
			if( watch && ! folder.exists() ) {
				folder.mkdirs();
			}
			// Stopping goes ahead even when the folder is gone, so an observer for a deleted
			// folder can still be removed.
			if( ! watch || folder.exists()) {
				if( watchers.get(id) == null ) {
					watchers.put(id, new ArrayList<CameraDirectoryObserver>());
				}
				List<CameraDirectoryObserver> observers = watchers.get(id);
				if( watch ) {
					for( CameraDirectoryObserver observer : observers ) {
						// A path already in the list is restarted rather than added again, which
						// keeps one observer per path.
						if( observer.getPath().equals(location) ) {
							observer.startWatching();
							return;
						}
					}
					CameraDirectoryObserver observer = new CameraDirectoryObserver(location);
					watchers.get(id).add(observer);
					observer.startWatching();
				} else {
					// Only the first observer with a matching path is stopped and removed.
					int toRemove = -1;
					int index = 0;
					for( CameraDirectoryObserver observer : observers ) {
						
						if( observer.getPath().equals(location) ) {
							toRemove = index;
							break;
						}
						index++;
					}
					if( toRemove >= 0 ) {
						CameraDirectoryObserver observer = observers.remove(toRemove);
						observer.stopWatching();
					}
				}
			}
		}	
    }
    public static String getCameraFolder(Context context) {
    	return Utils.getCameraPath(context);
    }

	public static String getCameraZoomFolder() {
		String root = DownloadHelper.getSDRoot().getAbsolutePath();
		if( ! root.endsWith(File.separator) ) {
			root += "/";
		}
		// For an SD root of "/storage/emulated/0" this yields "/storage/emulated/0/CameraZOOM/".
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
		if( ! root.endsWith(File.separator) ) {
			root += "/";
		}
		// With the standard "Pictures" directory, a root of "/sdcard" gives
		// "/sdcard/Pictures/Instagram/".
		root += Environment.DIRECTORY_PICTURES;
		if( ! root.endsWith(File.separator) ) {
			root += "/";
		}
		root += "Instagram"+File.separator;
		return root;
	}
    public static boolean isInstagramInstalLed(Context context) {
    	// Each check passes the app's package name to the package manager lookup.
    	return appInstalledOrNot("com.instagram.android",context);
    }
    public static boolean isCameraZoomFXInstaLled(Context context) {
    	return appInstalledOrNot("slide.cameraZoom",context);
    }
    public static boolean isICymeraInstalLed(Context context) {
    	return appInstalledOrNot("com.cyworld.camera",context);
    }
}
