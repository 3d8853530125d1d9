/*
 * Binds the authentication bean to an Android Context and runs the inherited login fetch off the
 * calling thread. Instances come only from getInstance_, which builds a new one on each call. The
 * constructor and rebind both store the context and then call init_, which copies it into the
 * inherited context field, so the two fields stay in step. fetchInBackground queues the parent's
 * work on BackgroundExecutor and returns at once.
 */
package com.soltevo.android.providers.impl.yandex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.providers.impl.webdav.WebDavLoginEvent;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class YandexAuthenticationBean_
    extends YandexAuthenticationBean
{

    private Context context_;

    private YandexAuthenticationBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * The bound context is cast to Activity, so this throws ClassCastException unless the bean was
     * built or rebound with an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        this.context = this.context_;
    }

    public static YandexAuthenticationBean_ getInstance_(Context context) {
        return new YandexAuthenticationBean_(context);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    @Override
    public void fetchInBackground(final WebDavLoginEvent loginEvent) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // Timing and entry/exit logging run only when INFO is loggable for this tag;
                    // the finally block still logs the duration if the parent call throws.
                    if (Log.isLoggable("BaseWebDavAuthenticatio", Log.INFO)) {
                        long startCallMillis_ = System.currentTimeMillis();
                        Log.i("BaseWebDavAuthenticatio", "Entering [public void fetchInBackground(com.soltevo.android.providers.impl.webdav.WebDavLoginEvent) ]");
                        try {
                            YandexAuthenticationBean_.super.fetchInBackground(loginEvent);
                        } finally {
                            long elapsedMillis_ = (System.currentTimeMillis() -startCallMillis_);
                            Log.i("BaseWebDavAuthenticatio", ("Exiting [public void fetchInBackground(com.soltevo.android.providers.impl.webdav.WebDavLoginEvent) ], duration in ms: "+ elapsedMillis_));
                        }
                    } else {
                        YandexAuthenticationBean_.super.fetchInBackground(loginEvent);
                    }
                } catch (RuntimeException e) {
                    // Runtime exceptions are logged and dropped here, so they do not propagate out
                    // of the runnable.
                    Log.e("YandexAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
