/*
 * Subclass of DownloadMethod that holds a Context and wraps execute and cancel in optional
 * INFO-level tracing. When Log.isLoggable("DownloadMethod", 4) is true, each call logs an entry
 * line, runs the superclass method, then logs an exit line with the elapsed milliseconds;
 * otherwise it delegates directly. Instances come only from getInstance_, which builds a new one
 * per call, and rebind swaps the stored Context.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

import java.io.File;

public final class DownloadMethod_ extends DownloadMethod {

    private Context context_;

    private DownloadMethod_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Casts the stored Context to Activity, so a non-Activity context makes this throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Unlike the Owncloud bean, nothing is copied out of the Context here; execute receives its
     * Context as a parameter instead.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        } else {
        }
    }

    public static DownloadMethod_ getInstance_(Context context) {
        return new DownloadMethod_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account targetAccount, File localEntry) {
        if (Log.isLoggable("DownloadMethod" , 4)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("DownloadMethod", "Entering [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ]");
            try {
                // The finally block logs the duration whether super.execute returns or throws, and
                // the status is returned unchanged.
                return super.execute(context, remoteEntry, targetAccount, localEntry);
            } finally {
                long endTime_ = (System.currentTimeMillis()-startTime_);
                Log.i("DownloadMethod", ("Exiting [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ], duration in ms: "+ endTime_));
            }
        } else {
            return super.execute(context, remoteEntry, targetAccount, localEntry);
        }
    }

    @Override
    public void cancel() {
        // cancel only sets the flag, so it returns at once; a running execute on another thread
        // sees the flag after its next read.
        if (Log.isLoggable("DownloadMethod" , 4)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("DownloadMethod", "Entering [public void cancel() ]");
            try {
                super.cancel();
            } finally {
                long endTime_ = (System.currentTimeMillis()-startTime_);
                Log.i("DownloadMethod", ("Exiting [public void cancel() ], duration in ms: "+ endTime_));
            }
        } else {
            super.cancel();
        }
    }

}
