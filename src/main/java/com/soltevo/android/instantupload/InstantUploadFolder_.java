/*
 * Subclass of the folder scanner that fills in the injected context field and moves
 * uploadInBackground onto BackgroundExecutor. Instances come from getInstance_, and rebind swaps
 * the context and copies it again.
 */
package com.soltevo.android.instantupload;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Link;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.io.File;

public final class InstantUploadFolder_
    extends InstantUploadFolder
{

    private Context context_;

    private InstantUploadFolder_(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings("unused")
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Casts the context to Activity, so it only works when an Activity was supplied.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Copies the context into the parent's field, which the list and create-folder calls in
        // upload read.
        context = context_;
    }

    public static InstantUploadFolder_ getInstance_(Context context) {
        return new InstantUploadFolder_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void uploadInBackground(final File localFolder, final Link link, final String remoteFolderName, final ResultHandler handler) {
        // Returns at once; the scan and the handler callback run later on the executor thread.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    InstantUploadFolder_.super.uploadInBackground(localFolder, link, remoteFolderName, handler);
                } catch (RuntimeException _t) {
                    // A runtime exception escaping the scan is logged and swallowed, and the
                    // handler is then never called.
                    Log.e("InstantUploadFolder_", "A runtime exception was thrown while executing code in a runnable", _t);
                }
            }

        }
        );
    }

}
