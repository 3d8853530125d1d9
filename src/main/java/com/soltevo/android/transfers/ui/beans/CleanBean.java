/*
 * Marks finished transfers as temporary in one database transaction on a background thread, then
 * asks the transfer list to refresh. Transfers that are not yet done are left unchanged.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.transfers.ui.events.RefreshTransferAdapterEvent;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import de.greenrobot.event.EventBus;

import java.util.List;

@EBean
public class CleanBean {

    private static final String LOG_TAG = CleanBean.class.getSimpleName();

    @RootContext
    Activity activity;

    @Background
    public void execute(List<Transfer> transfers) {
        // endTransaction runs in finally, so the transaction is closed even when a save throws;
        // setTransactionSuccessful is skipped in that case.
        DaoHelper.beginTransaction();

        try {
            for (Transfer transfer : transfers) {
                if (transfer.getDone()) {
                    transfer.setTemporarily(true);
                    DaoHelper.save(transfer, transfer.getId());
                }
            }
            DaoHelper.setTransactionSuccessful();
        } finally {
            DaoHelper.endTransaction();
        }

        // The refresh is posted after the transaction ends, even when no transfer was done.
        EventBus.getDefault().post(new RefreshTransferAdapterEvent());
    }

}
