/*
 * Subclass that binds the root context and makes the annotated methods asynchronous. Both
 * executeInBackground overloads hand the parent body to BackgroundExecutor, and
 * showShareLinksIntent posts the parent body to a Handler. Instances come from getInstance_ and
 * can be pointed at a new context with rebind. A RuntimeException inside these runnables is logged
 * and swallowed, so callers never see it.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.dao.RemoteEntry;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.HashMap;

public final class ShareBean_
    extends ShareBean
{

    private Context context_;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the instance must be
     * built on the main thread for showShareLinksIntent to run there.
     */
    private Handler handler_ = new Handler();

    /**
     * Private; instances are made through getInstance_.
     */
    private ShareBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity);
    }

    /**
     * Throws ClassCastException unless context_ is an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity);
        // If the context is not a BetterFragmentActivity, activity keeps its previous value, which
        // is null on a new instance.
        if (context_ instanceof BetterFragmentActivity) {
            activity = ((BetterFragmentActivity) context_);
        }
    }

    public static ShareBean_ getInstance_(Context context) {
        return new ShareBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void executeInBackground(final String email, final boolean writer) {
        // Returns at once; the caller's next step may run before any sharing has started.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ShareBean_.super.executeInBackground(email, writer);
                } catch (RuntimeException e) {
                    Log.e("ShareBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void showShareLinksIntent(final HashMap<RemoteEntry, String> links) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ShareBean_.super.showShareLinksIntent(links);
                } catch (RuntimeException e) {
                    Log.e("ShareBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void executeInBackground() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ShareBean_.super.executeInBackground();
                } catch (RuntimeException e) {
                    Log.e("ShareBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
