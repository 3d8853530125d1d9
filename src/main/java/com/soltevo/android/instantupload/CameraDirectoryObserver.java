/*
 * Watches one local folder for files that finish writing, and on each event starts a background
 * scan of that folder for every link whose SystemLink flag is 1. The scan calls back into
 * onResult, which moves the link's timestamp forward, stores the new transfers and posts two bus
 * events so the side menu and upload views refresh. The event code and file name are ignored, so
 * any call to onEvent scans the whole folder.
 */
package com.soltevo.android.instantupload;

import android.os.FileObserver;

import com.soltevo.android.CloudiiService;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.LinkDao;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraDirectoryObserver extends FileObserver implements InstantUploadFolder.ResultHandler {
	public CameraDirectoryObserver(String path) {
		super(path, FileObserver.CLOSE_WRITE);
		this.setPath(path);
	}

	@Override
	public void onEvent(int event, String value) {
		// One shared scanner from the running service serves every link in the loop.
		InstantUploadFolder folderHelper = CloudiiService.getInstance().getInstantUploadHelper().instantUploadFolder;
		QueryBuilder<Link> linkQb = DaoHelper.getLinkDao().queryBuilder();
		linkQb.where(LinkDao.Properties.SystemLink.eq(1));
		List<Link> links = linkQb.build().list();
		for(Link link : links ) {
			File folder = new File(this.getPath());
			// The remote name comes from the watched path: an app folder maps to its app's
			// subfolder name, and a folder overlapping the camera path gives null.
			folderHelper.uploadInBackground(folder,link,InstantUploadHelper.getRemoteName(folder),this);
		}
	}

	@Override
	public void onResult(InstantUploadFolder.Result result, Link link) {
			List<Transfer> transfers = new ArrayList<Transfer>();
			long largest = 0;
			if( result.largestFileStamp > largest ) largest = result.largestFileStamp;
			transfers.addAll(result.transfers);
			// The stored timestamp only moves forward, so a scan whose newest file is older cannot
			// rewind it.
			if( link.getLastFileTimestamp() < largest ) {
				link.setLastFileTimestamp(largest);
			}
			DaoHelper.getLinkDao().update(link);
			DaoHelper.getTransferDao().insertInTx(transfers);
			EventBus.getDefault().post(new RefreshSideMenuEvent());
			EventBus.getDefault().post(new UploadsAddedEvent());
	}
	private String path;
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
