/*
 * Subclass of CleanBean that holds an Android context and runs execute on BackgroundExecutor. It
 * catches runtime exceptions and logs them instead of passing them to the caller. Instances come
 * only from getInstance_, and rebind swaps the context and runs init_ again.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Transfer;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

public final class CleanBean_
    extends CleanBean
{

    private Context context_;

    /**
     * The constructor is private, so getInstance_ is the only way to create one.
     */
    private CleanBean_(Context context) {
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
     * activity is filled only when the context is an Activity.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        }
    }

    public static CleanBean_ getInstance_(Context context) {
        return new CleanBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void execute(final List<Transfer> transfers) {
        // Returns immediately; the transfer list is read later on the background thread.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    CleanBean_.super.execute(transfers);
                } catch (RuntimeException e) {
                    // A failed clean only shows in the log, and no refresh event is posted,
                    // because the parent posts it last.
                    Log.e("CleanBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
