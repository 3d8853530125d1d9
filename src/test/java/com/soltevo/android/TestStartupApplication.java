package com.soltevo.android;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric creates the Application anew for every test, while Parse keeps its set-up and
 * EventBus its subscribers (the screens of the test before) in static fields for the life of the
 * process: this test twin of StartupApplication clears both before the app starts again, as a
 * fresh process would have it.
 */
public class TestStartupApplication extends StartupApplication {

    @Override
    public void onCreate() {
        try {
            Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
