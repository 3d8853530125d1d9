/*
 * Scans one local folder for media to upload to a link's remote folder and returns unsaved
 * Transfer records, leaving storage to the caller. On the link's first run (timestamp 0) local
 * files are matched by name against the remote listing; on later runs every file modified after
 * the link's timestamp is taken. For an app folder it finds or creates a subfolder of that name
 * under the link's remote entry and targets it. Candidates whose transfer UID matches an existing
 * upload transfer are dropped. The whole scan holds the lock on the static running list, so scans
 * run one at a time.
 */
package com.soltevo.android.instantupload;

import android.content.Context;

import com.soltevo.android.CloudiiService;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

@EBean 
public class InstantUploadFolder {
	/**
	 * Receives the scan result together with the link it was run for.
	 */
	public static interface ResultHandler {
		public void onResult(Result result, Link link);
	}
	public class Result {
		/**
		 * Starts at the link's own timestamp and rises only for files that are actually queued.
		 */
		public long largestFileStamp;
		/**
		 * Left null in a Result returned early or after an exception.
		 */
		public List<Transfer> transfers;
	}
	/**
	 * Keys are the link's string form followed by the remote name, with "null" appended when there
	 * is no name.
	 */
	private static List<String> running = new ArrayList<String>();
	@RootContext
	Context context; 
	public InstantUploadFolder() {
		
	}
	@Background
	public void uploadInBackground(File localFolder, Link link, String remoteFolderName,ResultHandler handler) {
		Result result = upload(localFolder,link,remoteFolderName);
		// The handler is called even with an empty Result, so it must cope with null transfers.
		handler.onResult(result, link);
	}
	public Result upload(File localFolder, Link link,String remoteFolderName) {
		synchronized(running) {
			// The same key already listed returns an empty Result with stamp 0 and no transfers.
			if( running.contains(link+remoteFolderName) ) return new Result();
			running.add(link+remoteFolderName);
		try {
			long lastFileTimeStamp = link.getLastFileTimestamp();
			Result result = new Result();
			result.largestFileStamp = link.getLastFileTimestamp();
			
			Provider provider = ProviderManager.getInstance().getProviderById(link.getProviderId());
			List<File> localImages = new ArrayList<File>();
			RemoteEntry remoteFolder = link.getRemoteEntry();
			List<RemoteEntry> remoteFiles = new ArrayList<RemoteEntry>();
			// On the first run (timestamp 0), local files are matched by name against the remote
			// listing. Later runs use only lastModified, but an app's folder still needs its remote
			// subfolder, which the files below are sent to.
			if( lastFileTimeStamp == 0 || remoteFolderName != null ) { 
				//first run.
				if( remoteFolder == null ) {
					provider.getListMethod().execute(context, link.getAccount());
				} else {
					provider.getListMethod().execute(context, remoteFolder);
				}
				if( remoteFolder == null ) {
					remoteFiles = ListMethodHelper.getInstance().loadFromDatabase(link.getAccount());
				} else {
					remoteFiles = ListMethodHelper.getInstance().loadFromDatabase(remoteFolder);
				}
				if(remoteFolderName != null ) {
					RemoteEntry folder = null;
					// Walks backwards dropping folder entries from the listing, and stops right
					// after dropping the first folder whose name matches.
					for( int i = remoteFiles.size() - 1; i >= 0; i-- ) {
						RemoteEntry entry = remoteFiles.get(i);
						if( entry.getName().equals(remoteFolderName) && entry.getFolder() ) {
							folder = entry;
						}
						if( entry.getFolder() ) {
							remoteFiles.remove(i);
						}
						if( folder != null ) {
							break;
						}
					}
					if( folder == null ) {
						// A failed create leaves remoteFolder as the link's own entry, and the
						// check in the loop below then queues nothing.
						CreateFolderResult createFolder = provider.getCreateFolderMethod().execute(context, remoteFolder, link.getAccount(), remoteFolderName);
						if( createFolder.getStatus() == RequestStatus.SUCCESS ) {
							remoteFolder = createFolder.getNewFolder();
						}
					} else {
						remoteFolder = folder;
					}
					if( remoteFolder != null ) {
						// The listing is replaced by the subfolder's contents, so names are
						// compared with files already in that subfolder.
						provider.getListMethod().execute(context, remoteFolder);
						remoteFiles = ListMethodHelper.getInstance().loadFromDatabase(remoteFolder);
					}
				}
			}
			if( lastFileTimeStamp > 0 ) {//find new files that don't already exist.
				File[] files = localFolder.listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						// With a link timestamp of 1000, a file modified at 1500 passes and one at
						// 900 is skipped.
						return (InstantUploadFolder.isImage(pathname.getAbsolutePath()) && ! pathname.isDirectory() && pathname.lastModified() > link.getLastFileTimestamp());
					}
				
				});
				// listFiles returns null for a missing or unreadable folder, which is treated as
				// empty.
				if( files == null ) files = new File[0];
				for( File file : files ) {
					localImages.add(file);
				}
			} else {//find files that don't already exists...
				File[] files = localFolder.listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						return (InstantUploadFolder.isImage(pathname.getAbsolutePath()) && ! pathname.isDirectory());
					}
				
				});
				if( files == null ) files = new File[0];
				for( File file : files ) {
					boolean found = false;
					// A matched remote entry is removed, so remote "a.jpg" covers just one local
					// "a.jpg" and a local "b.jpg" is still queued.
					for( int i = remoteFiles.size() -1; i >= 0; i-- ) {
						RemoteEntry entry = remoteFiles.get(i);
						if( entry.getName().equals(file.getName()) ) {
							found = true;
							remoteFiles.remove(i);
							break;
						}
					}
					if( ! found ) {
						localImages.add(file);
					}
				}
			}
			//filter existing uploads
			QueryBuilder<Transfer> qb = DaoHelper.getTransferDao().queryBuilder();
			// When a target folder is known, only upload transfers to that folder count as
			// duplicates.
			if( remoteFolder != null ) {
				qb.where(TransferDao.Properties.LinkId.eq(link.getId()),TransferDao.Properties.Download.eq(false),TransferDao.Properties.Upload.eq(true),TransferDao.Properties.RemoteEntryId.eq(remoteFolder.getId()));
			} else {
				qb.where(TransferDao.Properties.LinkId.eq(link.getId()),TransferDao.Properties.Download.eq(false),TransferDao.Properties.Upload.eq(true));
			}
			List<Transfer> transfers = qb.build().list();
			List<Transfer> newTransfers = new ArrayList<Transfer>();
			for( int i = localImages.size() - 1; i >= 0; i-- ) {

				// An app folder is skipped when its subfolder is unresolved or still equals the
				// link's own entry, which keeps its files out of the parent folder.
				if( remoteFolderName != null && ( remoteFolder == null || sameEntry(remoteFolder, link.getRemoteEntry()) ) ) {

					continue;
				}
				// Without a remote name, files are queued only while the target is the link's own
				// entry.
				if( remoteFolderName == null && ! sameEntry(remoteFolder, link.getRemoteEntry()) ) {

					continue;
				}
				File file = localImages.get(i);
				Transfer transfer = createUpload(link, remoteFolder, file);
				//check to see if this upload already exists.
				for( int j = transfers.size() - 1; j >= 0; j-- ) {
					Transfer existing = transfers.get(j);
					if( transfer.getUId().equals(existing.getUId()) ) {
						transfer = null;
						break;
					}
				}
				if( transfer != null ) {
					if( file.lastModified() > result.largestFileStamp ) result.largestFileStamp = file.lastModified();
					newTransfers.add(transfer);
					// The new transfer joins the existing list, so a later file with the same UID
					// in this loop is dropped too.
					transfers.add(transfer);
				}
			}
			result.transfers = newTransfers;
			return result;
		} catch( Exception ex ) {
			ex.printStackTrace();
		} finally {
			// Runs on both the normal return and the exception path, so the key never stays
			// listed.
			running.remove(link+remoteFolderName);
		}
		// Reached only when the try threw. The exception is logged and an empty Result, whose
		// null transfers tell the caller that the scan failed, is returned.
		return new Result();
		}
	}
	private static boolean sameEntry(RemoteEntry a, RemoteEntry b) {
		// Two nulls count as equal and one null as different; otherwise remote ids are compared.
		if( a == null || b == null ) return a == b;
		return a.getRemoteId().equals(b.getRemoteId());
	}
	public static Transfer createUpload(Link link, RemoteEntry remoteFolder, File file) {
		Transfer transfer = new Transfer();
		transfer.setAccount(link.getAccount());
		transfer.setCreatedAt(System.currentTimeMillis());
		transfer.setDone(false);
		transfer.setDownload(false);
		transfer.setTemporarily(false);
		transfer.setErrorReason(0);
		transfer.setRetries(0);
		transfer.setLink(link);
		transfer.setLocalEntry(file.getAbsolutePath());
		transfer.setProviderId(link.getProviderId());
		transfer.setRemoteEntry(remoteFolder);
		transfer.setUpdatedAt(System.currentTimeMillis());
		transfer.setUpload(true);
		// The UID is computed last because it is derived from the filled-in transfer.
		transfer.setUId(DaoHelper.generateTransferUID(transfer));
		return transfer;
		
	}
	public static boolean isImage(String name){
		// Since && binds tighter than ||, the video preference gates only the video extensions;
		// matching is case-sensitive, so ".JPG" is not accepted.
		return 
				CloudiiService.getPreferences().cameraUploadVideos().get() && ( 
			name.endsWith(".avi")
			|| name.endsWith(".mp4")
			|| name.endsWith(".flv")
			|| name.endsWith(".mpg")
			|| name.endsWith(".mpeg")
			|| name.endsWith(".m4v")
			|| name.endsWith(".3gp")
		) || name.endsWith(".png") ||	
		name.endsWith(".gif") ||
		name.endsWith(".jpeg") ||
		name.endsWith(".jpg");
	}
}
