/*
 * Subclass of TransferExecutor that wraps stop, run and cancel in entry and exit log lines with
 * elapsed milliseconds when the "TransferExecutor" tag is loggable at INFO level; otherwise each
 * just calls the parent. getInstance_ creates instances and stores the given Context in context_,
 * which is separate from the parent's context field set by setContext. rebind replaces that
 * context. findViewById requires context_ to be an Activity.
 */
package com.soltevo.android.transfers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public final class TransferExecutor_
    extends TransferExecutor
{

    private Context context_;

    private TransferExecutor_(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void stop() {
        // 4 is android.util.Log.INFO, so the timing is logged only when INFO is enabled for this
        // tag.
        if (Log.isLoggable("TransferExecutor", 4)) {
            long start_ = System.currentTimeMillis();
            Log.i("TransferExecutor", "Entering [void stop() ]");
            // try/finally writes the exit line and duration even when the parent method throws.
            try {
                super.stop();
            } finally {
                long end_ = System.currentTimeMillis();
                Log.i("TransferExecutor", ((("Exiting [void stop() ], " + "duration in ms: ")+(end_ -start_))));
            }
        } else {
            super.stop();
        }
    }

    @Override
    public void run() {
        // For run, the logged duration covers the whole worker loop, across every job.
        if (Log.isLoggable("TransferExecutor", 4)) {
            long start_ = System.currentTimeMillis();
            Log.i("TransferExecutor", "Entering [public void run() ]");
            try {
                super.run();
            } finally {
                long end_ = System.currentTimeMillis();
                Log.i("TransferExecutor", ((("Exiting [public void run() ], " + "duration in ms: ")+(end_ -start_))));
            }
        } else {
            super.run();
        }
    }

    @Override
    public void cancel() {
        if (Log.isLoggable("TransferExecutor", 4)) {
            long start_ = System.currentTimeMillis();
            Log.i("TransferExecutor", "Entering [public void cancel() ]");
            try {
                super.cancel();
            } finally {
                long end_ = System.currentTimeMillis();
                Log.i("TransferExecutor", ((("Exiting [public void cancel() ], " + "duration in ms: ")+(end_ -start_))));
            }
        } else {
            super.cancel();
        }
    }

    /**
     * Each call returns a new instance; nothing is cached.
     */
    public static TransferExecutor_ getInstance_(Context context) {
        return new TransferExecutor_(context);
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity))
            return ;
    }

    public View findViewById(int id) {
        // Throws ClassCastException if context_ is not an Activity.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

}
