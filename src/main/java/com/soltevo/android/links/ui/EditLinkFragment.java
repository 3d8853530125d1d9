/*
 * Edit screen for an existing link, reusing the create-link form it extends and filling it from
 * the stored record whose id comes in as a fragment argument. The record is loaded on the first
 * onItemSelected callback, not in afterViews. loadFromDatabase copies the name, direction,
 * interval, size limit, options, account and folders into the inherited widgets, and the folder
 * handlers then rewrite the path labels. The delete menu item marks the link deleted, cancels it
 * and shows the provider overview. The sync button starts synchronizing the current link.
 */
package com.soltevo.android.links.ui;

import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.links.LinkHelper;
import com.soltevo.android.providers.ui.ProviderOverviewFragment;
import com.soltevo.android.providers.ui.ProviderOverviewFragment_;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.Date;

@EFragment(R.layout.fragment_create_link)
public class EditLinkFragment extends CreateLinkFragment {

    @FragmentArg
    Long linkId;
    @ViewById
    TextView tvLastSync;

    /**
     * loaded becomes true inside loadFromDatabase, and nextLoad on the first selection callback
     * after that. Together they make the first callback load the record, ignore the second, and
     * pass every later one to the base class.
     */
    private boolean loaded   = false;
    private boolean nextLoad = false;

    @AfterViews
    public void afterViewsInit() {
        // A last execution time of zero means the link has never run; any other value is shown as
        // a date.
        if (link.getLastExecutedAt() == 0)
            tvLastSync.setText("Last synchronization: Never");
        else
            tvLastSync.setText("Last synchronization: " + new Date(link.getLastExecutedAt()));

        tvLastSync.setVisibility(View.GONE);
    }

    @OptionsItem(R.id.menuDelete)
    @Trace
    protected void onMenuDeleteClicked() {
        // The record stays in the database flagged as deleted, and LinkHelper cancels any work it
        // has for the link.
        link.setDeleted(true);
        link.update();
        LinkHelper.getInstance().cancel(link);
        EventBus.getDefault().post(new RefreshSideMenuEvent());
        // 1 = pop back stack inclusive
        getFragmentManager().popBackStack(null, 1);

        // With the back stack cleared, the container's views are removed and the provider overview
        // replaces this screen.
        FrameLayout content = ( (FrameLayout) getActivity().findViewById(R.id.fragmentContainer) );
        content.removeAllViews();
        ProviderOverviewFragment aFragment = ProviderOverviewFragment_.builder().build();
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, aFragment, null).commit();

    }

    @Override
    @Trace
    public void onItemSelected(AdapterView<?> pArg0, View pArg1, int pArg2, long pArg3) {
        if (nextLoad == false) {
            if (loaded == false) {
                // Reached only on the first callback. The stored record replaces the link object
                // the base class created.
                link = DaoHelper.load(Link.class, linkId);
                loadFromDatabase();
                // loadFromDatabase has just set remoteFolder and the local folder, and passing
                // them through the handlers rewrites both path labels.
                onRemoteFolderSelected( remoteFolder );
                onLocalFolderSelected( getLocalFolder() );
            } else
                nextLoad = true;
        }
        else
            super.onItemSelected(pArg0, pArg1, pArg2, pArg3);
    }

    @Click(R.id.btnSyncNow)
    public void onSyncNowClicked() {
        LinkHelper.getInstance().sync(link, getActivity());
        Toast.makeText(getActivity(), "Synchronization will start soon.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Trace
    protected void loadFromDatabase() {
        etName.setText(link.getName());

        int aSelectedDir;
        // Download plus upload maps to 2, download only to 0, and anything without download to 1.
        // These are the positions the direction adapter uses.
        if (link.getDownload() == true) {
            if (link.getUpload() == true)
                aSelectedDir = 2;
            else
                aSelectedDir = 0;
        } else
            aSelectedDir = 1;
        spDirection.setSelection(aSelectedDir);

        int[] anIntervalls = getResources().getIntArray(R.array.synchronization_intervall_value);
        int aSelectedIntervall = 0;
        // Counts entries until one equals the stored interval; if none matches, the index ends one
        // past the last entry. For example, a stored interval equal to the third value gives index
        // 2.
        for (int anIntervall : anIntervalls) {
            if (anIntervall == link.getIntervall())
                break;
            ++aSelectedIntervall;
        }
        // A zero interval always selects the first entry, whatever the array holds.
        if (link.getIntervall() == 0)
            aSelectedIntervall = 0;
        spIntervall.setSelection(aSelectedIntervall);

        int aSelectedFileSizeLimit;
        int[] someFileSizeLimits = getResources().getIntArray(R.array.synchronization_file_size_limit_value);
        aSelectedFileSizeLimit = 0;
        for (int aFileSizeLimit : someFileSizeLimits) {
            // Array values are multiplied by 1024 before the comparison, so a value of 100 matches
            // a stored limit of 102400. If none matches, the index ends at the array length.
            if (aFileSizeLimit * 1024 == link.getFileSizeLimit())
                break;
            ++aSelectedFileSizeLimit;
        }
        spFileSizeLimit.setSelection(aSelectedFileSizeLimit);

        Account aServiceAccount = link.getAccount();
        cbDeleteFiles.setChecked(link.getDeleteFiles());
        cbIncludeSubfolders.setChecked(link.getIncludeSubfolders());
        int aSelectedAccount = 0;
        // Finds the position of the link's account in the inherited account adapter by comparing
        // ids.
        for (Object aServiceAccountItem : serviceAccountAdapter.getItems()) {
            Account aRow = (Account) aServiceAccountItem;
            if (aRow.getId() == aServiceAccount.getId())
                break;
            ++aSelectedAccount;
        }

        // Set before spAccount.setSelection, so a selection callback it triggers takes the
        // nextLoad branch instead of loading the record again.
        loaded = true;
        remoteFolder = link.getRemoteEntry();
        spAccount.setSelection(aSelectedAccount);

        // A missing local path is replaced by the external storage directory and saved at once, so
        // the File built below is never given a null path.
        if (link.getLocalFilePath() == null) {
            link.setLocalFilePath(Environment.getExternalStorageDirectory().getAbsolutePath());
            link.update();
        }

        setLocalFolder(new File(link.getLocalFilePath()));
    }
}
