/*
 * Subclass of OwncloudAuthenticationBean bound to a Context. getInstance_ builds a new instance
 * per call, and both the constructor and rebind store the Context and copy it into the inherited
 * context field through init_. fetchInBackground is overridden to run the superclass login work on
 * BackgroundExecutor, so the caller returns at once while the work runs off the calling thread.
 * When INFO logging is enabled, that work is also timed.
 */
package com.soltevo.android.providers.impl.owncloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.providers.impl.webdav.WebDavLoginEvent;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class OwncloudAuthenticationBean_ extends OwncloudAuthenticationBean {

    private Context context_;

    private OwncloudAuthenticationBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Casts the stored Context to Activity, so calling this with a non-Activity context throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        } else {
        }
        // Copies context_ into the inherited field, so both hold the same Context after
        // construction and after each rebind.
        context = context_;
    }

    public static OwncloudAuthenticationBean_ getInstance_(Context context) {
        return new OwncloudAuthenticationBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void fetchInBackground(final WebDavLoginEvent event) {
        BackgroundExecutor.execute(new Runnable() {

            public void run() {
                try {
                    // Level 4 is Log.INFO. When it is enabled, the call is wrapped in entry and
                    // exit messages, and the finally block logs the duration even if the call
                    // throws. The 23-character tag stays within the length Log.isLoggable accepts
                    // on older Android releases.
                    if (Log.isLoggable("BaseWebDavAuthenticatio", 4)) {
                        long startTime_ = System.currentTimeMillis();
                        Log.i("BaseWebDavAuthenticatio", "Entering [public void fetchInBackground(com.soltevo.android.providers.impl.webdav.WebDavLoginEvent) ]");
                        try {
                            OwncloudAuthenticationBean_.super.fetchInBackground(event);
                        } finally {
                            long endTime_ = (System.currentTimeMillis()-startTime_);
                            Log.i("BaseWebDavAuthenticatio", ("Exiting [public void fetchInBackground(com.soltevo.android.providers.impl.webdav.WebDavLoginEvent) ], duration in ms: "+ endTime_));
                        }
                    } else {
                        OwncloudAuthenticationBean_.super.fetchInBackground(event);
                    }
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught here. It is logged and not rethrown, so the
                    // caller of fetchInBackground gets no signal that the login work failed.
                    Log.e("OwncloudAuthenticationBean_" , "A runtime exception was thrown while executing code in a runnable" ,e );
                }
            }

        }
        );
    }

}
