/*
 * Fills InstantUploadHelper's fields from a Context and moves uploads off the calling thread. The
 * constructor and rebind both run init_, which sets context and fetches an InstantUploadFolder_
 * for it. Only then does init_ call afterInject, so afterInject sees both fields set.
 */
package com.soltevo.android.instantupload;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Link;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class InstantUploadHelper_ extends InstantUploadHelper {

    private Context context_;

    private InstantUploadHelper_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((InstantUploadFolder_) instantUploadFolder).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Throws ClassCastException when the stored context is not an Activity.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
        } else {
        }
        context = context_;
        instantUploadFolder = InstantUploadFolder_.getInstance_(context_);
        afterInject();
    }

    public static InstantUploadHelper_ getInstance_(Context context) {
        return new InstantUploadHelper_(context);
    }

    /**
     * Switches to another context; init_ fetches a new folder instance and runs afterInject again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void uploadLink(final Link instantUploadLink) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs on the executor's thread, so uploadLink returns before the upload ends;
                    // a RuntimeException is logged below and never reaches the caller.
                    InstantUploadHelper_.super.uploadLink(instantUploadLink);
                } catch (RuntimeException e) {
                    Log.e("InstantUploadHelper_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
