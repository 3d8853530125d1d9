/*
 * Subclass of CreateFolderBean that takes its activity from a Context and moves
 * executeInBackground onto BackgroundExecutor. Construction through getInstance_ and rebind both
 * call init_, which assigns activity only for a BetterFragmentActivity context.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.createfolder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class CreateFolderBean_ extends CreateFolderBean {
    private Context context_;

    private CreateFolderBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * Requires an Activity context; any other type fails the cast.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity context_ = ((Activity) this.context_);
        }
        // Other contexts leave activity unchanged, null on first construction.
        if ((context_ instanceof BetterFragmentActivity)) {
            activity = ((BetterFragmentActivity) context_);
        }
    }

    public static CreateFolderBean_ getInstance_(Context context) {
        return new CreateFolderBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns immediately; the parent's work runs on BackgroundExecutor, and a RuntimeException
     * from it is logged, not rethrown, after the parent's finally has posted WorkerFinishedEvent.
     */
    @Override
    public void executeInBackground(final String name) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    CreateFolderBean_.super.executeInBackground(name);
                } catch (RuntimeException e) {
                    Log.e("CreateFolderBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
