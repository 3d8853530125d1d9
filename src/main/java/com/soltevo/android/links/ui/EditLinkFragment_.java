/*
 * Extends EditLinkFragment by wiring its Android lifecycle, views, options menu and arguments to
 * the parent's hook methods. Before the parent's onCreate, it reads the "linkId" argument and
 * turns on the options menu. onCreateView lets the parent supply a root view and otherwise
 * inflates fragment_create_link. onViewCreated then copies the views into the parent's fields,
 * binds the sync-now button, and calls afterViewsInit followed by afterViews. Most of the other
 * overrides call straight through to the parent, adding INFO-level entry, exit and duration
 * logging only when that log tag is enabled. FragmentBuilder_ collects the link id into a Bundle
 * that becomes the new fragment's arguments.
 */
package com.soltevo.android.links.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.views.SimpleSpinner;

import java.io.File;

public final class EditLinkFragment_
        extends EditLinkFragment {

    /**
     * Root view returned by onCreateView; until it is set, findViewById below returns null, so the
     * view lookups only work from onViewCreated onward.
     */
    private View contentView_;

    /**
     * Runs before the parent's onCreate so that linkId and the options-menu flag are already set
     * when the parent's creation logic runs.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Each lookup casts to the type the parent field declares; an id missing from the layout
        // leaves that field null, and a view of another type throws ClassCastException here.
        tvLastSync = ((TextView) findViewById(R.id.tvLastSync));
        spRemotePath = ((SimpleSpinner) findViewById(R.id.spRemotePath));
        cbDeleteFiles = ((CheckBox) findViewById(R.id.cbDeleteFiles));
        spDirection = ((Spinner) findViewById(R.id.spDirection));
        cbIncludeSubfolders = ((CheckBox) findViewById(R.id.cbIncludeSubfolders));
        spAccount = ((Spinner) findViewById(R.id.spAccount));
        etName = ((EditText) findViewById(R.id.etName));
        spFileSizeLimit = ((Spinner) findViewById(R.id.spFileSizeLimit));
        spLocalPath = ((SimpleSpinner) findViewById(R.id.spLocalPath));
        spIntervall = ((Spinner) findViewById(R.id.spIntervall));
        {
            // The sync-now button is treated as optional: if the layout lacks it, no listener is
            // bound and onSyncNowClicked is never reached from here.
            View view = findViewById(R.id.btnSyncNow);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onSyncNowClicked();
                    }
                });
            }
        }
        // These run only after every field above is assigned, so the parent's setup code can use
        // the views. afterViews dispatches to the logging override further down.
        afterViewsInit();
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply the root view. The fallback inflates with
        // attachToRoot false because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_create_link, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View binding waits until the parent's onViewCreated has finished, and contentView_ is
        // already set by this point.
        afterSetContentView_();
    }

    /**
     * Looks only inside this fragment's own root view, so an id used elsewhere in the activity is
     * never matched.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Typical use: builder().linkId(5L).build() gives a fragment whose arguments hold "linkId" =
     * 5.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no "linkId" key, linkId keeps its default value.
        if (args_!= null) {
            if (args_.containsKey("linkId")) {
                try {
                    // A stored null casts cleanly and sets linkId to null. A stored value that is
                    // not a Long throws ClassCastException, which is logged, and the field is left
                    // unchanged.
                    linkId = ((Long) args_.getSerializable("linkId"));
                } catch (ClassCastException e) {
                    Log.e("EditLinkFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource is inflated before the parent's callback runs, so the parent already
        // sees the delete and save items.
        inflater.inflate(R.menu.fragment_create_lnk, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true whenever the parent consumed the item, in which case no local dispatch
        // happens. Otherwise menuDelete and menuSave are routed to their handlers, and any other
        // id returns false so the item can be handled elsewhere.
        boolean result = true;
        boolean superResult = super.onOptionsItemSelected(item);
        if (!superResult) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.menuDelete) {
                onMenuDeleteClicked();
            } else {
                if (itemId_ == R.id.menuSave) {
                    onMenuSaveClicked();
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void loadFromDatabase() {
        // Log.isLoggable is checked on every call. When INFO is off for the tag, the parent runs
        // with no timing at all. The finally block writes the exit line even if the parent throws,
        // and the exception still propagates. The duration is wall-clock time: a start of 1000 ms
        // and an end of 1012 ms log 12.
        if (Log.isLoggable("EditLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("EditLinkFragment", "Entering [protected void loadFromDatabase() ]");
            try {
                super.loadFromDatabase();
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("EditLinkFragment", "Exiting [protected void loadFromDatabase() ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.loadFromDatabase();
        }
    }

    @Override
    public void onMenuDeleteClicked() {
        if (Log.isLoggable("EditLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("EditLinkFragment", "Entering [protected void onMenuDeleteClicked() ]");
            try {
                super.onMenuDeleteClicked();
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("EditLinkFragment", "Exiting [protected void onMenuDeleteClicked() ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.onMenuDeleteClicked();
        }
    }

    /**
     * Same wrapper for spinner selection callbacks; all four arguments are passed to the parent
     * unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (Log.isLoggable("EditLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("EditLinkFragment", "Entering [public void onItemSelected(AdapterView<?>, android.view.View, int, long) ]");
            try {
                super.onItemSelected(parent,view,position,id);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("EditLinkFragment", "Exiting [public void onItemSelected(AdapterView<?>, android.view.View, int, long) ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.onItemSelected(parent,view,position,id);
        }
    }

    @Override
    public void onRemoteFolderSelected(RemoteEntry remoteFolder) {
        // This override and those after it log under the tag "CreateLinkFragment", so enabling
        // INFO for "EditLinkFragment" alone does not trace them.
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [public void onRemoteFolderSelected(com.soltevo.android.database.dao.RemoteEntry) ]");
            try {
                super.onRemoteFolderSelected(remoteFolder);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [public void onRemoteFolderSelected(com.soltevo.android.database.dao.RemoteEntry) ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.onRemoteFolderSelected(remoteFolder);
        }
    }

    @Override
    public void onLocalFolderSelected(File localFolder) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [public void onLocalFolderSelected(java.io.File) ]");
            try {
                // The folder is passed straight to the parent, with nothing added beyond the
                // optional logging.
                super.onLocalFolderSelected(localFolder);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [public void onLocalFolderSelected(java.io.File) ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.onLocalFolderSelected(localFolder);
        }
    }

    @Override
    public void onSpinnerClicked(SimpleSpinner spinner) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [public void onSpinnerClicked(com.soltevo.android.ui.views.SimpleSpinner) ]");
            try {
                super.onSpinnerClicked(spinner);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [public void onSpinnerClicked(com.soltevo.android.ui.views.SimpleSpinner) ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.onSpinnerClicked(spinner);
        }
    }

    @Override
    public void setLocalFolder(File localFolder) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [public void setLocalFolder(java.io.File) ]");
            try {
                super.setLocalFolder(localFolder);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [public void setLocalFolder(java.io.File) ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.setLocalFolder(localFolder);
        }
    }

    @Override
    public File getLocalFolder() {
        // result is assigned on both branches; if the parent throws, the exception propagates and
        // nothing is returned.
        File result;
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [public java.io.File getLocalFolder() ]");
            try {
                result = super.getLocalFolder();
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [public java.io.File getLocalFolder() ], duration in ms: "+ durationInMillis_);
            }
        } else {
            result = super.getLocalFolder();
        }
        return result;
    }

    @Override
    public String getRemotePath(RemoteEntry remoteFolder) {
        // Returns exactly what the parent computes for the given remote folder, with timing logged
        // around it when enabled.
        String result;
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [protected java.lang.String getRemotePath(com.soltevo.android.database.dao.RemoteEntry) ]");
            try {
                result = super.getRemotePath(remoteFolder);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [protected java.lang.String getRemotePath(com.soltevo.android.database.dao.RemoteEntry) ], duration in ms: "+ durationInMillis_);
            }
        } else {
            result = super.getRemotePath(remoteFolder);
        }
        return result;
    }

    @Override
    public void onMenuSaveClicked() {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [protected void onMenuSaveClicked() ]");
            try {
                // Also reached from onOptionsItemSelected when the parent leaves menuSave
                // unconsumed, so a save from the menu is timed as well.
                super.onMenuSaveClicked();
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [protected void onMenuSaveClicked() ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.onMenuSaveClicked();
        }
    }

    @Override
    public void _afterViews() {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [protected void _afterViews() ]");
            try {
                super._afterViews();
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [protected void _afterViews() ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super._afterViews();
        }
    }

    /**
     * One of two onEventMainThread overloads; the Java overload chosen for the event's static type
     * decides which runs, this one taking remote-folder picker events.
     */
    @Override
    public void onEventMainThread(RemoteFolderPickerEvent event) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [public void onEventMainThread(com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent) ]");
            try {
                super.onEventMainThread(event);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [public void onEventMainThread(com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent) ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Called from afterSetContentView_, so the parent's view setup is timed whenever the tag is
     * enabled.
     */
    @Override
    public void afterViews() {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [protected void afterViews() ]");
            try {
                super.afterViews();
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [protected void afterViews() ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.afterViews();
        }
    }

    /**
     * The overload for local-folder picker events, wrapped the same way as the remote one.
     */
    @Override
    public void onEventMainThread(LocalFolderPickerEvent event) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("CreateLinkFragment", "Entering [public void onEventMainThread(com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent) ]");
            try {
                super.onEventMainThread(event);
            } finally {
                long endTime_ = System.currentTimeMillis();
                long durationInMillis_ = (endTime_-startTime_);
                Log.i("CreateLinkFragment", "Exiting [public void onEventMainThread(com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent) ], duration in ms: "+ durationInMillis_);
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * The constructor is private, so instances come only from builder(). Each setter writes into
     * args_ and returns the builder for chaining.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Creates the concrete subclass, so the argument injection and view binding above take
         * effect, then attaches the collected arguments.
         */
        public EditLinkFragment build() {
            EditLinkFragment_ fragment_ = new EditLinkFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Passing null still stores the key, so injection later finds "linkId" and sets the field
         * to null instead of leaving its default.
         */
        public FragmentBuilder_ linkId(Long linkId) {
            args_.putSerializable("linkId", linkId);
            return this;
        }

    }

}
