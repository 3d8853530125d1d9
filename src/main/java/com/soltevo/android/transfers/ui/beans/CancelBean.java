/*
 * Cancels a selection of transfers on a background thread and then tells the UI to refresh. The
 * first transfer's direction picks the queue. In one database transaction, each selected transfer
 * other than the queue's running job is marked cancelled. The running job is then cancelled
 * through the queue, and events refresh the queue listeners, the transfer list and the side menu.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;
import android.util.Log;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.request.RequestStatusMapper;
import com.soltevo.android.transfers.TransferQueue;
import com.soltevo.android.transfers.impl.DownloadQueue_;
import com.soltevo.android.transfers.impl.UploadQueue_;
import com.soltevo.android.transfers.ui.events.RefreshTransferAdapterEvent;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.Trace;

import de.greenrobot.event.EventBus;

import java.util.List;

@EBean
public class CancelBean {

    private static final String LOG_TAG = CancelBean.class.getSimpleName();

    @RootContext
    Activity activity;

    /**
     * Set inside the transaction when the running job is part of the selection and reset on each
     * call; the synchronized method keeps calls from overlapping on it.
     */
    private boolean cancelCurrentJob = false;

    @Background
    @Trace
    public synchronized void execute(final List<Transfer> selection) {
        // An empty selection only logs and returns, posting no events.
        if (selection.size() == 0) {
            Log.d(LOG_TAG, "No items selected.");
            return;
        }

        // The first item alone decides the queue, so every item is checked against that queue's
        // current job.
        final boolean download = selection.get(0).getDownload();
        TransferQueue queue;

        if (download) {
            queue = DownloadQueue_.getInstance_(activity);
            Log.d(LOG_TAG, "Cancel downloads.");
        } else {
            queue = UploadQueue_.getInstance_(activity);
            Log.d(LOG_TAG, "Cancel uploads.");
        }

        cancelCurrentJob = false;

        /*
         * The running job is canceled by the queue, all other selected
         * transfers are marked as canceled.
         */
        final Transfer currentJob = queue.getCurrentJob();

        // runInTx groups all the entity updates into one transaction.
        DaoHelper.getSession().runInTx(new Runnable() {

            @Override
            public void run() {
                for (Transfer t : selection) {
                    // Only the first item matching the current job's UId is skipped here; that job
                    // is cancelled through the queue instead of being updated.
                    if (!cancelCurrentJob
                            && currentJob != null
                            && (t.getUId().equals(currentJob.getUId()))) {
                        // If one of the selected jobs is the current job -> set
                        // cancel current job to true to
                        // cancel it before stop working
                        cancelCurrentJob = true;
                        Log.d(LOG_TAG, "Current upload needs to be canceled.");
                    } else {
                        // Other items get 4 retries and the CANCELED error code and are left not
                        // done.
                        t.setRetries(4);
                        t.setErrorReason(RequestStatusMapper
                                .get(RequestStatus.CANCELED));
                        t.setDone(false);

                        // update writes the changed entity back through its DAO.
                        t.update();
                    }
                }

            }
        });

        // The running job is cancelled after the transaction has finished.
        if (cancelCurrentJob) {
            queue.cancelCurrentJob();
        }

        // Posts the added event for the matching direction, followed by the list and side menu
        // refresh events.
        if (download) {
            EventBus.getDefault().post(new DownloadsAddedEvent());
        } else {
            EventBus.getDefault().post(new UploadsAddedEvent());
        }

        EventBus.getDefault().post(new RefreshTransferAdapterEvent());
        EventBus.getDefault().post(new RefreshSideMenuEvent());
    }

}
