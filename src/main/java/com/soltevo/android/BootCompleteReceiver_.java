/*
 * Wraps BootCompleteReceiver.onReceive: it stores the incoming context, then runs the parent
 * logic, with entry and timing logs added only when INFO logging is on for the tag.
 */
package com.soltevo.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class BootCompleteReceiver_
    extends BootCompleteReceiver
{

    private Context context_;

    private void init_() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both branches do the same work; the logging branch reports elapsed milliseconds in
        // finally, so the duration is logged even if the parent call throws.
        if (Log.isLoggable("BootCompleteReceiver", Log.INFO)) {
            long start = System.currentTimeMillis();
            Log.i("BootCompleteReceiver", "Entering [public void onReceive(android.content.Context, android.content.Intent) ]");
            try {
                context_ = context;
                init_();
                super.onReceive(context, intent);
            } finally {
                long duration = (System.currentTimeMillis()-start);
                Log.i("BootCompleteReceiver", ("Exiting [public void onReceive(android.content.Context, android.content.Intent) ], duration in ms: "+ duration));
            }
        } else {
            context_ = context;
            init_();
            super.onReceive(context, intent);
        }
    }

}
