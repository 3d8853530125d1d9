/*
 * Subclass that binds DriveAuthenticationBean to a Context, adds INFO-level entry and exit logging
 * around its traced methods, and moves the token fetch onto BackgroundExecutor. getInstance_
 * returns a new instance on each call. init_ copies the bound context into the context field the
 * base class declares.
 */
package com.soltevo.android.providers.impl.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class DriveAuthenticationBean_ extends DriveAuthenticationBean
{
    private Context context_;

    private DriveAuthenticationBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
    }

    public static DriveAuthenticationBean_ getInstance_(Context context) {
        return new DriveAuthenticationBean_(context);
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
        }
        // Runs on every bind, so rebind also updates the context the base class sees.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Logs entry and exit at INFO when enabled; the duration covers only the result handling,
     * since any token fetch it starts is queued on another thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Log.isLoggable("DriveAuthenticationBean", 4)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("DriveAuthenticationBean", "Entering [public void onActivityResult(int, int, android.content.Intent) ]");
                super.onActivityResult(requestCode, resultCode, data);
                return;
            } finally {
                long endTime = System.currentTimeMillis();
                Log.i("DriveAuthenticationBean", (new StringBuilder("Exiting [public void onActivityResult(int, int, android.content.Intent) ]")).append(", duration in ms: ").append((endTime - startTime)).toString());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    /**
     * Returns at once; the work runs on an executor thread, so callers such as onActivityResult do
     * not wait on the network call.
     */
    public void fetchTokenInBackground(final Context context) {
        BackgroundExecutor.execute(new Runnable() {

            public void run() {
                try {
                    if (Log.isLoggable("DriveAuthenticationBean", 4)) {
                        long startTime = System.currentTimeMillis();
                        try {
                            Log.i("DriveAuthenticationBean", "Entering [void fetchTokenInBackground(android.content.Context) ]");
                            // The qualified super call reaches the base implementation; a plain
                            // call would land back in this override and schedule the fetch again.
                            DriveAuthenticationBean_.super.fetchTokenInBackground(context);
                        } finally {
                            long endTime = System.currentTimeMillis();
                            Log.i("DriveAuthenticationBean", (new StringBuilder("Exiting [void fetchTokenInBackground(android.content.Context) ]")).append(", duration in ms: ").append((endTime - startTime)).toString());
                        }
                    } else {
                        DriveAuthenticationBean_.super.fetchTokenInBackground(context);
                    }
                } catch (RuntimeException e) {
                    Log.e("DriveAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
