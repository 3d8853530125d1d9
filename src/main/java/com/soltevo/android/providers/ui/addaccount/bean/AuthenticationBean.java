/*
 * Base for provider sign-in flows: subclasses start authentication from an Activity or a support
 * Fragment, then report progress by posting events on the default EventBus. A fetch opens with a
 * worker-started event carrying the provider's color and closes with a worker-finished event
 * followed by a side-menu refresh. An added account is announced on its own, holding the new
 * Account.
 */
package com.soltevo.android.providers.ui.addaccount.bean;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ui.events.AccountAddedEvent;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.event.EventBus;

@EBean
public abstract class AuthenticationBean {

	/**
	 * Filled in by AndroidAnnotations with the context the bean was built from.
	 */
	@RootContext
	protected Context context;

	public abstract void startAuthentication(Activity activity);

	public abstract void startAuthentication(Fragment fragment);

	protected final void sendAccountAddedEvent(Account acc) {
		EventBus.getDefault().post(new AccountAddedEvent(acc));
	}

	protected final void sendAccountFetchingStartedEvent(Provider item) {
		EventBus.getDefault().post(new WorkerStartedEvent(item.getColor()));
	}

	protected final void sendAccountFetchingFinishedEvent() {
		EventBus.getDefault().post(new WorkerFinishedEvent());
		// Posted after the worker-finished event, so the two always go out in this order.
		EventBus.getDefault().post(new RefreshSideMenuEvent());
	}
}
