/*
 * Creates a folder under a given parent for an account. onExecute saves both, subscribes to the
 * default EventBus and shows CreateFolderDialog; a cancel event only unsubscribes, while a name
 * event unsubscribes and hands the name to executeInBackground. The background step posts
 * WorkerStartedEvent in the provider's colour, runs the provider's create-folder method and posts
 * CreateFolderResultEvent, with WorkerFinishedEvent posted in a finally block.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.createfolder;

import android.util.Log;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.ICreateFolderMethod;
import com.soltevo.android.providers.methods.results.CreateFolderResult;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameBean;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.event.EventBus;

@EBean
public class CreateFolderBean {
    private final static String LOG_TAG = RenameBean.class.getSimpleName();

    @RootContext
    BetterFragmentActivity activity;

    private Account account;
    private RemoteEntry parent;

    public void onExecute(RemoteEntry parent, Account account) {
        this.parent = parent;
        this.account = account;

        // Registered before the dialog appears so its answer event is not missed.
        EventBus.getDefault().register(this);
        CreateFolderDialog dialog = CreateFolderDialog.build();
        activity.showDialog(dialog, 0);
    }

    public void onEvent(CreateFolderDialogCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CreateFolderDialogEvent event) {
        // Unsubscribing first keeps one dialog answer from creating the folder twice.
        EventBus.getDefault().unregister(this);
        executeInBackground(event.getName());
    }

    @Background
    protected void executeInBackground(String name) {
        // The provider comes from the account, so onExecute must have set account before this
        // runs.
        Provider provider = ProviderManager.getInstance().getProviderById(this.account.getProviderId());
        EventBus.getDefault().post(new WorkerStartedEvent(provider.getColor()));
        Log.i(LOG_TAG, "WorkerStartedEvent sent.");

        try {
            ICreateFolderMethod createFolderMethod = provider.getCreateFolderMethod();
            // The name arrives trimmed from the dialog and may be empty.
            CreateFolderResult result = createFolderMethod.execute(activity, this.parent, this.account, name);
            Log.d(LOG_TAG, "CreateFolder finished with: " + result.getStatus());

            EventBus.getDefault().post(new CreateFolderResultEvent(result));
            Log.i(LOG_TAG, "CreateFolderResultEvent sent.");
        } finally {
            EventBus.getDefault().post(new WorkerFinishedEvent());
            Log.i(LOG_TAG, "WorkerFinishedEvent sent.");
        }
    }
}
