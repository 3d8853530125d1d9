/*
 * Handles taps on the file list. A folder opens as a new FileBrowserFragment on the back stack. A
 * file opens directly when it is local, or from a finished download recorded in the transfer
 * table; otherwise the user is asked to download it. The answer arrives as EventBus events, the
 * download runs in the background, and on success it is saved as a done temporary Transfer and
 * opened through an ACTION_VIEW intent. Selection is driven by the adapter: setAdapter registers
 * this bean, onSelectionChanged starts or finishes the action mode and picks its menu, and the
 * action mode callbacks pass the selection to actionModeBean and reset state.
 */
package com.soltevo.android.ui.filebrowser.beans;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.Toast;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.branero.androidutils.GenericStateAdapter;
import com.branero.androidutils.Misc;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.transfers.DownloadHelper;
import com.soltevo.android.transfers.ui.events.DownloadFinishedEvent;
import com.soltevo.android.ui.filebrowser.ActionModeCallbackImpl;
import com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialog;
import com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialogCanceledEvent;
import com.soltevo.android.ui.filebrowser.DownloadAndOpenFileDialogStartEvent;
import com.soltevo.android.ui.filebrowser.FileBrowserAdapter;
import com.soltevo.android.ui.filebrowser.FileBrowserFragment;
import com.soltevo.android.ui.filebrowser.FileBrowserFragment_;
import com.soltevo.android.ui.filebrowser.events.WorkerFinishedEvent;
import com.soltevo.android.ui.filebrowser.events.WorkerStartedEvent;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ItemLongClick;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@EBean
public class ListClickBean
    implements GenericStateAdapter.ISelectionChangeListener, ActionModeCallbackImpl.IOnActionItemClickHandler
{

    private final static String LOG_TAG = ListClickBean.class.getSimpleName();
    @Bean
    protected ActionItemClickDelegeteBean actionModeBean;
    @ViewById
    protected ListView list;
    @RootContext
    BetterFragmentActivity activity;
    private FileBrowserAdapter adapter;
    /**
     * Set by onSelectionChanged from the new count and reset wherever the selection is cleared
     * here; while true, taps toggle selection instead of opening.
     */
    private boolean inSelectionMode = false;
    private ActionModeCallbackImpl actionModeCallback;
    /**
     * Null when no action mode is showing, including when startActionMode returned null.
     */
    private ActionMode actionMode;
    /**
     * parentFolder and account are only passed on to actionModeBean with each action item.
     */
    private RemoteEntry parentFolder;
    private Account account;
    private Provider provider;
    /**
     * Boxed, and onListItemLongClick unboxes it, so setFavorite must run before the first long
     * press.
     */
    private Boolean favorite;
    /**
     * When true, every file is opened by its remote id as a path, and new folder fragments are
     * built as local too.
     */
    private boolean local;

    @AfterViews
    @Trace
    protected void afterViews()
    {

    }

    /**
     * The position indexes the adapter, so setAdapter must have run before taps arrive.
     */
    @ItemClick(R.id.list)
    @Trace
    protected void onItemClicked(int position)
    {
        // get the item from that position
        RemoteEntry selectedItem = (RemoteEntry) getAdapter().getItemAt(position);

        if (selectedItem.getFolder())
        {
            // item is a folder
            onFolderClicked(selectedItem, position);
        } else
        {
            // item is a file
            onFileClicked(selectedItem, position);
        }

    }

    /**
     * In selection mode a tap only toggles the entry, and the ListView's checked state is copied
     * from the adapter so the two agree.
     */
    @Trace
    protected void onFileClicked(RemoteEntry file, int position)
    {
        // For a device-storage entry (provider 13), in its listing or in Favourites, the remote id
        // is used directly as a file path.
        if (!inSelectionMode)
        {
            // open local version of this file
            // if it is not a local file, search for a finished download of it inside the local database
            if (local || file.getProviderId() == ApplicationConstants.PROVIDER_LOCAL)
            {
                // open local file
                openFile(new File(file.getRemoteId()));
            } else
            {
                // Non-local files go through a database lookup on this thread before any dialog is
                // shown.
                checkIfLocalFileExists(file);
            }
        } else
        {
            // there is something selected, so toggle the state
            adapter.toggleSelection(position);
            list.setItemChecked(position, adapter.isSelected(position));
        }
    }

    /**
     * Loads every finished download transfer with a positive remote-entry id, then matches by UId
     * in memory and opens the first match whose file is still on disk. A match whose file was
     * deleted is skipped, so the user is asked to download only when no copy is usable. Example:
     * two matches, the first file deleted and the second present, opens the second.
     */
    protected void checkIfLocalFileExists(RemoteEntry file)
    {
        // build query
        QueryBuilder<Transfer> builder = DaoHelper.getTransferDao().queryBuilder();
        // where joins these conditions with AND.
        builder.where(TransferDao.Properties.Download.eq(true), TransferDao.Properties.Done.eq(true),
            TransferDao.Properties.RemoteEntryId.isNotNull(), TransferDao.Properties.RemoteEntryId.gt(0L));
        List<Transfer> transfers = builder.build().list();
        for (Transfer t : transfers)
        {
            // check if the transfer belongs to the remote file
            if (t.getRemoteEntry() != null && t.getRemoteEntry().getUId() != null
                && t.getRemoteEntry().getUId().equals(file.getUId()))
            {
                // download exists, check if file still exists locally
                String localFile = t.getLocalEntry();
                File local = new File(localFile);
                if (local.exists())
                {
                    openFile(local);
                    return;
                }
            }

        }
        // asking for download and open start of the remote file
        askToDownloadFile(file);
    }

    /**
     * Registers for the two dialog events before the dialog is shown so the answer cannot be
     * missed; each handler unregisters, so one answer is handled per dialog. The dialog gets the
     * entry's database id, and onEvent reloads the entry from it.
     */
    @UiThread
    @Trace
    protected void askToDownloadFile(RemoteEntry file)
    {
        // ensure to listen for events
        EventBus.getDefault().register(this);

        // ask the user whether the file should be downloaded and opened
        DownloadAndOpenFileDialog dialog = new DownloadAndOpenFileDialog();
        Bundle args = new Bundle();
        args.putLong("id", file.getId());
        args.putBoolean("outdated", false);
        dialog.setArguments(args);

        activity.showDialog(dialog, 0);
    }

    @Trace
    public void onEvent(DownloadAndOpenFileDialogCanceledEvent event)
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unregisters before starting, so a repeated event cannot start a second download. The
     * reloaded entry may be null if it is gone, and download ignores null.
     */
    @Trace
    public void onEvent(DownloadAndOpenFileDialogStartEvent event)
    {
        // ensure to unregister previously
        EventBus.getDefault().unregister(this);

        // start download asynchronously
        download(DaoHelper.load(RemoteEntry.class, event.getId()));
    }

    /**
     * Runs on a background thread between a started and a finished worker event. Once the try is
     * entered, finally posts DownloadFinishedEvent with the status (null if an exception came
     * first) and WorkerFinishedEvent on every path, including the return in catch.
     */
    @Background
    @Trace
    protected void download(RemoteEntry remoteEntry)
    {
        // only download if remote entry exists
        if (remoteEntry != null)
        {
            Provider provider = ProviderManager.getInstance().getProviderById(remoteEntry.getProviderId());
            EventBus.getDefault().post(new WorkerStartedEvent(provider.getColor()));
            // Stays null if an exception is thrown before the download returns a status.
            RequestStatus status = null;

            try
            {

                ITransferMethod downloadMethod = provider.getDownloadMethod();
                File localFile = DownloadHelper.getDownloadLocalFile(remoteEntry);

                status = downloadMethod.execute(activity, remoteEntry, remoteEntry.getAccount(), localFile);
                // Only SUCCESS opens and records the file; any other status just goes into the
                // finish event.
                if (status == RequestStatus.SUCCESS)
                {
                    openFile(localFile);

                    // save even a download transfer finished
                    Transfer transfer = createDownloadTransfer(remoteEntry, localFile);
                    // createDownloadTransfer sets done and temporarily to false; both are switched
                    // to true here, which makes the record match the Done and Download filters in
                    // checkIfLocalFileExists.
                    transfer.setDone(true);
                    transfer.setTemporarily(true);
                    DaoHelper.save(transfer, transfer.getId());
                }
            } catch (Exception e)
            {
                Log.e(LOG_TAG, "Download failed", e);
                return;
            } finally
            {
                EventBus.getDefault().post(
                    new DownloadFinishedEvent(remoteEntry.getId(), status));
                EventBus.getDefault().post(new WorkerFinishedEvent());
            }
        }
    }

    /**
     * Builds an unsaved download record with zero retries and error reason. The two timestamps
     * come from separate clock reads and can differ by a millisecond. The UID is generated last,
     * so the generator gets the transfer with every other field filled.
     */
    @Trace
    protected Transfer createDownloadTransfer(RemoteEntry remoteEntry, File localFile)
    {
        Transfer transfer = new Transfer();
        transfer.setAccount(remoteEntry.getAccount());
        transfer.setCreatedAt(System.currentTimeMillis());
        transfer.setDone(false);
        transfer.setDownload(true);
        transfer.setErrorReason(0);
        transfer.setLocalEntry(localFile.getAbsolutePath());
        transfer.setProviderId(remoteEntry.getProviderId());
        transfer.setRemoteEntry(remoteEntry);
        transfer.setRetries(0);
        transfer.setTemporarily(false);
        transfer.setUpdatedAt(System.currentTimeMillis());
        transfer.setUpload(false);
        transfer.setUId(DaoHelper.generateTransferUID(transfer));
        return transfer;
    }

    /**
     * A null or missing file does nothing. queryIntentActivities confirms a viewer exists, since
     * startActivity throws ActivityNotFoundException when nothing matches; with no viewer a short
     * toast is shown instead.
     */
    @UiThread
    protected void openFile(File pFile)
    {
        if (pFile != null && pFile.exists())
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(pFile), Misc.getMimeType(pFile.getAbsolutePath()));

            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> appsList = pm.queryIntentActivities(i, 0);

            if (appsList.size() > 0)
                activity.startActivity(i);
            else
            {
                Toast.makeText(activity, R.string.alert_error_no_viewer_for_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A virtual folder always ends selection mode first, so it opens even while entries are
     * selected; a normal folder in selection mode is only toggled. Example: with two entries
     * selected, tapping a virtual folder finishes the action mode, clears the selection and opens
     * the folder.
     */
    @Trace
    protected void onFolderClicked(RemoteEntry folder, int position)
    {
        // check if this folder is a virtual folder
        if (folder.getVirtualFolder())
        {
            // stop selection mode if it is active
            if (actionMode != null)
            {
                actionMode.finish();
                actionMode = null;
                actionModeCallback = null;
            }

            adapter.clearSelection();
            inSelectionMode = false;

        }

        // not in selection mode
        if (!inSelectionMode)
        {
            // get support fragmentmanager
            FragmentManager fm = activity.getSupportFragmentManager();

            // create a empty transaction on the fragmentManager
            FragmentTransaction transaction = fm.beginTransaction();

            // The new fragment gets the local flag and this folder's id; replace plus
            // addToBackStack(null) lets Back return to this listing.
            FileBrowserFragment fragment = FileBrowserFragment_.builder().local(local).parentId(folder.getId()).build();
            transaction.replace(R.id.fragmentContainer, fragment);

            // add to backstack
            transaction.addToBackStack(null);

            // commit the transaction
            transaction.commit();
        } else
        {
            // in selection mode, toggle the selection state of this folder
            adapter.toggleSelection(position);
            list.setItemChecked(position, adapter.isSelected(position));
        }
    }

    /**
     * Does nothing in favourites. A long press on a virtual folder opens it as a tap would; any
     * other entry toggles selection, which may start the action mode through onSelectionChanged.
     * Unlike a tap, this does not update the ListView's checked state.
     */
    @ItemLongClick(R.id.list)
    @Trace
    protected void onListItemLongClick(int position)
    {

        if (!favorite)
        {

            // get the item from that position
            RemoteEntry selectedItem = (RemoteEntry) getAdapter().getItemAt(position);

            if (selectedItem.getFolder() && selectedItem.getVirtualFolder())
            {
                onFolderClicked(selectedItem, position);
            } else
            {
                // toggle selection of current item
                adapter.toggleSelection(position);
            }

        }

    }

    public FileBrowserAdapter getAdapter()
    {
        return adapter;
    }

    @Trace
    public void setAdapter(FileBrowserAdapter adapter)
    {
        this.adapter = adapter;
        // Makes adapter selection changes reach onSelectionChanged.
        adapter.setSelectionChangeListener(this);
    }

    /**
     * Counts before and after drive the transitions: from 0 to more starts the action mode with a
     * callback holding the current provider, and from more to 0 finishes it. If startActionMode
     * returns null, no menu is chosen. Any selected folder selects a folder menu. Example: old 1
     * and new 2 with one folder selected picks the n-entries menu.
     */
    @Override
    public void onSelectionChanged(int oldCount, int newCount)
    {
        boolean wasInSelectionMode;
        wasInSelectionMode = (oldCount > 0);
        inSelectionMode = (newCount > 0);

        Log.d(LOG_TAG,
            String.format("Selection changed. OldCount: %d, newCount: %d", new Object[]
                {
                    oldCount,
                    newCount
                }));

        // no selection --> first selection
        if (!wasInSelectionMode && inSelectionMode)
        {
            Log.i(LOG_TAG, "Start ActionMode.");
            actionModeCallback = new ActionModeCallbackImpl(provider, this);
            this.actionMode = activity.startActionMode(actionModeCallback);
            if (this.actionMode == null)
            {
                return;
            }
        } else if (wasInSelectionMode && !inSelectionMode && this.actionMode != null)
        {
            Log.i(LOG_TAG, "Stop ActionMode.");
            this.actionMode.finish();
        }

        if (newCount > 0)
        {
            boolean folderSelected = false;
            ArrayList<RemoteEntry> selections = this.adapter.getSelectedItems();
            // A single folder among the selection is enough to switch to the folder menus.
            for (RemoteEntry remoteEntry : selections)
            {
                if (remoteEntry.getFolder())
                {
                    folderSelected = true;
                }
            }

            // check for selected items
            // only files selected
            if (!folderSelected)
            {
                if (newCount == 1)
                {
                    // 1 file selected
                    actionModeCallback.changeLayout(actionMode, R.menu.actionmode_fragment_filebrowser_1_file);
                } else
                {
                    // n files selected
                    actionModeCallback.changeLayout(actionMode, R.menu.actionmode_fragment_filebrowser_n_files);
                }
            } else
            {
                if (newCount == 1)
                {
                    // 1 folder selected
                    actionModeCallback.changeLayout(actionMode, R.menu.actionmode_fragment_filebrowser_1_folder);
                } else
                {
                    actionModeCallback.changeLayout(actionMode, R.menu.actionmode_fragment_filebrowser_n_entries);
                }
            }

        }
    }

    /**
     * Passes the selection, parent folder, account and local flag to actionModeBean before the
     * selection is cleared and the mode finished. Every field is then reset, so the next selection
     * starts a new action mode.
     */
    @Override
    public void onActionItemClick(int itemId)
    {
        ArrayList<RemoteEntry> items = this.adapter.getSelectedItems();
        Log.d(LOG_TAG, "ActionItem click with Id: " + itemId);

        actionModeBean.onActionItemClicked(itemId, items, this.parentFolder, this.account, local);

        this.actionMode.finish();
        this.adapter.clearSelection();
        this.actionMode = null;
        this.actionModeCallback = null;
        this.inSelectionMode = false;
    }

    /**
     * The mode is already ending here, so it is only dropped, not finished; clearing the adapter's
     * selection keeps it in step with inSelectionMode.
     */
    @Override
    public void onDestroyClicked()
    {
        Log.i(LOG_TAG, "ActionMode destroyed by user");

        this.adapter.clearSelection();
        this.actionMode = null;
        this.actionModeCallback = null;
        this.inSelectionMode = false;
    }

    public void setParentFolder(RemoteEntry parentFolder)
    {
        this.parentFolder = parentFolder;
    }

    public void setAccount(Account account)
    {
        this.account = account;
    }

    /**
     * provider is read only when an action mode starts, so a change takes effect with the next
     * one.
     */
    public void setProvider(Provider provider)
    {
        this.provider = provider;
    }

    public void setFavorite(Boolean favorite)
    {
        this.favorite = favorite;
    }

    public void setLocal(boolean local)
    {
        this.local = local;
    }
}
