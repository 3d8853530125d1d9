/*
 * Subclass of UploadQueue that keeps a single process-wide instance and logs timing around
 * getNextJob.
 */
package com.soltevo.android.transfers.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Transfer;

public final class UploadQueue_
    extends UploadQueue
{

    /**
     * The context is always the application context, because getInstance_ is the only caller of
     * the constructor.
     */
    private Context context_;
    private static UploadQueue_ instance_;

    private UploadQueue_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * The first call creates the instance from the caller's application context. Later calls
     * return that same object whatever context they pass.
     */
    public static UploadQueue_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new UploadQueue_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * Widens the parent's protected method to public.
     */
    @Override
    public Transfer getNextJob() {
        // Only when the UploadQueue tag is loggable at INFO does it log entry, then exit with
        // elapsed milliseconds. The exit line is written in finally, so a failing query is still
        // logged before its exception propagates.
        if (Log.isLoggable("UploadQueue", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Transfer result_;
            Log.i("UploadQueue", ("Entering [protected com.soltevo.android.database.dao.Transfer getNextJob() ]"));
            try {
                result_ = super.getNextJob();
            } finally {
                long endTime_ = System.currentTimeMillis();
                long elapsedMilliseconds_ = (endTime_-startTime_);
                Log.i("UploadQueue", (("Exiting [protected com.soltevo.android.database.dao.Transfer getNextJob() ], duration in ms: "+ elapsedMilliseconds_)));
            }
            return result_;
        } else {
            return super.getNextJob();
        }
    }

}
