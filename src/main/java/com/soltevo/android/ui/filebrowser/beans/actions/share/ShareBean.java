/*
 * Runs the share action on a list of selected remote entries. onExecute stores the selection and
 * either shows ShareDialog while listening on the default EventBus, or goes straight to link
 * sharing. Each dialog answer arrives as an event. Its handler unregisters first, then opens the
 * mail dialog or starts one of the two background runs. Both runs post WorkerStartedEvent before
 * the work and WorkerFinishedEvent after it, calling each entry's own provider in turn. The link
 * run collects the links that succeed, offers them through a plain-text send chooser on the UI
 * thread, and posts a ShareResultEvent.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.share;

import android.content.Intent;
import android.util.Log;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.IShareByLinkMethod;
import com.soltevo.android.providers.methods.IShareByMailMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.Result;
import com.soltevo.android.providers.methods.results.ShareByLinkResult;
import com.soltevo.android.ui.filebrowser.beans.actions.IAction;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@EBean
public class ShareBean implements IAction {
	
	private static final String LOG_TAG = ShareBean.class.getSimpleName();
	
	/**
	 * Carried by ShareDialogEvent: EMAIL leads to the mail dialog, LINK to link sharing.
	 */
	public static enum ShareMode { EMAIL, LINK }
	
	/**
	 * Injected root context, used to show dialogs, as the context for provider calls and for
	 * startActivity.
	 */
	@RootContext
	BetterFragmentActivity activity;
	
	/**
	 * Holds the caller's list from onExecute, so the later event handlers and background runs all
	 * work on the same entries.
	 */
	private List<RemoteEntry> selection;
	
	@Override
	public void onExecute(List<RemoteEntry> selection) {
		this.selection = selection;
		// Where the provider also shares by mail, the share dialog asks how; else link sharing starts at once.
		if (selection.size() != 0 && ProviderManager.getInstance().getProviderById(selection.get(0).getProviderId()).getShareByMailMethod() != null) {
			// Registered before the dialog opens so that its answer or cancel event reaches this
			// bean.
			EventBus.getDefault().register(this);
			activity.showDialog(new ShareDialog(), 0);
		} else {
			executeInBackground();
		}
	}
	
	public void onEvent(ShareDialogCanceledEvent event) {
		// A cancel from either dialog ends the flow by dropping the subscription.
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(ShareDialogEvent event) {
		// Unregistering first means one answer per dialog; the EMAIL branch registers again to
		// hear the mail dialog's answer.
		EventBus.getDefault().unregister(this);
		
		switch (event.getMode()) {
		case EMAIL:
			EventBus.getDefault().register(this);
			activity.showDialog(new ShareByMailDialog(), 0);
			break;
		case LINK:
			executeInBackground();
			break;
		default:
			break;
		}
	}
	
	public void onEvent(ShareByMailDialogEvent event) {
		EventBus.getDefault().unregister(this);
		executeInBackground(event.getEmail(), event.isWriter());
	}
	
	@Background
	protected void executeInBackground(String email, boolean writer) {
		// With an empty selection, no worker events are posted at all.
		if (selection.size() != 0) {
			RemoteEntry r = selection.get(0);
			Provider p = ProviderManager.getInstance().getProviderById(r.getProviderId());
			
			// The colour comes from the first entry's provider, even if later entries use other
			// providers.
			EventBus.getDefault().post(new WorkerStartedEvent(p.getColor()));
			Log.i(LOG_TAG, "WorkerStartedEvent sent.");
			
			try {
				Result result;
				Provider provider;
				IShareByMailMethod shareByMailMethod;
				
				// Each result status is only logged; nothing is gathered or reported for mail
				// sharing.
				for (RemoteEntry resource : selection) {
					provider = ProviderManager.getInstance().getProviderById(resource.getProviderId());
					shareByMailMethod = provider.getShareByMailMethod();
					result = shareByMailMethod.execute(activity, resource, email, writer);
					
					Log.d(LOG_TAG, "Share by mail finished with: " + result.getStatus());
				}
			}
			finally {
				// Posted in finally, so the started and finished events stay paired even when a
				// provider call throws.
				EventBus.getDefault().post(new WorkerFinishedEvent());
				Log.i(LOG_TAG, "WorkerFinishedEvent sent.");
			}
		}
	}

	@Background
	protected void executeInBackground() {		
		if (selection.size() != 0) {
			RemoteEntry r = selection.get(0);
			Provider p = ProviderManager.getInstance().getProviderById(r.getProviderId());
			
			EventBus.getDefault().post(new WorkerStartedEvent(p.getColor()));
			Log.i(LOG_TAG, "WorkerStartedEvent sent.");
			
			try {
				ShareByLinkResult result;
				Provider provider;
				IShareByLinkMethod shareByLinkMethod;
				// Only successful entries are added, e.g. three selected with two successes gives
				// a map of two.
				HashMap<RemoteEntry, String> links = new HashMap<RemoteEntry, String>();
		
				for (RemoteEntry resource : selection) {
					provider = ProviderManager.getInstance().getProviderById(resource.getProviderId());
					shareByLinkMethod = provider.getShareByLinkMethod();
					result = shareByLinkMethod.execute(activity, resource);
					
					Log.d(LOG_TAG, "Share by link finished with: " + result.getStatus());
					if (result.getStatus() == RequestStatus.SUCCESS) {
						Log.d(LOG_TAG, "Link for resource '" + resource.getName() + "': " + result.getLink());
						links.put(resource, result.getLink());
					}
				}
				
				// The chooser opens only when at least one link exists.
				if (links.size() > 0) {
					showShareLinksIntent(links);
				}
				
				// Count is the selection size, not the success count, so a receiver sees 3 against
				// 2 links when one share failed.
				EventBus.getDefault().post(new ShareResultEvent(selection.size(), links));
				Log.i(LOG_TAG, "DeleteResultEvent sent.");
			}
			finally {
				EventBus.getDefault().post(new WorkerFinishedEvent());
				Log.i(LOG_TAG, "WorkerFinishedEvent sent.");
			}
		}
	}
	
	@UiThread
	protected void showShareLinksIntent(HashMap<RemoteEntry, String> links) {
		// Each entry adds "name:\nlink\n\n". The order follows HashMap iteration, not the
		// selection order.
		String shareBody = "";
		Map.Entry<RemoteEntry, String> e;
		for (Iterator<Map.Entry<RemoteEntry, String>> it = links.entrySet().iterator(); it.hasNext();) {
			e = it.next();
			String entryName = e.getKey().getName();
			shareBody += entryName + ":\n";
			shareBody += e.getValue() + "\n\n";
		}
		
		// ACTION_SEND with text/plain, wrapped in a chooser so the user picks the target app.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share links");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		activity.startActivity(Intent.createChooser(sharingIntent, "Share links"));
	}
}
