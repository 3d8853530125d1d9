/*
 * Subclass of BoxAuthenticationBean, built through getInstance_ with a Context. It copies that
 * Context into the inherited context field at construction and again on rebind. Its only
 * behavioural change is fetchTokenInBackground, which moves the parent's work onto
 * BackgroundExecutor so callers such as onActivityResult return at once.
 */
package com.soltevo.android.providers.impl.box;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class BoxAuthenticationBean_
    extends BoxAuthenticationBean
{
    private Context context_;

    private BoxAuthenticationBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity))
            return;
    }

    /**
     * Casts the held context to Activity, so it throws ClassCastException when the bean was built
     * with any other Context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity)
        {
            Activity context_ = (Activity) this.context_;
        }
        context = context_;
    }

    public static BoxAuthenticationBean_ getInstance_(Context context) {
        return new BoxAuthenticationBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void fetchTokenInBackground(final BoxAndroidOAuthData oauth) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    if (Log.isLoggable("BoxAuthenticationBean", 4)) {
                        long startTime_ = System.currentTimeMillis();
                        long endTime_;
                        Log.i("BoxAuthenticationBean", "Entering [void fetchTokenInBackground(com.box.boxandroidlibv2.dao.BoxAndroidOAuthData) ]");
                        try {
                            BoxAuthenticationBean_.super.fetchTokenInBackground(oauth);
                        } finally {
                            endTime_ = System.currentTimeMillis();
                            Log.i("BoxAuthenticationBean", "Exiting [void fetchTokenInBackground(com.box.boxandroidlibv2.dao.BoxAndroidOAuthData) ], duration in ms: " + (endTime_ - startTime_));
                        }
                    } else {
                        BoxAuthenticationBean_.super.fetchTokenInBackground(oauth);
                    }
                } catch (final RuntimeException e) {
                    Log.e("BoxAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
