/*
 * Binds RenameBean to an Android context and runs its rename step off the calling thread. Each
 * getInstance_ call creates a new bean, init_ copies the context into the inherited activity
 * field, and rebind replaces the context and binds again.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.rename;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class RenameBean_
    extends RenameBean
{

    private Context context_;

    private RenameBean_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * This only works when the stored context is an Activity; any other context makes the cast
     * throw.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // A context that is not a BetterFragmentActivity leaves activity unchanged, which is null
        // for a new bean.
        if (context_ instanceof BetterFragmentActivity) {
            activity = ((BetterFragmentActivity) context_);
        }
    }

    public static RenameBean_ getInstance_(Context context) {
        return new RenameBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * RenameBean.onEvent reaches this override, which hands the superclass body to
     * BackgroundExecutor and returns without waiting.
     */
    @Override
    public void executeInBackground(String newName) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RenameBean_.super.executeInBackground(newName);
                } catch (RuntimeException runtimeException) {
                    Log.e("RenameBean_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }
        });
    }

}
