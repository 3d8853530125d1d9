/*
 * Wraps ListClickBean for AndroidAnnotations: it binds the list view and its click and long-click
 * listeners, and wraps each overridden method in optional entry and exit timing logs. It also
 * moves download onto the BackgroundExecutor and posts askToDownloadFile and openFile to a
 * Handler. Callers create an instance with getInstance_, and only after the activity's layout is
 * set do they call afterSetContentView_. That call binds the list, registers the listeners,
 * prepares the action-mode bean and then runs afterViews. State shared across calls is context_,
 * handler_ and the inherited list, activity and actionModeBean fields.
 */
package com.soltevo.android.ui.filebrowser.beans;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.R;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialogCanceledEvent;
import com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialogStartEvent;
import com.soltevo.android.ui.filebrowser.FileBrowserAdapter;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.io.File;

public final class ListClickBean_
    extends ListClickBean
{

    /**
     * Context passed at creation or on rebind; findViewById casts it to Activity, so a
     * non-Activity context there throws ClassCastException.
     */
    private Context context_;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this bean, so
     * posted work runs on that thread, and construction on a thread without a Looper throws.
     */
    private Handler handler_ = new Handler();

    /**
     * Private so instances come only from getInstance_; init_ runs here so activity and
     * actionModeBean are set before any other call.
     */
    private ListClickBean_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * With a non-Activity context nothing happens: list stays unset, no listeners are registered
     * and afterViews is never called.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            // Yields null if the current layout has no view with this id.
            list = ((ListView) findViewById(R.id.list));
            {
                // Looked up again as an AdapterView; when it is null the listener is skipped
                // without error.
                AdapterView<?> view = ((AdapterView) findViewById(R.id.list));
                if (view!= null) {
                    view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                        // Routes through this class's own onItemClicked override, so the timing
                        // log also covers taps; parent, view and id are ignored.
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ListClickBean_.this.onItemClicked(position);
                        }

                    }
                    );
                }
            }
            {
                AdapterView<?> view = ((AdapterView) findViewById(R.id.list));
                if (view!= null) {
                    view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            ListClickBean_.this.onListItemLongClick(position);
                            // Returning true marks the long press as handled.
                            return true;
                        }

                    }
                    );
                }
            }
            ((ActionItemClickDelegeteBean_) actionModeBean).afterSetContentView_();
            // Runs last, after the list and the action-mode bean are bound, so the parent's
            // afterViews can rely on both.
            afterViews();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * activity is assigned only for a BetterFragmentActivity context; otherwise it keeps whatever
     * value it already held, which is null on first creation.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        if (context_ instanceof BetterFragmentActivity) {
            this.activity = ((BetterFragmentActivity) context_);
        }
        // A fresh delegate is obtained on every init_, so rebind replaces the previous action-mode
        // bean.
        actionModeBean = ActionItemClickDelegeteBean_.getInstance_(context_);
    }

    /**
     * No caching: each call builds a new bean with its own Handler and delegate.
     */
    public static ListClickBean_ getInstance_(Context context) {
        return new ListClickBean_(context);
    }

    /**
     * Swaps the context and re-runs init_ but does not redo afterSetContentView_, so view bindings
     * and listeners stay from before until that is called again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onFileClicked(final RemoteEntry file, final int position) {
        // Level 4 is Log.INFO; when enabled, entry and exit are logged with elapsed milliseconds,
        // and the finally block still logs exit if the parent throws, the exception still
        // propagating.
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected void onFileClicked(com.soltevo.android.database.dao.RemoteEntry, int) ]");
            try {
                super.onFileClicked(file, position);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [protected void onFileClicked(com.soltevo.android.database.dao.RemoteEntry, int) ], duration in ms: "+ duration));
            }
        } else {
            super.onFileClicked(file, position);
        }
    }

    /**
     * Returns immediately; the parent's download runs later on the BackgroundExecutor, and any
     * RuntimeException there is logged and swallowed rather than reaching the caller.
     */
    @Override
    public void download(final RemoteEntry entry) {
        // non UI methods as background runnable
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    if (Log.isLoggable("ListClickBean", 4)) {
                        long start = System.currentTimeMillis();
                        Log.i("ListClickBean", "Entering [protected void download(com.soltevo.android.database.dao.RemoteEntry) ]");
                        try {
                            ListClickBean_.super.download(entry);
                        } finally {
                            long duration = (System.currentTimeMillis() - start);
                            Log.i("ListClickBean", ("Exiting [protected void download(com.soltevo.android.database.dao.RemoteEntry) ], duration in ms: "+ duration));
                        }
                    } else {
                        ListClickBean_.super.download(entry);
                    }
                } catch (RuntimeException e) {
                    Log.e("ListClickBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs synchronously on the calling thread, with the same optional timing wrapper.
     */
    @Override
    public void setAdapter(final FileBrowserAdapter adapter) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [public void setAdapter(com.soltevo.android.ui.filebrowser.FileBrowserAdapter) ]");
            try {
                super.setAdapter(adapter);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [public void setAdapter(com.soltevo.android.ui.filebrowser.FileBrowserAdapter) ], duration in ms: "+ duration));
            }
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Entered from the list's item-click listener registered in afterSetContentView_.
     */
    @Override
    public void onItemClicked(final int position) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected void onItemClicked(int) ]");
            try {
                super.onItemClicked(position);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [protected void onItemClicked(int) ], duration in ms: "+ duration));
            }
        } else {
            super.onItemClicked(position);
        }
    }

    /**
     * Event handler that runs on whatever thread delivers it; this wrapper adds no thread switch.
     */
    @Override
    public void onEvent(final DownloadAndOpenFileDialogCanceledEvent event) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [public void onEvent(com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialogCanceledEvent) ]");
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [public void onEvent(com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialogCanceledEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    @Override
    public void onEvent(final DownloadAndOpenFileDialogStartEvent event) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [public void onEvent(com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialogStartEvent) ]");
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [public void onEvent(com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialogStartEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    /**
     * Entered from the long-click listener; its result does not change the true returned there.
     */
    @Override
    public void onListItemLongClick(final int position) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected void onListItemLongClick(int) ]");
            try {
                super.onListItemLongClick(position);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [protected void onListItemLongClick(int) ], duration in ms: "+ duration));
            }
        } else {
            super.onListItemLongClick(position);
        }
    }

    @Override
    public void afterViews() {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected void afterViews() ]");
            try {
                super.afterViews();
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [protected void afterViews() ], duration in ms: "+ duration));
            }
        } else {
            super.afterViews();
        }
    }

    /**
     * The parent's return value passes through unchanged; the finally block logs after it is
     * computed and before it reaches the caller.
     */
    @Override
    public Transfer createDownloadTransfer(final RemoteEntry entry, final File localFile) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected com.soltevo.android.database.dao.Transfer createDownloadTransfer(com.soltevo.android.database.dao.RemoteEntry, java.io.File) ]");
            try {
                return super.createDownloadTransfer(entry, localFile);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [protected com.soltevo.android.database.dao.Transfer createDownloadTransfer(com.soltevo.android.database.dao.RemoteEntry, java.io.File) ], duration in ms: "+ duration));
            }
        } else {
            return super.createDownloadTransfer(entry, localFile);
        }
    }

    /**
     * Posted to handler_, so the parent runs later on the Handler's thread and this call returns
     * at once; RuntimeExceptions are logged there and not rethrown.
     */
    @Override
    public void askToDownloadFile(final RemoteEntry file) {
        // runnable on UI thread
        handler_.post(new Runnable() {


            public void run() {
                try {
                    if (Log.isLoggable("ListClickBean", 4)) {
                        long start = System.currentTimeMillis();
                        Log.i("ListClickBean", "Entering [protected void askToDownloadFile(com.soltevo.android.database.dao.RemoteEntry) ]");
                        try {
                            ListClickBean_.super.askToDownloadFile(file);
                        } finally {
                            long duration = (System.currentTimeMillis() - start);
                            Log.i("ListClickBean", ("Exiting [protected void askToDownloadFile(com.soltevo.android.database.dao.RemoteEntry) ], duration in ms: "+ duration));
                        }
                    } else {
                        ListClickBean_.super.askToDownloadFile(file);
                    }
                } catch (RuntimeException e) {
                    Log.e("ListClickBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Synchronous on the calling thread, timed like the other wrappers.
     */
    @Override
    public void onFolderClicked(final RemoteEntry folder, final int position) {
        if (Log.isLoggable("ListClickBean", 4)) {
            long start = System.currentTimeMillis();
            Log.i("ListClickBean", "Entering [protected void onFolderClicked(com.soltevo.android.database.dao.RemoteEntry, int) ]");
            try {
                super.onFolderClicked(folder, position);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("ListClickBean", ("Exiting [protected void onFolderClicked(com.soltevo.android.database.dao.RemoteEntry, int) ], duration in ms: "+ duration));
            }
        } else {
            super.onFolderClicked(folder, position);
        }
    }

    /**
     * Posted to handler_ like askToDownloadFile, but without the timing log.
     */
    @Override
    public void openFile(final File pFile) {
        // runnable on UI thread
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ListClickBean_.super.openFile(pFile);
                } catch (RuntimeException e) {
                    Log.e("ListClickBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
