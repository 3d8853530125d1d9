/*
 * Subclass of DownloadMethod that wraps execute and cancel with entry and exit logging plus
 * elapsed time, and holds a Context for view lookups. Instances are made through getInstance_ and
 * can be moved to a new Context with rebind.
 */
package com.soltevo.android.providers.impl.box;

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

    /**
     * Private, so getInstance_ is the only way to build one.
     */
    private DownloadMethod_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Casts the held context to Activity, so calling this with any other Context throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity)(Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static DownloadMethod_ getInstance_(Context context) {
        return new DownloadMethod_(context);
    }

    /**
     * Replaces the held context and reruns init_, letting one instance outlive the Context it was
     * made with.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account account, File localEntry) {
        RequestStatus result;
        // Level 4 is Log.INFO; when that level is off for the tag, the call goes straight to super
        // with no timing.
        if (Log.isLoggable("DownloadMethod", 4)) {
            long start = System.currentTimeMillis();
            Log.i("DownloadMethod", "Entering [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ]");
            try {
                result = super.execute(context, remoteEntry, account, localEntry);
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("DownloadMethod", ("Exiting [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ], duration in ms: "+ duration));
            }
        } else {
            result = super.execute(context, remoteEntry, account, localEntry);
        }
        return result;
    }

    public void cancel() {
        // Same logging wrapper as execute; the measured duration covers only starting the cancel
        // thread, not the interrupt itself.
        if (Log.isLoggable("DownloadMethod", 4)) {
            long start = System.currentTimeMillis();
            Log.i("DownloadMethod", "Entering [public void cancel() ]");
            try {
                super.cancel();
            } finally {
                long duration = (System.currentTimeMillis() - start);
                Log.i("DownloadMethod", ("Exiting [public void cancel() ], duration in ms: "+ duration));
            }
        } else {
            super.cancel();
        }
    }

}
