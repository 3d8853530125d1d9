/*
 * Wraps DownloadMethod with entry and exit logging of cancel and execute, including elapsed
 * milliseconds, under the tag DownloadMethod at INFO level. Instances come only from getInstance_,
 * which stores a Context that rebind can later replace. Both overrides delegate to the superclass
 * inside try/finally, so the exit line is written even when the call throws.
 */
package com.soltevo.android.providers.impl.selvafen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

import java.io.File;

public final class DownloadMethod_
    extends DownloadMethod
{

    private Context context_;

    private DownloadMethod_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * Casts the stored context to Activity, so calling this with any other Context throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Each call builds a new instance, so cancel flags and progress state are never shared between
     * instances obtained here.
     */
    public static DownloadMethod_ getInstance_(Context context) {
        return new DownloadMethod_(context);
    }

    /**
     * Swaps the stored context on an existing instance without touching download state.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void cancel() {
        // The start time is taken whether or not logging is enabled, so the measured duration
        // covers the whole call.
        long timeStart = System.currentTimeMillis();
        if (Log.isLoggable("DownloadMethod", Log.INFO)) {
            Log.i("DownloadMethod", "Entering [public void cancel() ]");
        }
        try {
            super.cancel();
        } finally {
            if (Log.isLoggable("DownloadMethod", Log.INFO)) {
                long timeEnd = System.currentTimeMillis();
                long timeElapsed = (timeEnd - timeStart);
                Log.i("DownloadMethod", "Exiting [public void cancel() ], duration in ms: " + timeElapsed);
            }
        }
    }

    @Override
    public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account account, File localEntry) {
        long timeStart = System.currentTimeMillis();
        if (Log.isLoggable("DownloadMethod", Log.INFO)) {
            Log.i("DownloadMethod", "Entering [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ]");
        }
        try {
            // The superclass status is returned unchanged; the finally block logs only after it
            // has been computed.
            return super.execute(context, remoteEntry, account, localEntry);
        } finally {
            if (Log.isLoggable("DownloadMethod", Log.INFO)) {
                long timeEnd = System.currentTimeMillis();
                long timeElapsed = (timeEnd - timeStart);
                Log.i("DownloadMethod", "Exiting [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ], duration in ms: " + timeElapsed);
            }
        }
    }

}
