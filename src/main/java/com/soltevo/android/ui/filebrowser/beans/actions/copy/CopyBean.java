/*
 * Copies a selection of remote entries into a folder the user picks. onExecute stores the
 * selection, parent folder and account, subscribes to the default EventBus and opens the remote
 * folder picker. The picker's chosen or canceled event unsubscribes the bean, and only a chosen
 * folder starts the background copy. That copy brackets its work between WorkerStartedEvent and
 * WorkerFinishedEvent and posts one CopyResultEvent per entry.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.copy;

import android.util.Log;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.ICopyMethod;
import com.soltevo.android.providers.methods.results.CopyResult;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerCanceledEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker_;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.event.EventBus;

import java.util.List;

@EBean
public class CopyBean {

	private final static String LOG_TAG = CopyBean.class.getSimpleName();

    private List<RemoteEntry> selection;
	@RootContext
	BetterFragmentActivity activity;
	private RemoteEntry parentFolder;
	private Account account;

	public void onExecute(List<RemoteEntry> selection, RemoteEntry parentFolder, Account account) {
		this.selection = selection;
		this.parentFolder = parentFolder;
		this.account = account;

		// A null parent folder leaves parentId null, so the picker is opened with no folder id.
		Long parentId = null;
		if (parentFolder != null) {
			parentId = parentFolder.getId();
		}

		// Registration comes before the dialog is shown so the picker's answer reaches onEvent.
		EventBus.getDefault().register(this);
		activity.showDialog(RemoteFolderPicker_.builder().accountId(this.account.getId()).folderId(parentId).build(), 0);
	}

    public void onEvent(RemoteFolderPickerEvent event) {
        // Unsubscribing first means one picker answer starts at most one copy.
        EventBus.getDefault().unregister(this);
        executeInBackground(event.getFolder());
	}

	@Background
	protected void executeInBackground(RemoteEntry folder) {
        // An empty selection returns before any worker event, so no start/finish pair is posted.
        if (selection.size() == 0) {
            return;
        }

		RemoteEntry first = selection.get(0);
		Provider firstProvider = ProviderManager.getInstance().getProviderById(first.getProviderId());
		// The progress colour comes from the first entry's provider.
		EventBus.getDefault().post(new WorkerStartedEvent(firstProvider.getColor()));
		Log.i(LOG_TAG, "WorkerStartedEvent sent.");

		try {
			for (RemoteEntry entry : selection) {
				// The provider is looked up from the account for every entry.
				Provider provider = ProviderManager.getInstance().getProviderById(this.account.getProviderId());
				ICopyMethod copyMethod = provider.getCopyMethod();
				CopyResult result = copyMethod.execute(activity, entry, folder);
				Log.d(LOG_TAG, "CopyMethod finished with: " + result.getStatus());

				EventBus.getDefault().post(new CopyResultEvent(result));
				Log.i(LOG_TAG, "CopyResultEvent sent.");
			}
		} finally {
			EventBus.getDefault().post(new WorkerFinishedEvent());
			Log.i(LOG_TAG, "WorkerFinishedEvent sent.");
		}
	}

    public void onEvent(RemoteFolderPickerCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }
}
