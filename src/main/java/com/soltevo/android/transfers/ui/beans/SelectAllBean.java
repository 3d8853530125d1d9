/*
 * Selects every unfinished item in the transfer adapter, unwrapping the running job's
 * CurrentTransfer to check it, then refreshes the list once.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;

import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.transfers.ui.TransferAdapter;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

@EBean
public class SelectAllBean
{
    private static final String LOG_TAG = SelectAllBean.class.getSimpleName();

    @RootContext
    Activity activity;

    public void execute(TransferAdapter adapter)
    {

        // Finished transfers, and items that are neither Transfer nor CurrentTransfer, are not
        // selected by this loop.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            Object o = adapter.getItem(i);

            if (o instanceof Transfer)
            {
                Transfer t = (Transfer) o;
                if(!t.getDone()) adapter.select(i);
            }
            else if (o instanceof TransferAdapter.CurrentTransfer)
            {
                TransferAdapter.CurrentTransfer t = (TransferAdapter.CurrentTransfer) o;
                if(!t.getCurrentJob().getDone()) adapter.select(i);
            }
        }

        // A single notifyDataSetChanged after the loop redraws the list for all the new selections
        // at once.
        adapter.notifyDataSetChanged();
    }
}
