/*
 * Extends CreateLinkFragment with the view binding, menu handling and call logging the parent
 * relies on. onCreate turns on the options menu before the parent runs. onCreateView keeps the
 * parent's view or inflates the create-link layout. onViewCreated then looks up the nine widgets
 * in that view and calls afterViews, so the parent's fields are set only once a view exists. A
 * menu selection the parent leaves unhandled falls through to onMenuSaveClicked, and each
 * remaining override forwards to the parent, logging entry, exit and elapsed milliseconds when the
 * CreateLinkFragment tag is loggable at INFO.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.views.SimpleSpinner;

import java.io.File;

public final class CreateLinkFragment_
    extends CreateLinkFragment
{

    /**
     * View returned from onCreateView; findViewById searches only inside it and returns null until
     * it is set.
     */
    private View contentView_;

    /**
     * Runs before super.onCreate so the options menu is requested before the parent's own creation
     * logic executes.
     */
    private void init_(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigns the parent's widget fields from the content view; each cast throws
     * ClassCastException if a layout id points at a different widget type. afterViews is called
     * last so it sees every field already assigned.
     */
    private void afterSetContentView_() {
        spIntervall = ((Spinner) findViewById(R.id.spIntervall));
        cbIncludeSubfolders = ((CheckBox) findViewById(R.id.cbIncludeSubfolders));
        spFileSizeLimit = ((Spinner) findViewById(R.id.spFileSizeLimit));
        spDirection = ((Spinner) findViewById(R.id.spDirection));
        cbDeleteFiles = ((CheckBox) findViewById(R.id.cbDeleteFiles));
        etName = ((EditText) findViewById(R.id.etName));
        spRemotePath = ((SimpleSpinner) findViewById(R.id.spRemotePath));
        spLocalPath = ((SimpleSpinner) findViewById(R.id.spLocalPath));
        spAccount = ((Spinner) findViewById(R.id.spAccount));
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view; only a null result inflates
        // fragment_create_link, with attachToRoot false because the framework attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_create_link, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding runs after the parent's onViewCreated, and contentView_ was already stored by
        // onCreateView, so the lookups below find their widgets.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches the fragment's own view rather than the activity's; before onCreateView, or if no
     * view was made, every lookup gives null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * A fluent builder for {@link com.soltevo.android.links.ui.CreateLinkFragment}.
     * 
     */
    public static CreateLinkFragment_ .FragmentBuilder_ builder() {
        return new CreateLinkFragment_ .FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment's menu items are inflated before the parent adds its own, so both land in
        // the same menu.
        inflater.inflate(R.menu.fragment_create_lnk, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent handles the item first, and the id is compared only when it returns false.
        // Example: menuSave left unhandled by the parent runs onMenuSaveClicked and returns true;
        // any other unhandled id returns false, so the host keeps searching.
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            if (item.getItemId() == R.id.menuSave) {
                onMenuSaveClicked();
                return true;
            } else {
                return false;
            }
        }
        return result;
    }

    @Override
    public void onLocalFolderSelected(final File localFolder) {
        // Log.isLoggable picks the branch once per call; the finally block writes the exit line
        // and duration even when the parent call throws. Otherwise the parent is called directly
        // with no timing.
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [public void onLocalFolderSelected(java.io.File) ]"));
            try {
                super.onLocalFolderSelected(localFolder);
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [public void onLocalFolderSelected(java.io.File) ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super.onLocalFolderSelected(localFolder);
        }
    }

    @Override
    public File getLocalFolder() {
        // Same wrapping pattern; the parent's return value passes through unchanged, and the exit
        // line is written after it has been computed.
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [public java.io.File getLocalFolder() ]"));
            try {
                return super.getLocalFolder();
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [public java.io.File getLocalFolder() ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            return super.getLocalFolder();
        }
    }

    @Override
    public void onRemoteFolderSelected(final RemoteEntry remoteEntry) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [public void onRemoteFolderSelected(com.soltevo.android.database.dao.RemoteEntry) ]"));
            try {
                super.onRemoteFolderSelected(remoteEntry);
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [public void onRemoteFolderSelected(com.soltevo.android.database.dao.RemoteEntry) ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super.onRemoteFolderSelected(remoteEntry);
        }
    }

    @Override
    public void onSpinnerClicked(final SimpleSpinner spinner) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [public void onSpinnerClicked(com.soltevo.android.ui.views.SimpleSpinner) ]"));
            try {
                super.onSpinnerClicked(spinner);
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [public void onSpinnerClicked(com.soltevo.android.ui.views.SimpleSpinner) ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super.onSpinnerClicked(spinner);
        }
    }

    /**
     * The two onEventMainThread overloads are picked by parameter type, so a
     * RemoteFolderPickerEvent reaches only the parent's remote handler.
     */
    @Override
    public void onEventMainThread(final RemoteFolderPickerEvent event) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [public void onEventMainThread(com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent) ]"));
            try {
                super.onEventMainThread(event);
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [public void onEventMainThread(com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent) ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Also reached from afterSetContentView_, so with INFO logging the setup work done after
     * binding is timed here as well.
     */
    @Override
    public void afterViews() {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [protected void afterViews() ]"));
            try {
                super.afterViews();
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [protected void afterViews() ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super.afterViews();
        }
    }

    @Override
    public String getRemotePath(final RemoteEntry remoteEntry) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [protected java.lang.String getRemotePath(com.soltevo.android.database.dao.RemoteEntry) ]"));
            try {
                return super.getRemotePath(remoteEntry);
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [protected java.lang.String getRemotePath(com.soltevo.android.database.dao.RemoteEntry) ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            return super.getRemotePath(remoteEntry);
        }
    }

    @Override
    public void onMenuSaveClicked() {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [protected void onMenuSaveClicked() ]"));
            try {
                super.onMenuSaveClicked();
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [protected void onMenuSaveClicked() ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super.onMenuSaveClicked();
        }
    }

    @Override
    public void _afterViews() {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [protected void _afterViews() ]"));
            try {
                super._afterViews();
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [protected void _afterViews() ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super._afterViews();
        }
    }

    @Override
    public void setLocalFolder(final File localFolder) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [public void setLocalFolder(java.io.File) ]"));
            try {
                super.setLocalFolder(localFolder);
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [public void setLocalFolder(java.io.File) ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super.setLocalFolder(localFolder);
        }
    }

    @Override
    public void onEventMainThread(final LocalFolderPickerEvent event) {
        if (Log.isLoggable("CreateLinkFragment", Log.INFO)) {
            long _startTime = System.currentTimeMillis();
            Log.i("CreateLinkFragment", ("Entering [public void onEventMainThread(com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent) ]"));
            try {
                super.onEventMainThread(event);
            } finally {
                Log.i("CreateLinkFragment", ("Exiting [public void onEventMainThread(com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent) ], duration in ms: "+(System.currentTimeMillis() - _startTime)));
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Holds an empty argument Bundle that build hands to a new fragment; no setters are offered,
     * so each built fragment starts with empty arguments.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Private so instances come only from CreateLinkFragment_.builder().
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns the subclass so the binding and menu overrides above apply; calling build twice
         * hands the same args_ Bundle to both fragments.
         */
        public CreateLinkFragment build() {
            CreateLinkFragment_ fragment_ = new CreateLinkFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
