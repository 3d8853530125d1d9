/*
 * Routes a contextual action item id to the bean that deletes, retries or cancels the selected
 * transfers; any other id is ignored.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;

import com.soltevo.android.R;
import com.soltevo.android.database.dao.Transfer;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.util.List;

@EBean
public class ActionItemClickDelegeteBean {

    private static final String LOG_TAG = ActionItemClickDelegeteBean.class
            .getSimpleName();

    @RootContext
    Activity activity;

    @Bean
    CancelBean cancelBean;

    @Bean
    DeleteBean deleteBean;

    @Bean
    RetryBean retryBean;

    public void onActionItemClicked(int itemId, List<Transfer> selection) {
        // Each branch hands the whole selection list to exactly one bean, which does the work
        // itself.
        switch (itemId) {
        case R.id.menuDelete:
            deleteBean.execute(selection);
            break;
        case R.id.menuRetry:
            retryBean.execute(selection);
            break;
        case R.id.menuCancel:
            cancelBean.execute(selection);
            break;
        }
    }

}
