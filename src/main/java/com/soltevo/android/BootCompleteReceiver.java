package com.soltevo.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltevo.android.onlinebackup.PushReceiveService_;
import com.googlecode.androidannotations.annotations.EReceiver;
import com.googlecode.androidannotations.annotations.Trace;
import com.parse.ParseInstallation;

@EReceiver
public class BootCompleteReceiver extends BroadcastReceiver {

    @Trace
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both services are started on every broadcast this receiver gets.
        CloudiiService_.intent(context).start();
        PushReceiveService_.intent(context).start();

        // StartupApplication has initialised Parse for this process; this registers the device for push.
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
