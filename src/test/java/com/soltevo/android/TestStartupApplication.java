package com.soltevo.android;

import java.lang.reflect.Method;

/**
 * Robolectric creates the Application anew for every test, while Parse keeps its set-up in static
 * fields for the life of the process: this test twin of StartupApplication clears that before the
 * app initialises Parse again, as a fresh process would have it.
 */
public class TestStartupApplication extends StartupApplication {

    @Override
    public void onCreate() {
        try {
            Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
