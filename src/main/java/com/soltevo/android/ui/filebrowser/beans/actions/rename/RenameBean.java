/*
 * Renames one remote entry. onExecute takes the first selected entry, shows a RenameDialog filled
 * with its current name and subscribes this bean to the default EventBus. A confirm event starts
 * executeInBackground with the new name, and a cancel event only unsubscribes. The background step
 * calls the rename method of the entry's provider and posts WorkerStartedEvent, RenameResultEvent
 * and WorkerFinishedEvent in that order.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.rename;

import android.util.Log;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.IRenameMethod;
import com.soltevo.android.providers.methods.results.Result;
import com.soltevo.android.ui.filebrowser.beans.actions.IAction;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.event.EventBus;

import java.util.List;

@EBean
public class RenameBean implements IAction {
	
	private static final String LOG_TAG = RenameBean.class.getSimpleName();

	@RootContext
	BetterFragmentActivity activity;
	
	/**
	 * Set in onExecute and read later by executeInBackground.
	 */
	private RemoteEntry entry;
	
	@Override
	public void onExecute(List<RemoteEntry> selection) {
		// Only the first entry is renamed; an empty list throws IndexOutOfBoundsException here.
		entry = selection.get(0);
		RenameDialog dialog = RenameDialog.build(entry.getName());
		activity.showDialog(dialog, 0);
		EventBus.getDefault().register(this);
	}
	
	public void onEvent(RenameDialogEvent event) {
		String newName = event.getNewName();
		Log.d(LOG_TAG, "Rename resource to: " + newName);
		// Through the RenameBean_ override this call only queues the work, so unregistering
		// follows immediately.
		executeInBackground(newName);		
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(RenameDialogCanceledEvent event) {
		Log.d(LOG_TAG, "Rename dialog canceld.");
		
		EventBus.getDefault().unregister(this);
	}
	
	@Background
	protected void executeInBackground(String newName) {
		// The provider comes from the entry's own provider id.
		Provider provider = ProviderManager.getInstance().getProviderById(entry.getProviderId());
		EventBus.getDefault().post(new WorkerStartedEvent(provider.getColor()));
		Log.i(LOG_TAG, "WorkerStartedEvent sent.");
		// If the rename throws, no RenameResultEvent is posted, but WorkerFinishedEvent still is.
		try {
			IRenameMethod renameMethod = provider.getRenameMethod();
			Result result = renameMethod.execute(activity, entry, newName);
			Log.d(LOG_TAG, "Rename finished with: " + result.getStatus());
			
			EventBus.getDefault().post(new RenameResultEvent(result));
			Log.i(LOG_TAG, "RenameResultEvent sent.");
		} finally {
			// Notify the event bus that the execution finished.
			EventBus.getDefault().post(new WorkerFinishedEvent());
			Log.i(LOG_TAG, "WorkerFinishedEvent sent.");
		}
	}
	
}
