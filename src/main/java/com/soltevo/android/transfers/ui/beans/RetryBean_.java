/*
 * Subclass that binds the retry bean to a Context and runs execute off the calling thread.
 * getInstance_ builds a new instance on each call. Both the constructor and rebind store the
 * context and copy it into activity only when it is an Activity.
 */
package com.soltevo.android.transfers.ui.beans;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Transfer;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

public final class RetryBean_
    extends RetryBean
{
    private Context context_;

    private RetryBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) return;
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        }
    }

    public static RetryBean_ getInstance_(Context context) {
        return new RetryBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The selection list is captured by reference and read later on the background thread, so
     * changes made after the call may be seen by the loop. Runtime exceptions are logged under the
     * RetryBean_ tag and not rethrown.
     */
    public void execute(final List<Transfer> selection) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RetryBean_.super.execute(selection);
                } catch (RuntimeException e) {
                    Log.e("RetryBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
