/*
 * Subclass that adds timing logs around DownloadMethod's traced methods and builds instances from
 * a Context. Each traced override checks whether the "DownloadMethod" tag is loggable at INFO
 * (level 4). If so it logs entry, delegates to the superclass, and logs exit with the elapsed
 * milliseconds in a finally block, so the exit line appears even when the call throws. Otherwise
 * it delegates directly.
 */
package com.soltevo.android.providers.impl.drive;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

import java.io.File;

public final class DownloadMethod_ extends DownloadMethod
{
    private Context context_;

    private DownloadMethod_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
    }

    /**
     * Returns a new instance on each call, so a cancel on one instance does not affect a download
     * run by another.
     */
    public static DownloadMethod_ getInstance_(Context context) {
        return new DownloadMethod_(context);
    }

    /**
     * Valid only when the bound context is an Activity; any other Context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Replaces the stored context; execute takes its own context as a parameter and does not use
     * this one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void cancel() {
        if (Log.isLoggable("DownloadMethod", 4)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("DownloadMethod", "Entering [public void cancel() ]");
                super.cancel();
                return;
            } finally {
                long endTime = System.currentTimeMillis();
                Log.i("DownloadMethod", (new StringBuilder("Exiting [public void cancel() ]")).append(", duration in ms: ").append((endTime - startTime)).toString());
            }
        } else {
            super.cancel();
            return;
        }
    }

    public RequestStatus execute(Context context, RemoteEntry driveEntry, Account account, File localEntry) {
        if (Log.isLoggable("DownloadMethod", 4)) {
            long startTime = System.currentTimeMillis();
            try {
                Log.i("DownloadMethod", "Entering [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ]");
                // The return inside try still runs the finally, so the logged duration covers the
                // whole download.
                return super.execute(context, driveEntry, account, localEntry);
            } finally {
                long endTime = System.currentTimeMillis();
                Log.i("DownloadMethod", (new StringBuilder("Exiting [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ]")).append(", duration in ms: ").append((endTime - startTime)).toString());
            }
        } else {
            return super.execute(context, driveEntry, account, localEntry);
        }
    }
}
