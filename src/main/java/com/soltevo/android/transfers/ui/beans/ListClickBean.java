/*
 * Handles taps and long presses on the transfer list and drives multi-selection with an
 * ActionMode. A tap on a finished transfer opens its local file, and any other tap toggles
 * selection. The adapter reports selection counts back to onSelectionChanged, which starts or
 * finishes the ActionMode. An action-item click passes the selected transfers to the delegate bean
 * and resets the selection state. setAdapter must be called before any click arrives, because
 * every handler uses the adapter.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.ActionMode;
import android.widget.Toast;

import com.branero.androidutils.GenericStateAdapter;
import com.branero.androidutils.Misc;
import com.soltevo.android.R;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.transfers.ui.TransferAdapter;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ItemLongClick;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@EBean
public class ListClickBean
    implements GenericStateAdapter.ISelectionChangeListener, ActionModeCallbackImpl.IOnActionItemClickHandler
{
    private static final String LOG_TAG = ListClickBean.class.getSimpleName();

    @RootContext
    Activity activity;
    
    @Bean
    protected ActionItemClickDelegeteBean actionModeBean;
    
    private ActionModeCallbackImpl actionModeCallback;
    private ActionMode actionMode;
    private TransferAdapter adapter;
    /**
     * True while any item is selected. While it is true, a tap on a finished transfer does nothing
     * instead of opening the file.
     */
    private boolean inSelectionMode = false;
    
    @Trace
    @AfterInject
    protected void afterInject()
    {
        
    }

    @Trace
    @ItemClick(R.id.list)
    protected void onListItemClick(int position)
    {
        if(adapter.getItem(position) instanceof Transfer)
        {
            Transfer transfer = (Transfer)adapter.getItem(position);
            
            // A finished transfer is never toggled: the method returns here whether or not the
            // file was opened, for example in selection mode or when the local file is gone.
            if(transfer.getDone())
            {
                File localFile = new File(transfer.getLocalEntry());
                if(localFile.exists() && !inSelectionMode) openFile(localFile);
                return;
            }
        }
        adapter.toggleSelection(position);
    }

    protected void openFile(File pFile) 
    {
        if(pFile == null) return;
    
        if (pFile.exists()) 
        {
            Intent intent = new Intent(
                    android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.fromFile(pFile),
                    Misc.getMimeType(pFile.getAbsolutePath()));
            PackageManager pm = activity.getPackageManager();
            // startActivity throws when no activity handles the intent, so the handlers are
            // queried first and a toast is shown when there are none.
            List<ResolveInfo> coomList = pm.queryIntentActivities(intent, 0);
            if (coomList.size() > 0)
            {
                activity.startActivity(intent);
            } 
            else 
            {
               Toast.makeText(activity, R.string.alert_error_no_viewer_for_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Trace
    @ItemLongClick(R.id.list)
    protected void onListItemLongClick(int position)
    {
        // A long press acts exactly like a tap.
        onListItemClick(position);
    }

    public TransferAdapter getAdapter()
    {
        return adapter;
    }

    @Trace
    public void setAdapter(TransferAdapter adapter)
    {
        this.adapter = adapter;
        // The bean registers itself so the adapter's selection counts reach onSelectionChanged.
        adapter.setSelectionChangeListener(this);
    }

    @Override
    public void onSelectionChanged(int oldCount, int newCount)
    {
        // The ActionMode starts only when the count goes from zero to some, and finishes only when
        // it goes from some to zero. For example, 0 to 1 starts it, 2 to 3 does nothing, and 1 to
        // 0 finishes it.
        boolean wasInSelectionMode = false;
        if(oldCount > 0) wasInSelectionMode = true;
        
        inSelectionMode = newCount > 0;
        adapter.setInSelectionMode(inSelectionMode);
        
        Log.d(LOG_TAG, String.format("Selection changed. OldCount: %d, newCount: %d", oldCount, newCount));
        if(!wasInSelectionMode && inSelectionMode)
        {
            Log.i(LOG_TAG, "Start ActionMode.");
            actionModeCallback = new ActionModeCallbackImpl(this);
            actionMode = activity.startActionMode(actionModeCallback);
            if(actionMode == null) ;
        }
        else if(wasInSelectionMode && !inSelectionMode && actionMode != null)
        {
            Log.i(LOG_TAG, "Stop ActionMode.");
            actionMode.finish();
        }
    }

    @Trace
    @Override
    public void onActionItemClick(int itemId)
    {
        ArrayList<Object> selectedItems = adapter.getSelectedItems();
        ArrayList<Transfer> transfers = new ArrayList<Transfer>();
        
        for(Object o : selectedItems)
        {
            if(o instanceof TransferAdapter.CurrentTransfer)
            {
                // A CurrentTransfer wraps the running job, so its Transfer is unwrapped. Any other
                // selected item is cast straight to Transfer.
                transfers.add(((TransferAdapter.CurrentTransfer)o).getCurrentJob());
            }
            else transfers.add((Transfer)o);
        }
        
        Log.d(LOG_TAG, "ActionItem click with Id: " + itemId);
        
        //now trigger the click in other bean
        actionModeBean.onActionItemClicked(itemId, transfers);
        
        //finish/hide ActionMode
        actionMode.finish();
        adapter.clearSelection();
        
        // The fields are reset here directly, so the next selection starts a fresh ActionMode.
        actionMode = null;
        actionModeCallback = null;
        inSelectionMode = false;
        adapter.setInSelectionMode(inSelectionMode);
    }

    @Override
    public void onDestroyClicked()
    {
        Log.i(LOG_TAG, "ActionMode destroyed by user");
        
        // Resets the same state as onActionItemClick, but without finishing the mode, which the
        // user has already closed.
        adapter.clearSelection();
        actionMode = null;
        actionModeCallback = null;
        inSelectionMode = false;
        adapter.setInSelectionMode(inSelectionMode);
    }

}
