/*
 * Subclass of SelvafenAuthenticationBean that binds it to an Android Context and runs
 * fetchInBackground on a background executor. getInstance_ builds one with a context, rebind swaps
 * it later, and init_ copies it into the inherited context field each time. The base class's call
 * to fetchInBackground from onEventMainThread dispatches to this override, so the network work
 * runs off the main thread.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class SelvafenAuthenticationBean_ extends SelvafenAuthenticationBean {
    private Context context_;

    private SelvafenAuthenticationBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        // Valid only when the bound context is an Activity; otherwise the cast throws
        // ClassCastException.
        Activity activity_ = (Activity) context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = (Activity) context_;
        }
        context = context_;
    }

    public static SelvafenAuthenticationBean_ getInstance_(Context context) {
        return new SelvafenAuthenticationBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void fetchInBackground(final SelvaFenLoginEvent paramSelvaFenLoginEvent) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // Entry, exit and elapsed time are logged only when INFO logging is enabled
                    // for this tag; a start at 1000 ms and an end at 1250 ms logs 250.
                    if (Log.isLoggable("SelvafenAuthentication", Log.INFO)) {
                        long startTime_ = System.currentTimeMillis();
                        Log.i("SelvafenAuthentication", "Entering [void fetchInBackground(com.soltevo.android.providers.impl.selvafen.SelvaFenLoginEvent) ]");
                        try {
                            SelvafenAuthenticationBean_.super.fetchInBackground(paramSelvaFenLoginEvent);
                        } finally {
                            long endTime_ = System.currentTimeMillis();
                            long timeElapsed_ = endTime_ - startTime_;
                            Log.i("SelvafenAuthentication", "Exiting [void fetchInBackground(com.soltevo.android.providers.impl.selvafen.SelvaFenLoginEvent) ], duration in ms: " + timeElapsed_);
                        }
                    } else {
                        SelvafenAuthenticationBean_.super.fetchInBackground(paramSelvaFenLoginEvent);
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException from the login work is logged here rather than escaping
                    // the executor's thread.
                    Log.e("SelvafenAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
