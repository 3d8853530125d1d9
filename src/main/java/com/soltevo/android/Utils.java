package com.soltevo.android;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.parse.ParseInstallation;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {

    public enum Font {
        LIGHT, BOLD, THIN
    }

    /**
     * The machine's own sans-serif faces stand for the app's light, bold and thin fonts.
     */
    public static Typeface getFont(Font font) {
        switch (font) {
            case BOLD:
                return Typeface.DEFAULT_BOLD;
            case THIN:
                return Typeface.create("sans-serif-thin", Typeface.NORMAL);
            default:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * The camera's folder (DCIM/Camera on the external storage), or null when the device has none.
     */
    public static String getCameraPath(Context context) {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return camera.isDirectory() ? camera.getAbsolutePath() : null;
    }

    /**
     * The push channels this device is subscribed to.
     */
    public static Set<String> getSubscriptions() {
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        return channels == null ? new HashSet<String>() : new HashSet<String>(channels);
    }
}
