/*
 * Concrete subclass of PushReceiver that stores the received context and wraps onReceive with
 * entry and exit logging plus elapsed milliseconds when INFO logging is on for its tag. Both
 * branches otherwise perform the same steps.
 */
package com.soltevo.android.onlinebackup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PushReceiver_ extends PushReceiver {

    private static final String TAG = "PushReceiver";

    private Context context_;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            long now_ = System.currentTimeMillis();
            Log.i(TAG, "Entering [public void onReceive(android.content.Context, android.content.Intent) ]");
            try {
                context_ = context;
                init_();
                super.onReceive(context, intent);
            } finally {
                long now2_ = System.currentTimeMillis();
                Log.i(TAG, ((("Exiting [public void onReceive(android.content.Context, android.content.Intent) ], duration in ms: ") + (now2_ - now_))));
            }
        } else {
            context_ = context;
            init_();
            super.onReceive(context, intent);
        }
    }

    private void init_() {
    }

}
