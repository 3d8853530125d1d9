/*
 * Resets a selection of transfers on a background thread so they run again: each one gets zero
 * retries, is marked not done, and is saved within one transaction. Afterwards it posts refresh
 * events for the list and side menu plus both added events, so the upload and download sides are
 * notified whatever the selection held.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.transfers.ui.events.RefreshTransferAdapterEvent;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.download.DownloadsAddedEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.upload.UploadsAddedEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.event.EventBus;

import java.util.List;

@EBean
public class RetryBean
{
    private static final String LOG_TAG = RetryBean.class.getSimpleName();

    @RootContext
    Activity activity;

    @Background
    public void execute(List<Transfer> selection)
    {
        // There is no empty-selection check, so an empty list still opens and commits a
        // transaction and posts all four events.
        DaoHelper.beginTransaction();
        try
        {
            for (Transfer t : selection)
            {
                t.setRetries(0);
                t.setDone(false);
                if(t.getUpload()){}
                DaoHelper.save(t, t.getId());
            }
            DaoHelper.setTransactionSuccessful();
        }
        finally
        {
            DaoHelper.endTransaction();
        } 
        EventBus.getDefault().post(new RefreshTransferAdapterEvent());
        EventBus.getDefault().post(new RefreshSideMenuEvent());
        EventBus.getDefault().post(new UploadsAddedEvent());
        EventBus.getDefault().post(new DownloadsAddedEvent());
    }
}
