/*
 * Deletes a selection of transfers from the database on a background thread, then posts events so
 * the transfer list and side menu refresh. If the selection includes the transfer its queue is
 * running now, that one is not deleted in the loop but handed once to the queue to cancel and
 * delete. All database work runs inside one transaction.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.request.RequestStatusMapper;
import com.soltevo.android.transfers.TransferQueue;
import com.soltevo.android.transfers.impl.DownloadQueue_;
import com.soltevo.android.transfers.impl.UploadQueue_;
import com.soltevo.android.transfers.ui.events.RefreshTransferAdapterEvent;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.event.EventBus;

import java.util.List;

@EBean
public class DeleteBean
{
    private static final String LOG_TAG = DeleteBean.class.getSimpleName();

    @RootContext
    Activity activity;

    @Background
    public void execute(List<Transfer> selection)
    {
        // An empty selection returns before a transaction is opened, so no refresh events are
        // posted.
        if (selection.size() == 0) return;

        DaoHelper.beginTransaction();
        try
        {
            // The queue is chosen from the first transfer only, so a selection is expected to hold
            // only downloads or only uploads.
            boolean download = selection.get(0).getDownload();
            TransferQueue queue;
            if (download) queue = DownloadQueue_.getInstance_(activity);
            else queue = UploadQueue_.getInstance_(activity);

            Transfer currentJob = queue.getCurrentJob();
            boolean cancelCurrentJob = false;

            for (Transfer t : selection)
            {
                // Matching by UId against the queue's current job keeps the running transfer out
                // of the plain delete path.
                if(currentJob != null && t.getUId().equals(currentJob.getUId()))
                {
                    cancelCurrentJob = true;
                }
                else
                {
                    t.setRetries(3);
                    t.setErrorReason(RequestStatusMapper.get(RequestStatus.CANCELED));
                    t.setDone(false);
                    DaoHelper.delete(t);
                }
            }
            
            // The current job is cancelled once, after the loop, even if the selection named it
            // more than once.
            if(cancelCurrentJob) queue.cancelAndDeleteCurrentJob();          
            
            DaoHelper.setTransactionSuccessful();
        }
        finally
        {
            // Runs from finally, so a thrown exception still ends the transaction, with
            // setTransactionSuccessful skipped.
            DaoHelper.endTransaction();
        }
        EventBus.getDefault().post(new RefreshTransferAdapterEvent());
        EventBus.getDefault().post(new RefreshSideMenuEvent());
    }

}
