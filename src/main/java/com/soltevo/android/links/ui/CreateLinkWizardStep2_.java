/*
 * Subclass of CreateLinkWizardStep2 that binds its views and adds timing logs to its traced
 * methods. onCreateView inflates the step layout if the parent returns no view. onViewCreated then
 * looks up the four spinners in that view and calls afterViews, so afterViews runs only once every
 * spinner field is bound. Each traced base method is overridden to log entry, exit and duration in
 * milliseconds under the tag CreateLinkWizardStep2, delegating to the base implementation in
 * between. A nested builder creates instances with an empty argument bundle.
 */
package com.soltevo.android.links.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.views.SimpleSpinner;

import java.io.File;

public final class CreateLinkWizardStep2_ extends CreateLinkWizardStep2 {

    /**
     * Root view stored by onCreateView; findViewById returns null for as long as this is unset.
     */
    private View contentView_;

    /**
     * Empty hook called before super.onCreate; the saved state is not read.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views of the inflated layout and runs the AfterViews method.
     */
    private void afterSetContentView_() {
        spLocalPath = ((SimpleSpinner) findViewById(R.id.spLocalPath));
        spRemotePath = ((SimpleSpinner) findViewById(R.id.spRemotePath));
        spDirection = ((Spinner) findViewById(R.id.spDirection));
        spFileSizeLimit = ((Spinner) findViewById(R.id.spFileSizeLimit));
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it supplies one, and the step layout is inflated only as
        // a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_create_link_wizard_step2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated and before afterViews. Calling afterViews any
        // earlier would leave it with null spinner fields.
        afterSetContentView_();
    }

    /**
     * @return the builder to create your fragment.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public View findViewById(int id) {
        // Searches only inside the stored root view, so lookups must wait until onCreateView has
        // returned.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // FragmentBuilder_ has no argument setters, so build always attaches this empty
            // bundle.
            args_ = new Bundle();
        }

        public CreateLinkWizardStep2 build() {
            CreateLinkWizardStep2_ fragment_ = new CreateLinkWizardStep2_();
            // Returns the subclass typed as the base class, so callers get the bound and traced
            // instance.
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

    @Override
    public String getRemotePath(RemoteEntry pFolder) {
        // Level 4 is Log.INFO. The check is made once, so the start time and both log lines are
        // either all produced or all skipped.
        boolean isLoggingEnabled = Log.isLoggable("CreateLinkWizardStep2", 4);
        long startAOPProf = 0;
        if (isLoggingEnabled) {
            startAOPProf = System.currentTimeMillis();
            Log.i("CreateLinkWizardStep2", "Entering [protected java.lang.String getRemotePath(com.soltevo.android.database.dao.RemoteEntry) ]");
        }
        // The finally block logs the exit and elapsed time even when the base method throws.
        try {
            String localString = super.getRemotePath(pFolder);
            return localString;
        } finally {
            if (isLoggingEnabled)
                Log.i("CreateLinkWizardStep2", "Exiting [protected java.lang.String getRemotePath(com.soltevo.android.database.dao.RemoteEntry) ], duration in ms: " + (System.currentTimeMillis() - startAOPProf));
        }
    }

    @Override
    public void onEventMainThread(LocalFolderPickerEvent paramLocalFolderPickerEvent) {
        // Same timing wrapper, here around the local picker event, which in turn calls the traced
        // onLocalFolderSelected.
        boolean isLoggingEnabled = Log.isLoggable("CreateLinkWizardStep2", 4);
        long startAOPProf = 0;
        if (isLoggingEnabled) {
            startAOPProf = System.currentTimeMillis();
            Log.i("CreateLinkWizardStep2", "Entering [public void onEventMainThread(com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent) ]");
        }
        try {
            super.onEventMainThread(paramLocalFolderPickerEvent);
            return;
        } finally {
            if (isLoggingEnabled)
                Log.i("CreateLinkWizardStep2", "Exiting [public void onEventMainThread(com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent) ], duration in ms: " + (System.currentTimeMillis() - startAOPProf));
        }
    }

    @Override
    public void onEventMainThread(RemoteFolderPickerEvent paramRemoteFolderPickerEvent) {
        // Same wrapper around the remote picker event. The nested onRemoteFolderSelected and
        // getRemotePath calls log their own lines inside this pair.
        boolean isLoggingEnabled = Log.isLoggable("CreateLinkWizardStep2", 4);
        long startAOPProf = 0;
        if (isLoggingEnabled) {
            startAOPProf = System.currentTimeMillis();
            Log.i("CreateLinkWizardStep2", "Entering [public void onEventMainThread(com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent) ]");
        }
        try {
            super.onEventMainThread(paramRemoteFolderPickerEvent);
            return;
        } finally {
            if (isLoggingEnabled)
                Log.i("CreateLinkWizardStep2", "Exiting [public void onEventMainThread(com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent) ], duration in ms: " + (System.currentTimeMillis() - startAOPProf));
        }
    }

    @Override
    public void setLocalFolder(File pLocalFolder) {
        boolean isLoggingEnabled = Log.isLoggable("CreateLinkWizardStep2", 4);
        long startAOPProf = 0;
        if (isLoggingEnabled) {
            startAOPProf = System.currentTimeMillis();
            Log.i("CreateLinkWizardStep2", "Entering [public void setLocalFolder(java.io.File) ]");
        }
        try {
            // Only stores the field; logging is the only work this override adds.
            super.setLocalFolder(pLocalFolder);
            return;
        } finally {
            if (isLoggingEnabled)
                Log.i("CreateLinkWizardStep2", "Exiting [public void setLocalFolder(java.io.File) ], duration in ms: " + (System.currentTimeMillis() - startAOPProf));
        }
    }

    @Override
    public File getLocalFolder() {
        boolean isLoggingEnabled = Log.isLoggable("CreateLinkWizardStep2", 4);
        long startAOPProf = 0;
        if (isLoggingEnabled) {
            startAOPProf = System.currentTimeMillis();
            Log.i("CreateLinkWizardStep2", "Entering [public java.io.File getLocalFolder() ]");
        }
        try {
            // The getter is wrapped too, so each lookup of the local folder in onSpinnerClicked
            // logs its own pair of lines.
            File localFile = super.getLocalFolder();
            return localFile;
        } finally {
            if (isLoggingEnabled)
                Log.i("CreateLinkWizardStep2", "Exiting [public java.io.File getLocalFolder() ], duration in ms: " + (System.currentTimeMillis() - startAOPProf));
        }
    }

    @Override
    public void onRemoteFolderSelected(RemoteEntry paramRemoteEntry) {
        boolean isLoggingEnabled = Log.isLoggable("CreateLinkWizardStep2", 4);
        long startAOPProf = 0;
        if (isLoggingEnabled) {
            startAOPProf = System.currentTimeMillis();
            Log.i("CreateLinkWizardStep2", "Entering [public void onRemoteFolderSelected(com.soltevo.android.database.dao.RemoteEntry) ]");
        }
        try {
            super.onRemoteFolderSelected(paramRemoteEntry);
            return;
        } finally {
            if (isLoggingEnabled)
                Log.i("CreateLinkWizardStep2", "Exiting [public void onRemoteFolderSelected(com.soltevo.android.database.dao.RemoteEntry) ], duration in ms: " + (System.currentTimeMillis() - startAOPProf));
        }
    }

    @Override
    public void onLocalFolderSelected(File paramFile) {
        boolean isLoggingEnabled = Log.isLoggable("CreateLinkWizardStep2", 4);
        long startAOPProf = 0;
        if (isLoggingEnabled) {
            startAOPProf = System.currentTimeMillis();
            Log.i("CreateLinkWizardStep2", "Entering [public void onLocalFolderSelected(java.io.File) ]");
        }
        try {
            // The base method calls setLocalFolder, which dispatches to the override above, so one
            // selection logs two nested pairs of lines.
            super.onLocalFolderSelected(paramFile);
            return;
        } finally {
            if (isLoggingEnabled)
                Log.i("CreateLinkWizardStep2", "Exiting [public void onLocalFolderSelected(java.io.File) ], duration in ms: " + (System.currentTimeMillis() - startAOPProf));
        }
    }
}
