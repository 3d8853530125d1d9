/*
 * Concrete subclass of SkydriveAuthenticationBean, obtained through getInstance_ with a Context.
 * It keeps that context, copies it into the inherited context field, and moves fetchInBackground
 * onto BackgroundExecutor. The background body can log entry, exit and elapsed time around the
 * parent's fetch. It logs any RuntimeException instead of letting it escape the worker.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.microsoft.live.LiveConnectSession;

public final class SkydriveAuthenticationBean_
    extends SkydriveAuthenticationBean {

    private Context context_;

    /**
     * The constructor is private, so instances come only from getInstance_. init_ runs here and
     * again on rebind to keep the inherited context current.
     */
    private SkydriveAuthenticationBean_(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings("unused")
    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * Casts the held context to Activity, so it works only when the bean was created or rebound
     * with an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Keeps the inherited context in step with context_ each time init_ runs.
        context = context_;
    }

    public static SkydriveAuthenticationBean_ getInstance_(Context context) {
        return new SkydriveAuthenticationBean_(context);
    }

    /**
     * Swaps in a new context and re-runs init_, so both context fields point to it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The call returns at once. The parent's network and database work runs later on a
     * BackgroundExecutor thread with the same session.
     */
    public void fetchInBackground(final LiveConnectSession session) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // Timing is measured only when INFO logging is enabled for this tag; otherwise
                    // the parent method is called directly. The finally logs the duration even if
                    // the fetch throws.
                    if (Log.isLoggable("SkydriveAuthenticationB", Log.INFO)) {
                        long startTime_ = System.currentTimeMillis();
                        Log.i("SkydriveAuthenticationB", "Entering [void fetchInBackground(com.microsoft.live.LiveConnectSession) ]");
                        try {
                            SkydriveAuthenticationBean_.super.fetchInBackground(session);
                        } finally {
                            long endTime_ = System.currentTimeMillis();
                            long totalTime_ = (endTime_-startTime_);
                            Log.i("SkydriveAuthenticationB", "Exiting [void fetchInBackground(com.microsoft.live.LiveConnectSession) ], duration in ms: "+totalTime_);
                        }
                    } else {
                        SkydriveAuthenticationBean_.super.fetchInBackground(session);
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException from the fetch is logged and swallowed here, so it does
                    // not propagate out of the runnable.
                    Log.e("SkydriveAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
