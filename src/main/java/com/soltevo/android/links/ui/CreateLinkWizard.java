/*
 * Three-page wizard that gathers the settings for a new link and saves it. Step pages report
 * changes over the EventBus; the handlers here copy each value into instance-state fields and call
 * updateUI, which enables Next only for a non-empty name and forwards the account id to page two.
 * Next and Previous move the pager and toggle button visibility. Save builds a Link from the
 * collected fields, stores it, clears the back stack and opens the edit screen for the new link.
 * Events arrive only between onStart and onStop.
 */
package com.soltevo.android.links.ui;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EFragment(R.layout.fragment_create_link_wizard)
public class CreateLinkWizard
        extends BaseFragment
{

    @ViewById
    protected Button btnNext;
    @ViewById
    protected Button btnPrevious;
    @ViewById
    protected Button btnSave;
    @ViewById
    protected ViewPager viewPager;
    /**
     * Instance-state fields survive recreation; updateUI in onStart re-applies them to the buttons
     * and pages.
     */
    @InstanceState
    protected long accountId;
    @InstanceState
    protected int directionIndex;
    @InstanceState
    protected boolean includeSubfolders;
    @InstanceState
    protected int intervalIndex;
    @InstanceState
    protected int fileSizeLimitIndex;
    @InstanceState
    protected String localFolder;
    @InstanceState
    protected String name;
    @InstanceState
    protected long remoteFolder;
    @InstanceState
    protected boolean synchronizeDeletions;
    private CreateLinkWizardAdapter adapter;

    @Click(R.id.btnNext)
    public void onNextClicked()
    {
        // Visibility is decided from the page before the move: 0→1 reveals Previous, and 1→2 swaps
        // Next for Save. Next is hidden on the last page, so clicks only come from pages 0 and 1.
        switch (viewPager.getCurrentItem()) {
            case 0: {
                btnPrevious.setVisibility(View.VISIBLE);
                break;
            }

            case 1: {
                btnNext.setVisibility(View.INVISIBLE);
                btnSave.setVisibility(View.VISIBLE);
                break;
            }
        }

        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @Click(R.id.btnPrevious)
    public void onPreviousClicked()
    {
        // Mirror of onNextClicked: 1→0 hides Previous, and 2→1 restores Next and hides Save.
        switch (viewPager.getCurrentItem()) {
            case 1: {
                btnPrevious.setVisibility(View.INVISIBLE);
                break;
            }

            case 2: {
                btnNext.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.INVISIBLE);
                break;
            }
        }

        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    @Click(R.id.btnSave)
    public void onSaveClicked()
    {
        Link link = new Link();

        Account account = DaoHelper.getAccountDao().load(accountId);
        link.setAccount(account);
        link.setDeleted(false);
        // directionIndex maps to flags: 0 → download only, 1 → upload only, 2 or more → both.
        link.setDownload(directionIndex != 1);
        link.setUpload(directionIndex > 0);
        link.setExecutions(0L);
        int[] fileSizeLimits = getResources().getIntArray(R.array.synchronization_file_size_limit_value);
        // Array values are multiplied by 1024; a stored value of 500 becomes 512000.
        // fileSizeLimitIndex must lie within the array.
        int limit = fileSizeLimits[fileSizeLimitIndex] * 1024;
        link.setFileSizeLimit(limit);
        link.setIncludeSubfolders(includeSubfolders);
        int[] intervalls = getResources().getIntArray(R.array.synchronization_intervall_value);
        // The interval is read from page 1's spinner and stored in hours, as LinkHelper reads it.
        intervalIndex = ((CreateLinkWizardStep1) adapter.getItem(0)).spIntervall.getSelectedItemPosition();
        int intervall = intervalls[intervalIndex];
        link.setIntervall(intervall);
        link.setLastExecutedAt(0L);
        link.setLastFileTimestamp(0L);
        // With no folder picked, the external storage root is used and also kept in the field.
        if (localFolder == null) {
            localFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        link.setLocalFilePath(localFolder);
        // remoteFolder is 0 when nothing was chosen or when the picker sent a null folder.
        link.setRemoteEntryId(remoteFolder);
        link.setPrecreateRemoteFolder(null);
        link.setName(name);
        link.setProviderId(account.getProviderId());
        link.setSystemLink(0);
        link.setDeleted(false);
        link.setWlanOnly(false);
        link.setDeleteFiles(synchronizeDeletions);

        DaoHelper.save(link, link.getId());

        EventBus.getDefault().post(new RefreshSideMenuEvent());

        // Clears every back-stack entry, including the wizard's, and empties the container so the
        // edit fragment replaces a blank view.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((FrameLayout) getActivity().findViewById(R.id.fragmentContainer)).removeAllViews();

        // The id is read after DaoHelper.save so the edit screen is built for the row just
        // written.
        Long linkId = link.getId();
        Fragment fragment = EditLinkFragment_.builder().linkId(linkId).build();
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, null).commit();
    }

    @AfterViews
    protected void afterViews()
    {
        // Uses the fragment's own FragmentManager; the adapter builds all three steps up front.
        adapter = new CreateLinkWizardAdapter(getFragmentManager());
        viewPager.setAdapter(adapter);
        // Swiping is disabled; pages change only via the buttons
        viewPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        // The pager starts on page 0, where there is nothing to go back to.
        btnPrevious.setVisibility(View.INVISIBLE);
    }

    private void updateUI()
    {
        // Example: a name of null or "" disables Next; "Home" enables it.
        btnNext.setEnabled(name != null && name.length() > 0);
        adapter.setAccountId(accountId);
    }

    public void onEventMainThread(LinkWizardFileSizeLimitSelected event)
    {
        fileSizeLimitIndex = event.getIndex();
        updateUI();
    }

    public void onEventMainThread(LinkWizardNameChanged event)
    {
        name = event.getName();
        updateUI();
    }

    public void onEventMainThread(LinkWizardDirectionSelectedEvent event)
    {
        directionIndex = event.getIndex();
        updateUI();
    }

    public void onEventMainThread(LinkWizardCheckStateChangedEvent event)
    {
        // Only the two checkbox ids are handled; an event with any other id changes no field but
        // still refreshes the UI.
        switch (event.getId()) {
            case R.id.cbDeleteFiles: {
                synchronizeDeletions = event.isChecked();
                break;
            }
            case R.id.cbIncludeSubfolders: {
                includeSubfolders = event.isChecked();
                break;
            }
        }
        updateUI();
    }

    public void onEventMainThread(LinkWizardAccountSelectedEvent event)
    {
        accountId = event.getId();
        updateUI();
    }

    public void onEventMainThread(LocalFolderPickerEvent event)
    {
        localFolder = event.getFolder().getAbsolutePath();
        updateUI();
    }

    public void onEventMainThread(RemoteFolderPickerEvent event)
    {
        // A null folder resets the selection to 0 instead of keeping the previous id.
        if (event.getFolder() == null) {
            remoteFolder = 0L;
        } else {
            remoteFolder = event.getFolder().getId();
        }
        updateUI();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering after super.onStart and unregistering in onStop limits event delivery to
        // while the fragment is started; updateUI then re-applies the current state.
        EventBus.getDefault().register(this);
        updateUI();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
