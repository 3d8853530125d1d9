/*
 * Subclass of CopyBean that takes its activity from a Context and runs executeInBackground on
 * BackgroundExecutor. getInstance_ constructs it and rebind swaps the context; both go through
 * init_, which sets the activity field only when the context is a BetterFragmentActivity.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.copy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.dao.RemoteEntry;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class CopyBean_ extends CopyBean {
    private Context context_;

    private CopyBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * Casts the context to Activity, so any other context type throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity context_ = ((Activity) this.context_);
        }
        // Other contexts leave activity unchanged, which is null on first construction.
        if ((context_ instanceof BetterFragmentActivity)) {
            activity = ((BetterFragmentActivity) context_);
        }
    }

    public static CopyBean_ getInstance_(Context context) {
        return new CopyBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Queues the parent's copy on BackgroundExecutor and returns at once; a RuntimeException
     * inside is logged and swallowed, after CopyBean's finally has posted WorkerFinishedEvent.
     */
    @Override
    public void executeInBackground(final RemoteEntry folder) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    CopyBean_.super.executeInBackground(folder);
                } catch (RuntimeException e) {
                    Log.e("CopyBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
