/*
 * Extends RemoteFolderPicker so that each piece of its work runs on a suitable thread. The fetch
 * and add-folder methods hand the base implementation to BackgroundExecutor. The list, state and
 * toast callbacks post the base implementation to a Handler. The folderId and accountId arguments,
 * packed by the nested FragmentBuilder_, are copied into the base fields in onCreate before the
 * base onCreate runs. Every wrapped call catches RuntimeException and only logs it, so a failing
 * step neither crashes its thread nor reaches the caller.
 */
package com.soltevo.android.ui.folderpicker.remote;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.folderpicker.local.AddDirectoryEvent;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class RemoteFolderPicker_
    extends RemoteFolderPicker
{

    /**
     * Created together with the fragment, so it posts to the looper of the thread that constructs
     * the fragment. The UI-side overrides below depend on that being the main thread. Runnables
     * posted here run one at a time, in posting order.
     */
    private Handler handler = new Handler();
    /**
     * Kept from onCreateView so that findViewById searches this fragment's own view; it is null
     * until then.
     */
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are injected first so the base onCreate already sees folderId and accountId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    /**
     * Empty hook that runs after the base class has built the view.
     */
    private void afterSetContentView_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Before onCreateView, or if the base returned no view, a lookup gives null instead of
        // throwing.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    public static RemoteFolderPicker_.FragmentBuilder_ builder() {
        return new RemoteFolderPicker_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        // A fragment with no arguments bundle keeps both fields at their defaults.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("folderId")) {
                try {
                    // The value was stored as a Serializable. A stored null passes the cast and
                    // sets the field to null. A non-Long value throws ClassCastException, which is
                    // logged, and the field keeps its default.
                    folderId = ((Long) args_.getSerializable("folderId"));
                } catch (ClassCastException e) {
                    Log.e("RemoteFolderPicker_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("accountId")) {
                try {
                    accountId = ((Long) args_.getSerializable("accountId"));
                } catch (ClassCastException e) {
                    Log.e("RemoteFolderPicker_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void fetchListInBackground() {
        // The base fetch runs off the calling thread, and this call returns without waiting for
        // it.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // 4 is the INFO level. Only when it is enabled is the base call timed; for
                    // example, a start of 1000 ms and an end of 1250 ms log a duration of 250.
                    if (Log.isLoggable("RemoteFolderPicker", 4)) {
                        long startTime = System.currentTimeMillis();
                        Log.i("RemoteFolderPicker", "Entering [public void fetchListInBackground() ]");
                        try {
                            RemoteFolderPicker_.super.fetchListInBackground();
                        }  finally {
                            long endTime = System.currentTimeMillis();
                            long timeInMs = (endTime - startTime);
                            Log.i("RemoteFolderPicker", ("Exiting [public void fetchListInBackground() ], duration in ms: "+ timeInMs));
                        }
                    } else {
                        RemoteFolderPicker_.super.fetchListInBackground();
                    }
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void workerStarted() {
        // Posting instead of calling directly lets background code invoke this. The base method
        // runs later on the handler's thread, so it has not necessarily run when this returns.
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    RemoteFolderPicker_.super.workerStarted();
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void toast(final String msg) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    RemoteFolderPicker_.super.toast(msg);
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void showList(final List<RemoteEntry> entries) {
        // The runnable holds the caller's list itself, so any change made to that list before the
        // post runs is what the base showList sees.
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    RemoteFolderPicker_.super.showList(entries);
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void showError() {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    RemoteFolderPicker_.super.showError();
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    RemoteFolderPicker_.super.showEmpty();
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void fillAdapterInMainThread() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    RemoteFolderPicker_.super.fillAdapterInMainThread();
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void workerFinished() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    RemoteFolderPicker_.super.workerFinished();
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void addFolderInBackground(final AddDirectoryEvent event) {
        // Runs the base add on the executor; the event is captured as final for the runnable.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    RemoteFolderPicker_.super.addFolderInBackground(event);
                } catch (RuntimeException e) {
                    Log.e("RemoteFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Reachable only through builder(), since its constructor is private. Each setter stores a
     * value in one Bundle, which build attaches as the fragment's arguments.
     */
    public static class FragmentBuilder_ {

        private Bundle args = new Bundle();

        private FragmentBuilder_() {

        }

        /**
         * Returns the wrapping subclass typed as its base, so callers get the threading and
         * argument injection above.
         */
        public RemoteFolderPicker build() {
            RemoteFolderPicker_ fragment_ = new RemoteFolderPicker_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RemoteFolderPicker_.FragmentBuilder_ folderId(Long folderId) {
            // The key must match the one read in injectFragmentArguments_. Passing null stores a
            // null that later sets the field to null.
            args.putSerializable("folderId", folderId);
            return this;
        }

        public RemoteFolderPicker_.FragmentBuilder_ accountId(Long accountId) {
            args.putSerializable("accountId", accountId);
            return this;
        }

    }

}
