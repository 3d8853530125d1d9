/*
 * An unbound Android service. On creation it saves the current Parse installation in the
 * background, starts the main sync service, and registers a PushReceiver for the push-update
 * broadcast action. On destruction it unregisters that same receiver.
 */
package com.soltevo.android.onlinebackup;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.soltevo.android.CloudiiService_;
import com.soltevo.android.MainActivity_;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.Trace;
import com.parse.ParseInstallation;

@EService
public class PushReceiveService extends Service {

    /**
     * Kept so that onDestroy unregisters the exact instance that onCreate registered.
     */
    private PushReceiver pushReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    @Trace
    @Override
    public void onCreate() {
        super.onCreate();
        ParseInstallation.getCurrentInstallation().saveInBackground();
        CloudiiService_.intent(this).start();

        Log.d("PushReceiveService", "onCreate");
        pushReceiver = new PushReceiver();
        registerReceiver(pushReceiver, new IntentFilter("com.soltevo.android.PUSH_UPDATE"));
    }

    @Trace
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(pushReceiver);
    }
}
