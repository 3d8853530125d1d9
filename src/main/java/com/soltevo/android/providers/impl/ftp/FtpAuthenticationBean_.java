/*
 * Subclass of FtpAuthenticationBean that binds a Context and moves fetchInBackground onto
 * BackgroundExecutor, so the server check never runs on the calling thread. When the
 * FtpAuthenticationBean tag is loggable at INFO, the call is wrapped in entry and exit logs with
 * its duration. Instances come from getInstance_, and rebind swaps the Context.
 */
package com.soltevo.android.providers.impl.ftp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class FtpAuthenticationBean_
    extends FtpAuthenticationBean
{

    private Context context_;

    private FtpAuthenticationBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return (activity_.findViewById(id));
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // Copies the held Context into the inherited context field, so rebind also updates what
        // the superclass sees.
        context = context_;
    }

    public static FtpAuthenticationBean_ getInstance_(Context context) {
        return new FtpAuthenticationBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void fetchInBackground(final FtpLoginEvent event) {
        // Returns at once; the server check, the account saving and the events all happen on the
        // executor thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    if (Log.isLoggable("FtpAuthenticationBean", Log.INFO)) {
                        long _now = System.currentTimeMillis();
                        Log.i("FtpAuthenticationBean", "Entering [public void fetchInBackground(com.soltevo.android.providers.impl.ftp.FtpLoginEvent) ]");
                        try {
                            FtpAuthenticationBean_.super.fetchInBackground(event);
                        } finally {
                            long _newNow = System.currentTimeMillis();
                            long _duration = (_newNow - _now);
                            Log.i("FtpAuthenticationBean", ("Exiting [public void fetchInBackground(com.soltevo.android.providers.impl.ftp.FtpLoginEvent) ], duration in ms: "+ _duration));
                        }
                    } else {
                        FtpAuthenticationBean_.super.fetchInBackground(event);
                    }
                } catch (RuntimeException e) {
                    Log.e("FtpAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
