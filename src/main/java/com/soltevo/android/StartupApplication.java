package com.soltevo.android;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.settings.CloudiiPreferences_;
import com.parse.Parse;

/**
 * The application: opens the database and initialises Parse before any activity, service or
 * provider runs, and holds the context, the preferences and a main-thread handler for them.
 */
public class StartupApplication extends Application {

    public static Handler handler;

    private static Context context;

    private static CloudiiPreferences_ pref;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        handler = new Handler();
        pref = new CloudiiPreferences_(context);
        DaoHelper.open();
        // The Parse server's address is a setting (cloudii.parse.url); the hosted service is gone.
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey(CloudiiService.PARSE_CLIENT_KEY)
                .server(System.getProperty("cloudii.parse.url", "https://api.parse.com/1/"))
                .build());
    }

    public static Context getContext() {
        return context;
    }

    public static CloudiiPreferences_ getPref() {
        return pref;
    }
}
