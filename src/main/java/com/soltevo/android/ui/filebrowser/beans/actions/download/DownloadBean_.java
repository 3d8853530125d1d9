/*
 * Subclass of DownloadBean that holds a Context and moves executeInBackground onto
 * BackgroundExecutor by calling the parent implementation inside a Runnable. A RuntimeException
 * there is logged and swallowed, so onExecute returns at once and its caller never sees a failure.
 * The private constructor leaves getInstance_ as the only way in, and rebind swaps the context.
 * findViewById casts the context to Activity, so it throws ClassCastException for any other
 * context.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.download;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.RemoteEntry;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

public final class DownloadBean_ extends DownloadBean {
    private Context context_;

    private DownloadBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);

        }
    }

    public static DownloadBean_ getInstance_(Context context) {
        return new DownloadBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void executeInBackground(final List<RemoteEntry> selection) {
        // The runnable keeps a reference to the caller's list, not a copy, so changes the caller
        // makes before the task runs are seen by the parent loop.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadBean_.super.executeInBackground(selection);
                } catch (RuntimeException e) {
                    Log.e("DownloadBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
