/*
 * Moves remote entries into a folder the user picks. onExecute keeps the selection, parent folder
 * and account in fields, subscribes this bean to the default EventBus and opens the remote folder
 * picker. The picker's chosen or canceled event reaches one of the onEvent methods, and each of
 * them unsubscribes, so one picker answer is handled once. A chosen folder starts
 * executeInBackground, which moves each entry through a provider's move method and reports
 * progress as one WorkerStartedEvent, one MoveResultEvent per entry, and one WorkerFinishedEvent.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.move;

import android.util.Log;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.IMoveMethod;
import com.soltevo.android.providers.methods.results.Result;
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
public class MoveBean {
	
	private static final String LOG_TAG = MoveBean.class.getSimpleName();

	@RootContext
	BetterFragmentActivity activity;
	
	/**
	 * Set by onExecute and read later by executeInBackground, so onExecute must run before a
	 * folder is picked.
	 */
	private List<RemoteEntry> selection;
	private RemoteEntry parentFolder;
	private Account account;
	
	public void onExecute(List<RemoteEntry> selection, RemoteEntry parentFolder, Account account) {
		this.selection = selection;
		this.parentFolder = parentFolder;
		this.account = account;
		
		// Stays null when there is no parent folder, and the picker then receives a null folder
		// id.
		Long parentId = null;
		if (parentFolder != null)
			parentId = parentFolder.getId();
		
		// Registering makes the two onEvent methods below receive the picker's answer.
		EventBus.getDefault().register(this);
		// account must not be null here because its id is read to open the picker.
		activity.showDialog(RemoteFolderPicker_.builder().accountId(account.getId()).folderId(parentId).build(), 0);
	}
	
	public void onEvent(RemoteFolderPickerEvent event) {
		EventBus.getDefault().unregister(this);
		// The bean unsubscribes first, so only one move run is started per picker answer.
		executeInBackground(event.getFolder());
	}
	
	public void onEvent(RemoteFolderPickerCanceledEvent event) {
		EventBus.getDefault().unregister(this);
	}
	
	@Background
	protected void executeInBackground(RemoteEntry folder) {
		// An empty selection returns before any event is posted, so listeners see no
		// WorkerStartedEvent/WorkerFinishedEvent pair.
		if (selection.size() == 0)
			return;
		
		RemoteEntry firstEntry = selection.get(0);
		// The progress colour comes from the provider of the first selected entry only.
		Provider firstProvider = ProviderManager.getInstance().getProviderById(firstEntry.getProviderId());
		EventBus.getDefault().post(new WorkerStartedEvent(firstProvider.getColor()));
		Log.i(LOG_TAG, "WorkerStartedEvent sent.");
		// The finally block pairs the start event with a finish event even when a move throws;
		// e.g. three entries where the second throws give one start, one result, the exception,
		// and one finish, and the third entry is skipped.
		try {
			for (RemoteEntry entry : selection) {
				// The provider is looked up from the account's provider id on every pass, not from
				// the entry.
				Provider provider = ProviderManager.getInstance().getProviderById(account.getProviderId());
				IMoveMethod moveMethod = provider.getMoveMethod();
				Result result = moveMethod.execute(activity, entry, folder);
				Log.d(LOG_TAG, "MoveMethod finished with: " + result.getStatus());
				
				// One result event is posted per entry, so three moved entries produce three
				// MoveResultEvents.
				EventBus.getDefault().post(new MoveResultEvent(result));
				Log.i(LOG_TAG, "MoveResultEvent sent.");
			}
		} finally {
			// Notify the event bus that the execution finished.
			EventBus.getDefault().post(new WorkerFinishedEvent());
			Log.i(LOG_TAG, "WorkerFinishedEvent sent.");
		}		
	}

}
