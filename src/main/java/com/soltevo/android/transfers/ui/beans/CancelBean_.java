/*
 * Subclass of CancelBean that holds an Android context and moves execute onto BackgroundExecutor.
 * The overridden execute wraps the parent method in a runnable. When INFO logging is enabled for
 * the tag, it logs entry and exit with the duration in milliseconds. Runtime exceptions from the
 * work are logged and never reach the caller.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Transfer;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

public final class CancelBean_
    extends CancelBean
{

    private Context context_;

    /**
     * The constructor is private, so getInstance_ is the only way to create one.
     */
    private CancelBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * activity is set only for an Activity context; otherwise it stays null, and
     * CancelBean.execute passes it to the queue getters.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        }
    }

    public static CancelBean_ getInstance_(Context context) {
        return new CancelBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void execute(final List<Transfer> selection) {
        // Returns at once. The selection list is read later on the background thread, so the
        // caller should not change it afterwards.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    if (Log.isLoggable("CancelBean", Log.INFO)) {
                        // The start time is taken only on the logging path, so timing costs
                        // nothing when INFO is off.
                        long startLong_ = System.currentTimeMillis();
                        Log.i("CancelBean", (("Entering [public void execute(List<com.soltevo.android.database.dao.Transfer>) ]")));
                        try {
                            CancelBean_.super.execute(selection);
                        } finally {
                            long endLong_ = System.currentTimeMillis();
                            long durationInMillis_ = (endLong_ - startLong_);
                            Log.i("CancelBean", ((("Exiting [public void execute(List<com.soltevo.android.database.dao.Transfer>) ], duration in ms: ")+ durationInMillis_)));
                        }
                    } else {
                        CancelBean_.super.execute(selection);
                    }
                } catch (RuntimeException e) {
                    // A failed cancel shows up only in this log entry.
                    Log.e("CancelBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
