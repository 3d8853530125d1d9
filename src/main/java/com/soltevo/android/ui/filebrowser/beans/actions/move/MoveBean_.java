/*
 * Binds MoveBean to an Android context and moves executeInBackground off the calling thread.
 * getInstance_ creates a new bean on every call, init_ fills the inherited activity field from the
 * context, and rebind swaps the context and repeats that binding.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.move;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.database.dao.RemoteEntry;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class MoveBean_
    extends MoveBean
{

    private Context context_;

    private MoveBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * The stored context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Any other context leaves activity at its previous value, which is null on a fresh
        // instance.
        if (context_ instanceof BetterFragmentActivity) {
            activity = ((BetterFragmentActivity) context_);
        }
    }

    public static MoveBean_ getInstance_(Context context) {
        return new MoveBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * MoveBean.onEvent calls executeInBackground on the object, so this override runs; it queues
     * the superclass body on BackgroundExecutor and returns at once.
     */
    @Override
    public void executeInBackground(RemoteEntry folder) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MoveBean_.super.executeInBackground(folder);
                } catch (RuntimeException runtimeException) {
                    Log.e("MoveBean_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }
        });
    }

}
