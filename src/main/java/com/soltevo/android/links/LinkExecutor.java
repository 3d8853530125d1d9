/*
 * Synchronizes one Link between a local folder tree and a remote folder of a cloud provider,
 * walking pairs of local and remote folders from a work queue that starts with the link's local
 * path and remote entry. For each pair it lists both sides and matches entries by name and by
 * file-or-folder kind. It then decides for each entry whether to queue a download or upload
 * Transfer, delete a file on one side, create a missing folder, or record that nothing is needed.
 * Queued transfers, deletions, created folders and already-synced files are saved as LinkLog rows,
 * and later runs read those rows back to tell a file that vanished on one side from one that was
 * never transferred. After each folder the new transfers, minus ones already pending, are
 * inserted, UI events are posted and both transfer queues are started; the link's last-execution
 * time is stored at the end.
 */
package com.soltevo.android.links;

import android.content.Context;
import android.util.Log;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.LinkLogAction;
import com.soltevo.android.database.LinkLogActionMapper;
import com.soltevo.android.database.LinkLogReason;
import com.soltevo.android.database.LinkLogReasonMapper;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.LinkLog;
import com.soltevo.android.database.dao.LinkLogDao;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.CreateFolderResult;
import com.soltevo.android.providers.methods.results.ListResult;
import com.soltevo.android.transfers.impl.DownloadQueue_;
import com.soltevo.android.transfers.impl.UploadQueue_;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state besides the log tag, so all state of a run lives in the locals of execute and one
 * instance can run execute for different links in turn.
 */
public class LinkExecutor {

	private final static String LOG_TAG = LinkExecutor.class.getSimpleName();

	/**
	 * Builds an unsaved Transfer for one file. For downloads remoteFile is the remote file itself,
	 * while upload callers pass the remote folder being walked, so the entry names the
	 * destination. Upload is set to the inverse of download so exactly one direction is true, and
	 * retries and error reason start at zero.
	 */
	private Transfer createTransfer(RemoteEntry remoteFile, File localFile,
			Link link, boolean download) {
		Transfer transfer = new Transfer();
		transfer.setAccount(link.getAccount());
		transfer.setCreatedAt(System.currentTimeMillis());
		transfer.setDone(false);
		transfer.setDownload(download);
		transfer.setErrorReason(0);
		transfer.setLink(link);
		transfer.setLocalEntry(localFile.getAbsolutePath());
		transfer.setProviderId(link.getProviderId());
		transfer.setRemoteEntry(remoteFile);
		transfer.setRetries(0);
		transfer.setTemporarily(false);
		transfer.setUpdatedAt(System.currentTimeMillis());
		transfer.setUpload(download ? false : true);
		// The UId is generated last, from the filled transfer, and it is the key that execute
		// compares against the link's pending transfers to drop duplicates.
		transfer.setUId(DaoHelper.generateTransferUID(transfer));

		return transfer;
	}

	/**
	 * Returns this link's LinkLog rows whose local path matches and whose action is a queued
	 * download (download true) or a queued upload (false). A non-empty result means an earlier run
	 * queued that file in that direction.
	 */
	private List<LinkLog> transfered(final RemoteEntry remoteFile,
			final File localFile, boolean download, long linkId) {
		LinkLogAction action = LinkLogAction.FILE_DOWNLOAD_ADDED;
		if (!download)
			action = LinkLogAction.FILE_UPLOAD_ADDED;

		QueryBuilder<LinkLog> queryBuilder = DaoHelper.getLinkLogDao()
				.queryBuilder();

		// Get all LinkLog for this local file (regardless of remote file).
		queryBuilder
				.where(LinkLogDao.Properties.LocalPath.eq(localFile
						.getAbsolutePath()),
						LinkLogDao.Properties.Action
								.eq(LinkLogActionMapper.get(action)),
						LinkLogDao.Properties.LinkId.eq(linkId));
		return queryBuilder.build().list();
	}

	/**
	 * Lists the direct children of folder, or returns null when File.listFiles does, for example
	 * when folder is not a directory or cannot be read; execute then skips the folder. For a
	 * system link the filter keeps only entries modified strictly later than the stored timestamp:
	 * with a timestamp of 1000, a file modified at 1000 is left out and one modified at 1001 is
	 * kept.
	 */
	private File[] getLocalContents(final Link link, File folder) {
		File localFileContents[] = null;
		if (link.getSystemLink() == 1) {
			// Only files modified after the link's last file timestamp.
			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File pathname) {
					return (pathname.lastModified() > link
							.getLastFileTimestamp());
				}
			};
			localFileContents = folder.listFiles(fileFilter);
		} else {
			localFileContents = folder.listFiles();
		}
		return localFileContents;
	}

	/**
	 * Fetches the remote children through the link provider's list method, and a null folder lists
	 * the account's top level by passing the account instead. A system link never lists the remote
	 * side and gets an empty successful result, so each of its local files is handled as having no
	 * remote counterpart and the remote-only pass finds nothing.
	 */
	private ListResult getRemoteContents(final Link link,
			RemoteEntry remoteFolder, Context context) {
		ListResult listResult;
		if (link.getSystemLink() == 1) {
			listResult = new ListResult(new ArrayList<RemoteEntry>(),
					RequestStatus.SUCCESS);
		} else if (remoteFolder == null) {
			Provider provider = ProviderManager.getInstance().getProviderById(
					link.getProviderId());
			IListMethod listMethod = provider.getListMethod();
			listResult = listMethod.execute(context, link.getAccount());
		} else {
			Provider provider = ProviderManager.getInstance().getProviderById(
					link.getProviderId());
			IListMethod listMethod = provider.getListMethod();
			listResult = listMethod.execute(context, remoteFolder);
		}

		return listResult;
	}

	/**
	 * System links are restricted to image files by extension. A device file larger than the link's
	 * non-zero size limit is refused.
	 */
	private boolean acceptUploadFile(Transfer transfer, Link link) {
		// Example: with a limit of 1000 bytes a 1500-byte local file is refused, and a limit of 0
		// accepts any size. The extension check runs only for system links.
		boolean ok = true;
		if (link.getSystemLink() == 1) {
			String path = transfer.getLocalEntry();

			File f = new File(path);

			ok = isImageFile(f);

		}
		return ok && (link.getFileSizeLimit() == 0
				|| new File(transfer.getLocalEntry()).length() <= link.getFileSizeLimit());
	}

	private String[] getPhotoExtensions() {
		return new String[] { ".jpg", ".jpeg", ".png", ".tiff", ".gif" };
	}

	/**
	 * Matches on the end of the lowercased file name, so IMG_1.JPG counts as an image, while a
	 * name ending in none of the listed extensions does not.
	 */
	private boolean isImageFile(File path) {
		boolean rv = false;
		String[] imageExts = getPhotoExtensions();
		String cmpPath = path.getName().toLowerCase();
		for (String ext : imageExts) {
			if (cmpPath.endsWith(ext)) {
				rv = true;
				break;
			}
		}

		return rv;
	}

	/**
	 * A cloud file larger than the link's non-zero size limit is refused, for system links too.
	 */
	private boolean acceptDownloadFile(Transfer transfer, Link link) {
		// Uses the size that the remote entry reports, since the local copy may not exist yet; for
		// example, a 2048-byte remote file is refused under a 1024-byte limit.
		return link.getFileSizeLimit() == 0
				|| transfer.getRemoteEntry().getSize() <= link.getFileSizeLimit();
	}

	/**
	 * Runs one synchronization of link on the calling thread, doing the provider's list, create
	 * and delete calls and the database writes inline. The provider is looked up once and is used
	 * for folder creation and deletion.
	 */
	public void execute(final Context context, final Link link) {
		Provider provider = ProviderManager.getInstance().getProviderById(
				link.getProviderId());

		// Work queue of local folders paired with the remote folders still to be walked, where a
		// null remote value lists the account's top level through getRemoteContents. Because it is
		// a HashMap keyed by File, the order in which folders are taken is not defined, and a
		// folder queued twice keeps only its last remote entry.
		HashMap<File, RemoteEntry> queue = new HashMap<File, RemoteEntry>();

		final File startFolder = new File(link.getLocalFilePath());
		final RemoteEntry startRemoteFolder = link.getRemoteEntry();

		queue.put(startFolder, startRemoteFolder);

		// The transfers of the folder being walked; emptied once they are inserted, since an earlier
		// folder's transfer that is done already would be inserted a second time.
		List<Transfer> transfers = new ArrayList<Transfer>();

		Log.d(LOG_TAG, "Synchronization started.");

		// -------------------------------------------------------------------------
		// Check all files and folders
		// -------------------------------------------------------------------------
		while (!queue.isEmpty()) {

			// Takes an arbitrary pair and removes it before processing, so subfolders found below
			// can be added without this one being visited again.
			File folder = queue.keySet().iterator().next();
			RemoteEntry remoteFolder = queue.get(folder);

			queue.remove(folder);

			final File localFileContents[] = getLocalContents(link, folder);
			if (localFileContents == null) {
				Log.e(LOG_TAG, "Could not list local folder: "
						+ folder.getAbsolutePath());
				continue; // Skip this folder.
			}

			// ---------------------------------------------------------------------
			// Now get the remote files of this folder.
			// ---------------------------------------------------------------------
			ListResult listResult = getRemoteContents(link, remoteFolder,
					context);
			// A failed remote listing also skips the local side, because without it every local
			// file would look missing remotely and could be deleted or uploaded on that basis.
			if (listResult.getStatus() != RequestStatus.SUCCESS) {
				Log.e(LOG_TAG, "Could not fetch List for path: "
						+ getRemotePath(remoteFolder));
				continue; // Skip this folder.
			}

			List<RemoteEntry> remoteFileContents = listResult.getFolderContents();
			// Remote entries matched by a local file; they keep the remote folder from being empty.
			int matchedRemoteEntries = 0;

			// ---------------------------------------------------------------------
			// Now search for every local file, if there is a corresponding
			// remote
			// version.
			// ---------------------------------------------------------------------
			for (final File localFile : localFileContents) {
				Log.d(LOG_TAG, "Local Entry: " + localFile.getAbsolutePath());

				RemoteEntry remoteFile = null;

				// -------------------------------------------------------------
				// Check whether the remote version of this file exists or not.
				// If yes, get local, respective remote file.
				// -------------------------------------------------------------
				for (int i = 0; i < remoteFileContents.size(); i++) {
					RemoteEntry tmp = remoteFileContents.get(i);

					boolean localRemoteEquals = false;

					localRemoteEquals = tmp.getName().equals(
							localFile.getName())
							&& tmp.getFolder() == localFile.isDirectory();

					if (localRemoteEquals) {
						remoteFileContents.remove(i);
						matchedRemoteEntries++;
						remoteFile = tmp;
						break;
					}
				}

				// -------------------------------------------------------------
				// Local File
				// -------------------------------------------------------------
				if (localFile.isFile()) {
					Log.d(LOG_TAG, "Local entry is a file.");

					// ---------------------------------------------------------
					// Remote representation exists.
					// ---------------------------------------------------------
					if (remoteFile != null) {
						Log.d(LOG_TAG, "There is a remote representation");

						// Check if files are the same or not by comparing
						// their sizes.
						boolean sameRemoteLocalFiles = (remoteFile.getSize() == localFile
								.length());

						// Images on provider 4 count as synced regardless of
						// size.
						if (provider.getProviderId() == ApplicationConstants.PROVIDER_SKYDRIVE
								&& isImageFile(localFile)) {
							sameRemoteLocalFiles = true;
						}
						System.out.println("remoteEntry: "
								+ remoteFile.getName());
						System.out.println("RemoteSize: "
								+ remoteFile.getSize());
						System.out.println("LocalSize: "
								+ localFile.length());

						if (sameRemoteLocalFiles) {
							Log.d(LOG_TAG,
									"Remote and local versions have same file size. "
											+ "Local ("
											+ localFile.getAbsolutePath()
											+ "), Remote ("
											+ getRemotePath(remoteFile) + ")");
							LinkLog log = new LinkLog();
							log.setAction(LinkLogActionMapper
									.get(LinkLogAction.NOTHING));
							log.setCreatedAt(System.currentTimeMillis());
							log.setLink(link);
							log.setLocalPath(localFile.getAbsolutePath());
							log.setRead(false);
							log.setReason(LinkLogReasonMapper
									.get(LinkLogReason.ALREADY_SYNCED));
							log.setRemotePath(getRemotePath(remoteFile));

							DaoHelper.save(log, log.getId());
						} else {
							Log.d(LOG_TAG,
									"Remote and local versions have different sizes. Local ("
											+ localFile.getAbsolutePath()
											+ "), Remote ("
											+ getRemotePath(remoteFile) + ")");
							// Ties go to the remote side: with the remote and local times both at
							// 5000, the file is downloaded rather than uploaded.
							boolean remoteFileIsNewer = remoteFile
									.getRemoteModifiedAt() >= localFile
									.lastModified();

							if (remoteFileIsNewer) {
								Log.d(LOG_TAG, "Remote version is newer");
								if (link.getDownload()) {
									Log.d(LOG_TAG,
											"Link has Download direction. Download remote file.");
									Transfer transfer = createTransfer(
											remoteFile, localFile, link, true);

									// A refused transfer is neither queued nor logged, so the next
									// run makes the same decision again.
									if (acceptDownloadFile(transfer, link)) {
										transfers.add(transfer);

										LinkLog log = new LinkLog();
										log.setAction(LinkLogActionMapper
												.get(LinkLogAction.FILE_DOWNLOAD_ADDED));
										log.setCreatedAt(System
												.currentTimeMillis());
										log.setLink(link);
										log.setLocalPath(localFile
												.getAbsolutePath());
										log.setRead(false);
										log.setReason(LinkLogReasonMapper
												.get(LinkLogReason.REMOTE_FILE_NEWER));
										log.setRemotePath(getRemotePath(remoteFile));

										DaoHelper.save(log, log.getId());
									}
								} else {
									Log.d(LOG_TAG,
											"Link has NOT Download direction. Do NOT Download remote file.");
								}
							} else {
								Log.d(LOG_TAG, "Local version is newer");
								if (link.getUpload()) {
									Log.d(LOG_TAG,
											"Link has Upload direction. Upload remote file.");
									// The upload target entry is the remote folder being walked,
									// not the matched remote file.
									Transfer transfer = createTransfer(
											remoteFolder, localFile, link, false);

									if (acceptUploadFile(transfer, link)) {
										transfers.add(transfer);

										LinkLog log = new LinkLog();
										log.setAction(LinkLogActionMapper
												.get(LinkLogAction.FILE_UPLOAD_ADDED));
										log.setCreatedAt(System
												.currentTimeMillis());
										log.setLink(link);
										log.setLocalPath(localFile
												.getAbsolutePath());
										log.setRead(false);
										log.setReason(LinkLogReasonMapper
												.get(LinkLogReason.LOCAL_FILE_NEWER));
										log.setRemotePath(getRemotePath(remoteFile));

										DaoHelper.save(log, log.getId());
									}
								} else {
									Log.d(LOG_TAG,
											"Link has NOT Upload direction. Do NOT Upload remote file.");
								}
							}
						}
					} else {
						// -----------------------------------------------------
						// There is NOT a remote representation for this local
						// version.
						// Now check if this local version has neither been
						// downloaded nor
						// uploaded. If it has never been downloaded or
						// uploaded, put it in
						// the upload queue. However, if it has been
						// downloaded, it is
						// very likely that
						// the remote file was deleted and the local file
						// should
						// be deleted.
						// -----------------------------------------------------
						Log.d(LOG_TAG, "There is NO remote representation");

						// Both lookups match on the local path, since the local file is all that
						// is known here.
						List<LinkLog> logsDownloaded = transfered(
								remoteFolder, localFile, true, link.getId());
						List<LinkLog> logsUploaded = transfered(remoteFolder,
								localFile, false, link.getId());

						boolean downloaded = logsDownloaded.size() > 0;
						boolean uploaded = logsUploaded.size() > 0;
						boolean deleted = false;

						if (downloaded) {
							Log.d(LOG_TAG,
									"This local file has been downloaded once.");
						} else {
							Log.d(LOG_TAG,
									"This local file has never been downloaded.");
						}
						if (uploaded) {
							Log.d(LOG_TAG,
									"This local file has been uploaded once.");
						} else {
							Log.d(LOG_TAG,
									"This local file has never been uploaded.");
						}

						// On a two-way link with deletion on, a file once transferred in either
						// direction that is now missing remotely is taken as deleted remotely and
						// is removed locally.
						if (link.getUpload() && link.getDownload()
								&& link.getDeleteFiles()
								&& (uploaded || downloaded)) {
							Log.d(LOG_TAG, "Delete local file too.");
							boolean success = localFile.delete();
							// After a successful delete the containing folder is removed when it
							// is left empty, except for the link's own start folder, which is
							// compared by absolute path so the sync root is kept.
							if (success) {
								// Delete empty folders.
								if (folder.list().length == 0
										&& !folder
												.getAbsolutePath()
												.equals(startFolder
														.getAbsolutePath())) {
									folder.delete();
								}

								// The old transfer logs for the path are deleted in one
								// transaction, so the path no longer counts as transferred, and a
								// new file placed there later is treated as new instead of being
								// deleted again.
								DaoHelper.getSession().runInTx(new Runnable() {
									public void run() {
										for (LinkLog l : logsUploaded) {
											l.delete();
										}
										for (LinkLog l : logsDownloaded) {
											l.delete();
										}
									}
								});

								LinkLog log = new LinkLog();
								log.setAction(LinkLogActionMapper
										.get(LinkLogAction.LOCAL_FILE_DELETED));
								log.setCreatedAt(System.currentTimeMillis());
								log.setLink(link);
								log.setLocalPath(localFile.getAbsolutePath());
								log.setRead(false);
								log.setReason(LinkLogReasonMapper
										.get(LinkLogReason.REMOTE_FILE_DELETED_BUT_FILE_WAS_ALREADY_UPLOADED));
								log.setRemotePath(getRemotePath(remoteFile));

								DaoHelper.save(log, log.getId());
							} else {
								Log.e(LOG_TAG, "Could not delete local file: "
										+ localFile.getAbsolutePath());
							}
							// Set even when the delete failed, so a file that could not be removed
							// is not uploaded back to the remote side below.
							deleted = true;
						} else if (downloaded) {
							// On a link that downloads but is not two-way, a previously downloaded
							// file whose remote copy is gone is removed locally only when deletion
							// is on.
							if (link.getDownload() && link.getDeleteFiles()) {
								Log.d(LOG_TAG, "Delete local file too.");
								boolean success = localFile.delete();
								if (success) {
									// Delete empty folders.
									if (folder.list().length == 0
											&& !folder
													.getAbsolutePath()
													.equals(startFolder
															.getAbsolutePath())) {
										folder.delete();
									}

									DaoHelper.getSession().runInTx(
											new Runnable() {
												public void run() {
													for (LinkLog l : logsUploaded) {
														l.delete();
													}
													for (LinkLog l : logsDownloaded) {
														l.delete();
													}
												}
											});

									LinkLog log = new LinkLog();
									log.setAction(LinkLogActionMapper
											.get(LinkLogAction.LOCAL_FILE_DELETED));
									log.setCreatedAt(System.currentTimeMillis());
									log.setLink(link);
									log.setLocalPath(localFile
											.getAbsolutePath());
									log.setRead(false);
									log.setReason(LinkLogReasonMapper
											.get(LinkLogReason.REMOTE_FILE_DELETED_BUT_FILE_WAS_ALREADY_DOWNLOADED));
									log.setRemotePath(getRemotePath(remoteFile));

									DaoHelper.save(log, log.getId());
								} else {
									Log.e(LOG_TAG,
											"Could not delete local file: "
													+ localFile
															.getAbsolutePath());
								}
								deleted = true;
							} else {
								Log.d(LOG_TAG,
										"Either deletion is off or link is not in Download direction. Do nothing.");
							}
						} else if (uploaded) {
							// An uploaded file is not deleted when the link is not two-way or
							// deletion is off; deleted stays false, so a link with upload on
							// uploads it again below.
							Log.d(LOG_TAG,
									"Either deletion is off or link is not a Two-Way direction. Do nothing.");
						}

						// Reached for files never transferred and for files whose deletion branch
						// did not run.
						if (!deleted && link.getUpload()) {
							Log.d(LOG_TAG, "Upload local file.");
							Transfer transfer = createTransfer(remoteFolder,
									localFile, link, false);

							if (acceptUploadFile(transfer, link)) {
								transfers.add(transfer);

								LinkLog log = new LinkLog();
								log.setAction(LinkLogActionMapper
										.get(LinkLogAction.FILE_UPLOAD_ADDED));
								log.setCreatedAt(System.currentTimeMillis());
								log.setLink(link);
								log.setRead(false);
								log.setLocalPath(localFile.getAbsolutePath());
								log.setReason(LinkLogReasonMapper
										.get(LinkLogReason.REMOTE_FILE_NOT_FOUND));
								log.setRemotePath(getRemotePath(remoteFile));

								DaoHelper.save(log, log.getId());
							}
						}
					}
				}
				// -------------------------------------------------------------
				// Local Folder
				// -------------------------------------------------------------
				else {
					Log.d(LOG_TAG, "Local entry is a folder.");
					// A matched subfolder is queued with its remote entry for a later pass of the
					// loop.
					if (remoteFile != null) {
						Log.d(LOG_TAG, "There is a remote representation");
						queue.put(localFile, remoteFile);
					} else {
						Log.d(LOG_TAG, "There is a NO remote representation");
						// A missing remote folder is created only when the link uploads and
						// includes subfolders. The new folder is queued only when the provider
						// returns it; otherwise the local folder is not walked in this run.
						if (link.getUpload() && link.getIncludeSubfolders()) {
							Log.d(LOG_TAG, "Create remote folder");
							ICreateFolderMethod createFolderMethod = provider
									.getCreateFolderMethod();
							CreateFolderResult result = createFolderMethod
									.execute(context, remoteFolder,
											link.getAccount(),
											localFile.getName());
							if (result.getStatus() == RequestStatus.SUCCESS) {
								if (result.getNewFolder() != null) {
									queue.put(localFile, result.getNewFolder());
								}
								LinkLog log = new LinkLog();
								log.setAction(LinkLogActionMapper
										.get(LinkLogAction.FOLDER_CREATED));
								log.setCreatedAt(System.currentTimeMillis());
								log.setLink(link);
								log.setLocalPath(localFile.getAbsolutePath());
								log.setRead(false);
								log.setReason(LinkLogReasonMapper
										.get(LinkLogReason.REMOTE_FOLDER_NOT_EXISTS));
								log.setRemotePath(getRemotePath(remoteFile));

								DaoHelper.save(log, log.getId());
							} else {
								Log.e(LOG_TAG,
										"Remote folder could NOT be created");
							}
						}
					}
				}
			}

			// -------------------------------------------------------------
			// Now work with all remote files which have no local
			// representation.
			// -------------------------------------------------------------
			Log.d(LOG_TAG,
					"Now work with all files which have no local representation.");
			Log.d(LOG_TAG, "There are " + remoteFileContents.size()
					+ " files with no local representation.");
			// Walks backwards because a deleted entry is removed at index i, which leaves the
			// indices still to visit unchanged. Remote folders are in this list too.
			for (int i = remoteFileContents.size() - 1; i >= 0; i--) {
				RemoteEntry remoteFile = remoteFileContents.get(i);
				Log.d(LOG_TAG,
						"Remote Entry: " + getRemotePath(remoteFile));

				// ---------------------------------------------------------
				// Remote File
				// ---------------------------------------------------------
				if (!remoteFile.getFolder()) {
					Log.d(LOG_TAG, "Remote entry is a file.");
					File localFile = new File(folder, remoteFile.getName());
					// A remote name that resolves outside the local folder, such as one containing
					// ../, is skipped and nothing is done for it.
					if (!isInsideFolder(folder, localFile)) {
						Log.e(LOG_TAG, "Skipping remote entry with invalid name: "
								+ getRemotePath(remoteFile));
						continue;
					}
					Log.d(LOG_TAG,
							"Corresponding local file: "
									+ localFile.getAbsolutePath());

					// -----------------------------------------------------
					// There is no local representation.
					// Now check if it has ever been downloaded or uploaded.
					// If it has been ever downloaded or uploaded, it is very
					// likely
					// that the local file was deleted and the remote file
					// should
					// be deleted.
					// -----------------------------------------------------
					final List<LinkLog> logsDownloaded = transfered(remoteFile,
							localFile, true, link.getId());
					final List<LinkLog> logsUploaded = transfered(remoteFile,
							localFile, false, link.getId());

					boolean downloaded = logsDownloaded.size() > 0;
					boolean uploaded = logsUploaded.size() > 0;
					boolean deleted = false;

					if (downloaded) {
						Log.d(LOG_TAG,
								"This remote file has been downloaded once.");
					} else {
						Log.d(LOG_TAG,
								"This remote file has never been downloaded.");
					}
					if (uploaded) {
						Log.d(LOG_TAG,
								"This remote file has been uploaded once.");
					} else {
						Log.d(LOG_TAG,
								"This remote file has never been uploaded.");
					}

					// A file uploaded once and now missing locally has its remote copy deleted
					// when upload and deletion are on. Unlike the local side, this needs only the
					// upload direction, not a two-way link.
					if (uploaded) {
						if (link.getUpload() && link.getDeleteFiles()) {
							Log.d(LOG_TAG, "Delete remote file.");
							IDeleteMethod deleteMethod = provider
									.getDeleteMethod();
							if (deleteMethod.execute(context, remoteFile)
									.getStatus() == RequestStatus.SUCCESS) {
								remoteFile.delete();
								// The list entry is dropped only after the provider delete
								// succeeds. The walked remote folder is then deleted when no
								// remote-only entries are left and no local file matched one of
								// its entries, since matched entries were removed from the list
								// earlier. Example: one matched file plus one deleted file leaves
								// the list empty but matchedRemoteEntries at 1, so the folder
								// stays. The start remote folder is excluded by comparing built
								// paths.
								remoteFileContents.remove(i);

								// Delete empty remote folders.
								if (remoteFileContents.size() == 0 && matchedRemoteEntries == 0
										&& !getRemotePath(remoteFolder)
												.equals(getRemotePath(startRemoteFolder))) {
									IDeleteMethod deleteMethodFolder = provider
											.getDeleteMethod();
									deleteMethodFolder.execute(context,
											remoteFolder);
								}

								DaoHelper.getSession().runInTx(new Runnable() {
									public void run() {
										for (LinkLog l : logsUploaded) {
											l.delete();
										}
										for (LinkLog l : logsDownloaded) {
											l.delete();
										}
									}
								});

								LinkLog log = new LinkLog();
								log.setAction(LinkLogActionMapper
										.get(LinkLogAction.REMOTE_FILE_DELETED));
								log.setCreatedAt(System.currentTimeMillis());
								log.setLink(link);
								log.setRead(false);
								log.setReason(LinkLogReasonMapper
										.get(LinkLogReason.LOCAL_FILE_DELETED_BUT_FILE_WAS_ALREADY_UPLOADED));
								log.setRemotePath(getRemotePath(remoteFile));

								DaoHelper.save(log, log.getId());
							} else {
								Log.e(LOG_TAG,
										"Could not delete remote file: "
												+ getRemotePath(remoteFile));
							}
							// As on the local side, a failed remote delete still blocks the
							// download below, so the file is not fetched back.
							deleted = true;
						} else {
							Log.d(LOG_TAG,
									"Either deletion is off or the link is not in Upload Direction.");
						}
					} else if (downloaded) {
						// A file downloaded once and now missing locally has its remote copy
						// deleted only on a two-way link with deletion on; a link that only
						// downloads fetches it again below.
						if (link.getUpload() && link.getDownload()
								&& link.getDeleteFiles()) {
							Log.d(LOG_TAG, "Delete remote file.");
							IDeleteMethod deleteMethod = provider
									.getDeleteMethod();
							if (deleteMethod.execute(context, remoteFile)
									.getStatus() == RequestStatus.SUCCESS) {
								remoteFile.delete();
								remoteFileContents.remove(i);

								// Delete empty remote folders.
								if (remoteFileContents.size() == 0 && matchedRemoteEntries == 0
										&& !getRemotePath(remoteFolder)
												.equals(getRemotePath(startRemoteFolder))) {
									IDeleteMethod deleteMethodFolder = provider
											.getDeleteMethod();
									deleteMethodFolder.execute(context,
											remoteFolder);
								}

								DaoHelper.getSession().runInTx(new Runnable() {
									public void run() {
										for (LinkLog l : logsUploaded) {
											l.delete();
										}
										for (LinkLog l : logsDownloaded) {
											l.delete();
										}
									}
								});

								LinkLog log = new LinkLog();
								log.setAction(LinkLogActionMapper
										.get(LinkLogAction.REMOTE_FILE_DELETED));
								log.setCreatedAt(System.currentTimeMillis());
								log.setLink(link);
								log.setRead(false);
								log.setReason(LinkLogReasonMapper
										.get(LinkLogReason.LOCAL_FILE_DELETED_BUT_FILE_WAS_ALREADY_DOWNLOADED));
								log.setRemotePath(getRemotePath(remoteFile));

								DaoHelper.save(log, log.getId());
							} else {
								Log.e(LOG_TAG,
										"Could not delete remote file: "
												+ getRemotePath(remoteFile));
							}
							deleted = true;
						} else {
							Log.d(LOG_TAG,
									"Either deletion is off or the link is not in Two-Way Direction.");
						}
					}

					// Runs for never-transferred remote files and for those not deleted above,
					// placing the download under the same name inside the walked local folder.
					if (!deleted && link.getDownload()) {
						Log.d(LOG_TAG, "Download remote file.");

						Transfer transfer = createTransfer(remoteFile,
								localFile, link, true);

						if (acceptDownloadFile(transfer, link)) {
							transfers.add(transfer);

							LinkLog log = new LinkLog();
							log.setAction(LinkLogActionMapper
									.get(LinkLogAction.FILE_DOWNLOAD_ADDED));
							log.setCreatedAt(System.currentTimeMillis());
							log.setLink(link);
							log.setRead(false);
							log.setLocalPath(localFile.getAbsolutePath());
							log.setReason(LinkLogReasonMapper
									.get(LinkLogReason.LOCAL_FILE_NOT_FOUND));
							log.setRemotePath(getRemotePath(remoteFile));

							DaoHelper.save(log, log.getId());
						}
					}
				}
				// ---------------------------------------------------------
				// Remote Folder
				// ---------------------------------------------------------
				else {
					Log.d(LOG_TAG, "Remote entry is a folder.");
					// Missing local folders are created only for links that download and include
					// subfolders, and mkdirs creates parents too. The pair is queued either way;
					// if the folder is still absent when its turn comes, the local listing returns
					// null and that pair is skipped.
					if (link.getDownload() && link.getIncludeSubfolders()) {
						Log.d(LOG_TAG, "Create local folder.");
						// No local representation folder exists, so create it.
						File newFolder = new File(folder, remoteFile.getName()
								+ File.separator);
						if (!isInsideFolder(folder, newFolder)) {
							Log.e(LOG_TAG, "Skipping remote entry with invalid name: "
									+ getRemotePath(remoteFile));
							continue;
						}
						newFolder.mkdirs();

						queue.put(newFolder, remoteFile);

						LinkLog log = new LinkLog();
						log.setAction(LinkLogActionMapper
								.get(LinkLogAction.FOLDER_CREATED));
						log.setCreatedAt(System.currentTimeMillis());
						log.setLink(link);
						log.setRead(false);
						log.setReason(LinkLogReasonMapper
								.get(LinkLogReason.LOCAL_FOLDER_NOT_EXISTS));
						log.setRemotePath(getRemotePath(remoteFile));

						DaoHelper.save(log, log.getId());
					}
				}
			}

			// -------------------------------------------------------------
			// Now insert all prepared transfers into the database.
			// -------------------------------------------------------------
			Log.d(LOG_TAG, "Insert " + transfers.size() + " new transfers.");

			// The link's pending transfers, those with done false, are loaded again for each
			// folder to filter the new batch.
			QueryBuilder<Transfer> queryBuilder = DaoHelper.getTransferDao()
					.queryBuilder();
			queryBuilder.where(TransferDao.Properties.LinkId.eq(link.getId()),
					TransferDao.Properties.Done.eq(false));
			List<Transfer> existingtransfers = queryBuilder.build().list();

			// Remove all transfers, which already exist.
			for (int i = transfers.size() - 1; i >= 0; i--) {
				// Each pending transfer cancels at most one new transfer with the same UId and is
				// then removed from the pending list. For example, two new transfers sharing a UId
				// checked against one pending transfer leave one of them to be inserted. Walking
				// backwards keeps index i valid after a removal.
				Transfer transfer = transfers.get(i);
				for (int k = existingtransfers.size() - 1; k >= 0; k--) {
					if (existingtransfers.get(k).getUId()
							.equals(transfer.getUId())) {
						transfers.remove(i);
						existingtransfers.remove(k);
						break;
					}
				}
			}

			// The filtered batch is inserted in one transaction ahead of the events and queue
			// starts below.
			DaoHelper.getTransferDao().insertInTx(transfers);
			transfers.clear();

			// -------------------------------------------------------------
			// Send events in order to add transfers to the UI and start
			// TransferQueues.
			// -------------------------------------------------------------
			EventBus.getDefault().post(new RefreshSideMenuEvent());
			// These events are posted and the queues started after every walked folder, not only
			// once at the end of the run.
			EventBus.getDefault().post(new DownloadsAddedEvent());
			EventBus.getDefault().post(new UploadsAddedEvent());
			UploadQueue_.getInstance_(context).start(context);
			DownloadQueue_.getInstance_(context).start(context);

			// Without subfolders the loop stops after its first pass, which is always the start
			// folder because that is the only pair queued when the loop begins.
			if (!link.getIncludeSubfolders()) {
				Log.d(LOG_TAG, "Skip subdirectories.");
				break;
			}
		}

		// -------------------------------------------------------------------------
		// Update link.
		// -------------------------------------------------------------------------
		link.setLastExecutedAt(System.currentTimeMillis());
		// Runs after the loop, even when folders were skipped, and stores the link through its own
		// update call.
		link.update();

		Log.d(LOG_TAG, "Synchronization finished.");

	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, after adding a trailing
	 * separator to the base, so a sibling such as /data/ab is not counted as inside /data/a. The
	 * base itself lacks the separator and does not count as inside, and a failure to resolve
	 * returns false, which makes the caller skip the entry.
	 */
	private boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a slash-separated path by following parent links until an entry has no parent. For a
	 * file a.jpg in a parentless folder Photos, the name gives /a.jpg and Photos then gives
	 * /Photos/a.jpg. A folder path ends with a slash, as in /Photos/, and null gives /. execute
	 * compares these strings to protect the start remote folder.
	 */
	private String getRemotePath(RemoteEntry remoteEntry) {
		String result = "/";
		if (remoteEntry != null) {
			if (!remoteEntry.getFolder()) {
				result += remoteEntry.getName();
				remoteEntry = remoteEntry.getParent();
			}
			RemoteEntry tmp = remoteEntry;

			while (tmp != null) {
				result = "/" + tmp.getName() + result;
				tmp = tmp.getParent();
			}
		}
		return result;
	}
}
