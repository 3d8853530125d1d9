/*
 * Subclass of DownloadMethod that wraps execute and cancel in entry and exit logs under the tag
 * DownloadMethod, with elapsed milliseconds, when that tag is loggable at INFO. Instances come
 * from getInstance_, and rebind swaps the held Context. The download itself stays in the
 * superclass.
 */
package com.soltevo.android.providers.impl.ftp;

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
     * Casts the held Context to Activity, so an Activity must have been bound; any other Context
     * makes the cast throw ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return (activity_.findViewById(id));
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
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
    public RequestStatus execute(Context context, RemoteEntry entry, Account account, File localFile) {
        if (Log.isLoggable("DownloadMethod", Log.INFO)) {
            long _now = System.currentTimeMillis();
            Log.i("DownloadMethod", "Entering [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ]");
            try {
                return super.execute(context, entry, account, localFile);
            } finally {
                // Measured in finally, so the exit line and duration are logged even when
                // super.execute throws; entering at 1000 ms and leaving at 1250 ms logs 250.
                long _newNow = System.currentTimeMillis();
                long _duration = (_newNow - _now);
                Log.i("DownloadMethod", ("Exiting [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ], duration in ms: "+ _duration));
            }
        } else {
            return super.execute(context, entry, account, localFile);
        }
    }

    @Override
    public void cancel() {
        // Same wrapper as execute; cancel only sets a flag, so its logged duration is normally
        // close to zero.
        if (Log.isLoggable("DownloadMethod", Log.INFO)) {
            long _now = System.currentTimeMillis();
            Log.i("DownloadMethod", "Entering [public void cancel() ]");
            try {
                super.cancel();
            } finally {
                long _newNow = System.currentTimeMillis();
                long _duration = (_newNow - _now);
                Log.i("DownloadMethod", ("Exiting [public void cancel() ], duration in ms: "+ _duration));
            }
        } else {
            super.cancel();
        }
    }

}
