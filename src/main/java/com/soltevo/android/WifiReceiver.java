/*
 * Reports the Wi-Fi state to a listener on each broadcast it receives.
 */
package com.soltevo.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener on every connectivity change whether Wi-Fi is now connected.
 */
public class WifiReceiver extends BroadcastReceiver {

    public interface WifiListener {
        void onWifiConnected();

        void onWifiDisconnected();
    }

    private final WifiListener listener;

    public WifiReceiver(WifiListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is ignored and Wi-Fi is checked afresh, so two broadcasts with no change in
        // between call the same listener method twice.
        if (Utils.isWifiConnected(context)) {
            listener.onWifiConnected();
        } else {
            listener.onWifiDisconnected();
        }
    }
}
