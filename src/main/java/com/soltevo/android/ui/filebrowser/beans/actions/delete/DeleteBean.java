/*
 * Deletes a selection of remote entries either from local download copies or from their cloud
 * provider, and reports progress over the default EventBus. onExecute stores the selection, then
 * either runs the CLOUD branch at once when local is set, or shows DeleteDialog and registers on
 * the bus until a DeleteDialogEvent or DeleteDialogCanceledEvent arrives. executeInBackground
 * brackets its work with WorkerStartedEvent and WorkerFinishedEvent and posts a DeleteResultEvent
 * carrying the selection size and the success count. The selection field is read later on the
 * background thread, so a second onExecute before that run starts can replace what gets deleted.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.delete;

import android.util.Log;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.IDeleteMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.soltevo.android.ui.filebrowser.beans.actions.IAction;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameBean;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

@EBean
public class DeleteBean implements IAction {

	public enum DeleteFrom {
		LOCAL, CLOUD
	};

	private static final String LOG_TAG = RenameBean.class.getSimpleName();

	@RootContext
	BetterFragmentActivity activity;

	/**
	 * Set by onExecute and read in executeInBackground; a null list throws at selection.size(),
	 * and an empty list makes the run post no events at all.
	 */
	private List<RemoteEntry> selection;

	/**
	 * When true, onExecute skips the dialog and goes straight to the CLOUD branch.
	 */
	private boolean local;

	public void setLocal(boolean local) {
		this.local = local;
	}

	@Override
	public void onExecute(List<RemoteEntry> selection) {
		this.selection = selection;

		// show dialog to select from where to delete the resources
		if (local) {
			executeInBackground(DeleteFrom.CLOUD);
		} else {
			activity.showDialog(new DeleteDialog(), 0);

			// Registration happens only on the dialog path, so the two onEvent handlers fire only
			// after a dialog was shown; the dialog posts its events only from its button and
			// cancel callbacks, which come after this line.
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Unregistering matters because EventBus delivers to every registered subscriber: a bean left
	 * registered would also act on a later dialog shown for another selection.
	 */
	public void onEvent(DeleteDialogCanceledEvent event) {
		Log.d(LOG_TAG, "Delete dialog canceld.");

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Unregisters after scheduling the work, so this bean acts on one choice only.
	 */
	public void onEvent(DeleteDialogEvent event) {
		Log.d(LOG_TAG, "Delete from " + event.getFrom());

		executeInBackground(event.getFrom());

		EventBus.getDefault().unregister(this);
	}

	@Background
	protected void executeInBackground(DeleteFrom from) {
		if (selection.size() != 0) {
			// the provider of the first entry determines the worker color
			RemoteEntry r = selection.get(0);

			// Only the first entry's provider picks the worker color, even when the selection
			// spans several providers.
			Provider p = ProviderManager.getInstance().getProviderById(
					r.getProviderId());

			EventBus.getDefault().post(new WorkerStartedEvent(p.getColor()));
			Log.i(LOG_TAG, "WorkerStartedEvent sent.");

			// The finally block posts WorkerFinishedEvent even when the query or a provider call
			// throws, so each WorkerStartedEvent gets its matching finish.
			try {
				switch (from) {
				case LOCAL:
					/*
					 * delete the local copy of files from download folder
					 * delete the associated transfer from the database
					 */

					// get all download transfers from database
					QueryBuilder<Transfer> queryBuilder = DaoHelper
							.getTransferDao().queryBuilder();
					// Narrows the query to finished downloads with a positive remote entry id;
					// matching against the selection is then done in memory by UId, costing
					// transfers times selection comparisons.
					queryBuilder.where(
							TransferDao.Properties.Download.eq(true),
							TransferDao.Properties.Done.eq(true),
							TransferDao.Properties.RemoteEntryId.isNotNull(),
							TransferDao.Properties.RemoteEntryId.gt(0L));
					List<Transfer> transfers = queryBuilder.build().list();

					for (Transfer transfer : transfers) {
						// A missing entry or UId is skipped, because calling equals on a null UId
						// would throw.
						if (transfer.getRemoteEntry() == null
								|| transfer.getRemoteEntry().getUId() == null) {
							continue;
						}
						for (RemoteEntry resource : selection) {
							if (transfer.getRemoteEntry().getUId()
									.equals(resource.getUId())) {
								/*
								 * found that we have a transfer for this
								 * resource so delete the local copy and the
								 * transfer
								 */
								String localEntry = transfer.getLocalEntry();
								File localFile = new File(localEntry);
								if (localFile.exists()) {
									// The return value of delete is not checked, so the transfer
									// row below is removed whether or not the file existed or was
									// actually deleted.
									localFile.delete();
									Log.d(LOG_TAG, "Delete local file.");
								}

								DaoHelper.delete(transfer);
							}
						}
					}

					// dummy data - local files didn't fail
					EventBus.getDefault().post(
							new DeleteResultEvent(selection.size(), selection
									.size()));
					Log.i(LOG_TAG, "DeleteResultEvent sent.");
					break;
				case CLOUD:
					/*
					 * delete the remote entries at their provider and remove
					 * the successfully deleted ones from the database
					 */

					int successfull = 0;

					// Each entry is resolved to its own provider, so a mixed-provider selection is
					// deleted entry by entry.
					for (RemoteEntry resource : selection) {
						Provider provider = ProviderManager.getInstance()
								.getProviderById(resource.getProviderId());
						IDeleteMethod deleteMethod = provider
								.getDeleteMethod();
						Result result = deleteMethod.execute(activity, resource);
						Log.d(LOG_TAG, "Delete resource finished with: "
								+ result.getStatus());
						// Only SUCCESS counts and removes the database row; a failed entry stays
						// stored. Example: 3 entries with 2 successes posts DeleteResultEvent(3,
						// 2).
						if (result.getStatus() == RequestStatus.SUCCESS) {
							successfull++;
							DaoHelper.delete(resource);
						}
					}

					Log.d(LOG_TAG, successfull + " files deleted.");
					EventBus.getDefault().post(
							new DeleteResultEvent(selection.size(),
									successfull));
					Log.i(LOG_TAG, "DeleteResultEvent sent.");
					break;
				default:
					break;
				}
			} finally {
				EventBus.getDefault().post(new WorkerFinishedEvent());
				Log.i(LOG_TAG, "WorkerFinishedEvent sent.");
			}
		}
	}
}
