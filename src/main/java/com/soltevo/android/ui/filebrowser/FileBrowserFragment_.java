/*
 * Wraps the file browser fragment to wire it into the Android lifecycle: onCreate reads the
 * fragment arguments, looks up the search service and the four beans, runs afterInject and then
 * restores the saved search state, while onCreateView and onViewCreated supply the layout and bind
 * its views before afterViews runs. Menu clicks that the superclass leaves unhandled are routed to
 * the upload, refresh and create-folder actions. Each event callback and both init hooks forward
 * to the superclass, with entry and exit timing logs added when INFO logging is enabled for the
 * tag "FileBrowserFragment". The two no-online-search methods defer their work through a Handler,
 * and a nested builder packs accountId, parentId, local and favorite into the arguments Bundle
 * that onCreate later reads back.
 */
package com.soltevo.android.ui.filebrowser;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.transfers.ui.events.DownloadFinishedEvent;
import com.soltevo.android.transfers.ui.events.DownloadProgressEvent;
import com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent;
import com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected;
import com.soltevo.android.ui.filebrowser.beans.ListBean_;
import com.soltevo.android.ui.filebrowser.beans.SearchBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.copy.CopyResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.delete.DeleteResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.move.MoveResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.share.ShareResultEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadBean_;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;

/**
 * Every overridden callback here still runs the superclass logic; this subclass only adds wiring,
 * logging and thread hand-off around it.
 */
public final class FileBrowserFragment_
        extends FileBrowserFragment {

    /**
     * Set by onCreateView and null before then, so findViewById returns null and any view lookup
     * made earlier leaves the target fields null.
     */
    private View contentView_;
    /**
     * Created when the fragment object is constructed, so the no-argument Handler binds to that
     * thread's Looper and posted work runs there, not on the caller's thread; constructing the
     * fragment on a thread without a Looper makes this initializer throw.
     */
    private Handler handler_ = new Handler();

    /**
     * Runs before super.onCreate, so the superclass onCreate already sees the injected arguments,
     * service, beans and restored search state.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        mSearchManager = ((SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE));
        setHasOptionsMenu(true);
        uploadBean = UploadBean_.getInstance_(getActivity());
        searchBean = SearchBean_.getInstance_(getActivity());
        listLogicBean = ListBean_.getInstance_(getActivity());
        createFolderBean = CreateFolderBean_.getInstance_(getActivity());
        // afterInject runs before restoreSavedInstanceState_, so inside afterInject searchQuery
        // and searchId do not yet hold the saved values even when the fragment is being recreated;
        // swapping these two calls changes what afterInject observes.
        afterInject();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated once contentView_ is set: looks up the two search-result views,
     * lets each bean bind its own views, and only then calls afterViews so that hook can rely on
     * all of them.
     */
    private void afterSetContentView_() {
        tvNoOnlineSearch = ((TextView) findViewById(R.id.tvNoOnlineSearch));
        noSearchResultContainer = findViewById(R.id.noSearchResultContainer);
        ((UploadBean_) uploadBean).afterSetContentView_();
        ((SearchBean_) searchBean).afterSetContentView_();
        ((ListBean_) listLogicBean).afterSetContentView_();
        ((CreateFolderBean_) createFolderBean).afterSetContentView_();
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the fragment_filebrowser layout is
        // inflated only when super returns null, with attachToRoot false because the fragment
        // manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_filebrowser, container, false);
        }
        return contentView_;
    }

    /**
     * Binding happens here rather than in onCreateView so that contentView_ is already stored
     * before any findViewById call.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only within contentView_, not the whole activity; returns null before onCreateView
     * and also when the id is not in the layout.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Entry point for creating configured instances, e.g.
     * builder().accountId(5L).parentId(12L).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * For each of the four keys, an absent key leaves the field untouched and a value of the wrong
     * type is logged and ignored; with no arguments Bundle at all every field keeps its initial
     * value. Example: a Bundle holding "local" as the String "true" fails the Boolean cast, logs
     * the error and leaves local unchanged.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("accountId")) {
                try {
                    accountId = ((Long) args_.getSerializable("accountId"));
                } catch (ClassCastException e) {
                    Log.e("FileBrowserFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("parentId")) {
                try {
                    parentId = ((Long) args_.getSerializable("parentId"));
                } catch (ClassCastException e) {
                    Log.e("FileBrowserFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("local")) {
                try {
                    local = ((Boolean) args_.getSerializable("local"));
                } catch (ClassCastException e) {
                    Log.e("FileBrowserFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("favorite")) {
                try {
                    favorite = ((Boolean) args_.getSerializable("favorite"));
                } catch (ClassCastException e) {
                    Log.e("FileBrowserFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Inflates before calling super so the superclass already sees the upload, refresh and
     * create-folder items in the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_filebrowser, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The superclass gets the first chance; only items it leaves unhandled are dispatched by id
     * here, and unknown ids return false so the activity or other fragments can still handle them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            result_ = handled;
        } else {
            switch (item.getItemId()) {
                case R.id.menuUpload:
                    onMenuItemUpload();
                    result_ = true;
                    break;
                case R.id.menuRefresh:
                    onMenuItemRefresh();
                    result_ = true;
                    break;
                case R.id.menuCreateFolder:
                    onMenuItemCreateFolder();
                    result_ = true;
                    break;
                default:
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    /**
     * Same pattern in every event method below: when Log.isLoggable("FileBrowserFragment", INFO)
     * is true, entry and exit are logged around the superclass call, the exit line sitting in a
     * finally block so it appears even if the handler throws, while the exception still
     * propagates. The check is repeated on every call, so changing the log level takes effect
     * without restarting.
     */
    @Override
    public void onEventBackgroundThread(RenameResultEvent renameResultEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameResultEvent) ]");
                super.onEventBackgroundThread(renameResultEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                // Wall-clock difference: entering at 1000 ms and leaving at 1012 ms logs "duration
                // in ms: 12"; System.currentTimeMillis can jump if the device clock changes, so
                // the figure can be off or even negative.
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameResultEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(renameResultEvent_);
        }
    }

    /**
     * Wrapped like the event handlers; reached from afterSetContentView_ after all view and bean
     * binding.
     */
    @Override
    public void afterViews() {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [protected void afterViews() ]");
                super.afterViews();
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [protected void afterViews() ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.afterViews();
        }
    }

    @Override
    public void onEventBackgroundThread(TransferStoppedDueToWifiDisconnected transferStoppedDueToWifiDisconnected_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected) ]");
                super.onEventBackgroundThread(transferStoppedDueToWifiDisconnected_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(transferStoppedDueToWifiDisconnected_);
        }
    }

    /**
     * Delete results get the same logging wrapper; the wrapper runs on whatever thread delivers
     * the call and does not change which thread runs the superclass handler.
     */
    @Override
    public void onEventMainThread(DeleteResultEvent deleteResultEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventMainThread(com.soltevo.android.ui.filebrowser.beans.actions.delete.DeleteResultEvent) ]");
                super.onEventMainThread(deleteResultEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventMainThread(com.soltevo.android.ui.filebrowser.beans.actions.delete.DeleteResultEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventMainThread(deleteResultEvent_);
        }
    }

    @Override
    public void onEventBackgroundThread(WorkerFinishedEvent workerFinishedEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent) ]");
                super.onEventBackgroundThread(workerFinishedEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(workerFinishedEvent_);
        }
    }

    /**
     * Download events share the wrapper; the Entering and Exiting lines name the event type, so
     * log lines from different events can be told apart.
     */
    @Override
    public void onEventBackgroundThread(DownloadFinishedEvent finishEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.transfers.ui.events.DownloadFinishedEvent) ]");
                super.onEventBackgroundThread(finishEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.transfers.ui.events.DownloadFinishedEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(finishEvent_);
        }
    }

    @Override
    public void onEventBackgroundThread(MoveResultEvent moveResultEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.move.MoveResultEvent) ]");
                super.onEventBackgroundThread(moveResultEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.move.MoveResultEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(moveResultEvent_);
        }
    }

    @Override
    public void onEventMainThread(CreateFolderResultEvent createFolderResultEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventMainThread(com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderResultEvent) ]");
                super.onEventMainThread(createFolderResultEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventMainThread(com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderResultEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventMainThread(createFolderResultEvent_);
        }
    }

    @Override
    public void onEventBackgroundThread(CopyResultEvent copyResultEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.copy.CopyResultEvent) ]");
                super.onEventBackgroundThread(copyResultEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.copy.CopyResultEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(copyResultEvent_);
        }
    }

    @Override
    public void onEventBackgroundThread(ShareResultEvent shareResultEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.share.ShareResultEvent) ]");
                super.onEventBackgroundThread(shareResultEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.share.ShareResultEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(shareResultEvent_);
        }
    }

    @Override
    public void onEventBackgroundThread(DownloadsAddedEvent downloadsAddedEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent) ]");
                super.onEventBackgroundThread(downloadsAddedEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(downloadsAddedEvent_);
        }
    }

    /**
     * Timed like the rest; reached from init_ during onCreate, before the saved search state is
     * restored.
     */
    @Override
    public void afterInject() {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [protected void afterInject() ]");
                super.afterInject();
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [protected void afterInject() ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.afterInject();
        }
    }

    @Override
    public void onEventBackgroundThread(DownloadsStoppedEvent finishEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent) ]");
                super.onEventBackgroundThread(finishEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(finishEvent_);
        }
    }

    @Override
    public void onEventBackgroundThread(WorkerStartedEvent workerStartedEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent) ]");
                super.onEventBackgroundThread(workerStartedEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(workerStartedEvent_);
        }
    }

    /**
     * Each progress event adds two log lines whenever INFO is enabled for the tag.
     */
    @Override
    public void onEventBackgroundThread(DownloadProgressEvent downloadProgressEvent_) {
        if (Log.isLoggable("FileBrowserFragment", Log.INFO)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("FileBrowserFragment", "Entering [public void onEventBackgroundThread(com.soltevo.android.transfers.ui.events.DownloadProgressEvent) ]");
                super.onEventBackgroundThread(downloadProgressEvent_);
            } finally {
                long finishTime = System.currentTimeMillis();
                long timeDifference = (finishTime - startTime);
                Log.i("FileBrowserFragment", (("Exiting [public void onEventBackgroundThread(com.soltevo.android.transfers.ui.events.DownloadProgressEvent) ]"+", duration in ms: ")+ timeDifference));
            }
        } else {
            super.onEventBackgroundThread(downloadProgressEvent_);
        }
    }

    /**
     * Posts instead of calling directly, so the superclass method runs later on handler_'s thread
     * and this call returns at once; a RuntimeException thrown there is logged under
     * "FileBrowserFragment_" and swallowed instead of reaching the caller.
     */
    @Override
    public void showNoOnlineSearchSupported() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FileBrowserFragment_.super.showNoOnlineSearchSupported();
                } catch (RuntimeException e) {
                    Log.e("FileBrowserFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * duration is captured as a final for the Runnable; a show followed by a hide keeps its order
     * because both post to the same Handler without delay and its queue runs them in posting
     * order.
     */
    @Override
    public void hideNoOnlineSearchSupported(final int duration) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FileBrowserFragment_.super.hideNoOnlineSearchSupported(duration);
                } catch (RuntimeException e) {
                    Log.e("FileBrowserFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Saves only the search state; the four argument fields need no saving here because the
     * arguments Bundle is kept across recreation and read again by injectFragmentArguments_.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("searchQuery", searchQuery);
        savedInstanceState.putLong("searchId", searchId);
    }

    /**
     * Counterpart of onSaveInstanceState, called from init_; the keys must match the strings
     * written there, and with a null Bundle, as on first creation, both fields keep their values.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            searchQuery = savedInstanceState.getString("searchQuery");
            // getLong returns 0 when the key is missing.
            searchId = savedInstanceState.getLong("searchId");
        }
    }

    /**
     * Accumulates arguments in one Bundle; each setter returns the builder for chaining, and
     * setting a key again overwrites it, so the last value wins.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Private so instances come only from builder().
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns the subclass typed as FileBrowserFragment, so callers get the lifecycle wiring
         * above; keys never set are absent from the Bundle and the matching fields keep their
         * initial values.
         */
        public FileBrowserFragment build() {
            FileBrowserFragment_ fragment_ = new FileBrowserFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stored as Serializable under the same key that injectFragmentArguments_ reads back;
         * passing null stores null under the key.
         */
        public FileBrowserFragment_.FragmentBuilder_ accountId(Long accountId) {
            args_.putSerializable("accountId", accountId);
            return this;
        }

        public FileBrowserFragment_.FragmentBuilder_ parentId(Long parentId) {
            args_.putSerializable("parentId", parentId);
            return this;
        }

        public FileBrowserFragment_.FragmentBuilder_ local(Boolean local) {
            args_.putSerializable("local", local);
            return this;
        }

        public FileBrowserFragment_.FragmentBuilder_ favorite(Boolean favorite) {
            args_.putSerializable("favorite", favorite);
            return this;
        }

    }

}
