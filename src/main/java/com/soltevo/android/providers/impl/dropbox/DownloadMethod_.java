/*
 * Wraps DownloadMethod so that, when the DownloadMethod log tag is loggable at INFO, each execute
 * and cancel call logs an entry line and an exit line with the elapsed milliseconds; otherwise
 * calls go straight to the superclass. Instances come from getInstance_, which stores the given
 * Context, and rebind swaps that Context later.
 */
package com.soltevo.android.providers.impl.dropbox;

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
        if (!(context_ instanceof android.app.Activity)) {
            return ;
        }
    }

    /**
     * The cast is unchecked, so this works only while the stored context is an Activity; any other
     * Context throws ClassCastException here.
     */
    public View findViewById(int id) {
        android.app.Activity activity_ = ((android.app.Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof android.app.Activity) {
            android.app.Activity activity_ = ((android.app.Activity) context_);
        }
    }

    public static DownloadMethod_ getInstance_(Context context) {
        return new DownloadMethod_(context);
    }

    /**
     * Same steps as the constructor, so a reused instance ends up in the same state as a newly
     * built one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account account, File localEntry) {
        RequestStatus result;
        // The tag check runs on every call; the finally block writes the exit line even if the
        // superclass throws, and the duration covers the whole transfer plus its cleanup.
        if (Log.isLoggable(DownloadMethod.class.getSimpleName(), Log.INFO)) {
            long timeStart = System.currentTimeMillis();
            Log.i(DownloadMethod.class.getSimpleName(), "Entering [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ]");
            try {
                result = super.execute(context, remoteEntry, account, localEntry);
            } finally {
                long timeEnd = System.currentTimeMillis();
                Log.i(DownloadMethod.class.getSimpleName(), ("Exiting [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ], duration in ms: "+(timeEnd-timeStart)));
            }
        } else {
            result = super.execute(context, remoteEntry, account, localEntry);
        }
        return result;
    }

    @Override
    public void cancel() {
        if (Log.isLoggable(DownloadMethod.class.getSimpleName(), Log.INFO)) {
            long timeStart = System.currentTimeMillis();
            Log.i(DownloadMethod.class.getSimpleName(), "Entering [public void cancel() ]");
            try {
                // The superclass only sets a flag, so the logged duration is near zero; the
                // running download stops at its next read.
                super.cancel();
            } finally {
                long timeEnd = System.currentTimeMillis();
                Log.i(DownloadMethod.class.getSimpleName(), ("Exiting [public void cancel() ], duration in ms: "+(timeEnd-timeStart)));
            }
        } else {
            super.cancel();
        }
    }

}
