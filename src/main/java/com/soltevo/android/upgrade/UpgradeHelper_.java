/*
 * Subclass bound to a Context that runs importDatabase on the BackgroundExecutor instead of the
 * calling thread, logging any runtime exception the import throws.
 */
package com.soltevo.android.upgrade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class UpgradeHelper_
    extends UpgradeHelper
{

    private Context context_;

    private UpgradeHelper_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            // Nothing to do
        }
    }

    public View findViewById(int id) {
        // Requires an Activity context; any other Context fails this cast.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
            // Nothing to do
        }
    }

    /**
     * Each call builds a separate instance, so import flags are not shared between callers.
     */
    public static UpgradeHelper_ getInstance_(Context context) {
        return new UpgradeHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void importDatabase() {
        // Returns at once; completion is signalled only by the finished event.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UpgradeHelper_.super.importDatabase();
                } catch (RuntimeException e) {
                    // When an exception reaches here, the parent's finally block has already
                    // posted the finished event.
                    Log.e("UpgradeHelper_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
