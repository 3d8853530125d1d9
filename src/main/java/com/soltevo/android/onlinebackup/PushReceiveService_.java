/*
 * Concrete subclass of PushReceiveService that wraps onCreate and onDestroy with entry and exit
 * logging plus elapsed milliseconds, but only when INFO logging is enabled for its tag. It also
 * offers a fluent IntentBuilder_ for starting it. Both branches make the same calls in the same
 * order, so behaviour does not depend on the log level.
 */
package com.soltevo.android.onlinebackup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PushReceiveService_ extends PushReceiveService {

    private static final String TAG = "PushReceiveService";

    public PushReceiveService_() {
        super();
    }

    @Override
    public void onCreate() {
        if (Log.isLoggable(TAG, Log.INFO)) {
            long now_ = System.currentTimeMillis();
            Log.i(TAG, "Entering [public void onCreate() ]");
            try {
                // init_ runs before the parent onCreate, so anything it sets up exists before the
                // receiver is registered; its body is empty.
                init_();
                super.onCreate();
            } finally {
                // The finally block logs the duration even when the parent onCreate throws, and
                // the exception still propagates.
                long now2_ = System.currentTimeMillis();
                Log.i(TAG, ((("Exiting [public void onCreate() ], duration in ms: ") + (now2_ - now_))));
            }
        } else {
            init_();
            super.onCreate();
        }
    }

    private void init_() {
    }

    public static PushReceiveService_.IntentBuilder_ intent(Context context) {
        return (new PushReceiveService_.IntentBuilder_(context));
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable(TAG, Log.INFO)) {
            long now_ = System.currentTimeMillis();
            Log.i(TAG, "Entering [public void onDestroy() ]");
            try {
                super.onDestroy();
            } finally {
                long now2_ = System.currentTimeMillis();
                Log.i(TAG, ((("Exiting [public void onDestroy() ], duration in ms: ") + (now2_ - now_))));
            }
        } else {
            super.onDestroy();
        }
    }

    /**
     * Builds an explicit Intent that targets PushReceiveService_. get returns the live intent
     * rather than a copy taken at that moment, so later flags calls change what was returned.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, PushReceiveService_.class);
        }

        public Intent get() {
            return intent_;
        }

        public PushReceiveService_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        /**
         * Starts the service through the context given to the constructor, carrying any flags set
         * so far.
         */
        public void start() {
            context_.startService(intent_);
        }

    }

}
