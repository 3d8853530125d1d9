/*
 * Queues download transfers for a selected set of remote entries on a background thread. For each
 * entry it builds a Transfer, drops it when an unfinished transfer with the same UId already
 * exists, then saves the rest in one transaction. It posts DownloadsAddedEvent only when at least
 * one transfer was added, and that event's constructor also posts RefreshSideMenuEvent. The UId
 * from DaoHelper.generateTransferUID is the deduplication key and is computed after every other
 * field is set, so whatever it reads from the transfer is already filled.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.download;

import android.util.Log;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.transfers.DownloadHelper;
import com.soltevo.android.ui.filebrowser.beans.actions.IAction;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@EBean
public class DownloadBean implements IAction {

	private static final String LOG_TAG = DownloadBean.class.getSimpleName();

	@Override
	public void onExecute(List<RemoteEntry> selection) {
		executeInBackground(selection);
	}

	@Background
	protected void executeInBackground(final List<RemoteEntry> selection) {

		final List<Transfer> transfers = new ArrayList<Transfer>();

		// we create transfer entries (wrapped by a runnable) in the database.
		for (RemoteEntry entry : selection) {
			Transfer transfer = createDownloadTransfer(entry);

			/*
			 * Lookup if an unfinished transfer for this remote entry already
			 * exists in order to prevent filling the download queue with
			 * unwanted duplicates.
			 */

			QueryBuilder<Transfer> queryBuilder = DaoHelper.getTransferDao()
					.queryBuilder();
			// Only unfinished transfers block a new one, so an entry whose earlier download is
			// done can be queued again. Nothing is saved until after the loop, so the same entry
			// listed twice in one selection passes this check both times.
			queryBuilder.where(TransferDao.Properties.UId.eq(transfer.getUId()),
					TransferDao.Properties.Done.eq(false));

			if (queryBuilder.buildCount().count() == 0) {
				transfers.add(transfer);
			}

		}

		Log.d(LOG_TAG, transfers.size() + " new downloads will be added.");

		// Every save runs in one transaction.
		DaoHelper.getSession().runInTx(new Runnable() {

			@Override
			public void run() {
				for (Transfer t : transfers) {
					DaoHelper.save(t, t.getId());
				}
			}
		});

		// With nothing new to add, no event is posted and the side menu is not refreshed.
		if (transfers.size() > 0) {
			EventBus.getDefault().post(new DownloadsAddedEvent());
			Log.i(LOG_TAG, "DownloadsAddedEvent sent.");
		}
	}

	private Transfer createDownloadTransfer(RemoteEntry entry) {

		// DownloadHelper derives the target file from the entry; the transfer stores its absolute
		// path.
		File localFile = DownloadHelper.getDownloadLocalFile(entry);

		Transfer t = new Transfer();
		t.setAccount(entry.getAccount());
		t.setCreatedAt(System.currentTimeMillis());
		t.setDone(false);
		t.setDownload(true);
		t.setErrorReason(0);
		t.setLocalEntry(localFile.getAbsolutePath());
		t.setProviderId(entry.getProviderId());
		t.setRemoteEntry(entry);
		t.setRetries(0);
		t.setTemporarily(false);
		t.setUpdatedAt(System.currentTimeMillis());
		t.setUpload(false);

		t.setUId(DaoHelper.generateTransferUID(t));

		return t;
	}
}
