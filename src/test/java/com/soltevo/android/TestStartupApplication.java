package com.soltevo.android;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric creates the Application anew for every test, while Parse keeps its set-up (with the
 * push type it found on the device and the pushes it has had) and EventBus its subscribers (the
 * screens of the test before) in static fields for the life of the process: this test twin of
 * StartupApplication clears both before the app starts again, as a fresh process would have it.
 */
public class TestStartupApplication extends StartupApplication {

    @Override
    public void onCreate() {
        try {
            Method plugins = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("get");
            plugins.setAccessible(true);
            if (plugins.invoke(null) != null) {
                Method pushes = Class.forName("com.parse.PushRouter").getDeclaredMethod("resetInstance");
                pushes.setAccessible(true);
                pushes.invoke(null);
            }
            Method coreOf = Class.forName("com.parse.ParseCorePlugins").getDeclaredMethod("getInstance");
            coreOf.setAccessible(true);
            Object core = coreOf.invoke(null);
            Method resetCore = core.getClass().getDeclaredMethod("reset");
            resetCore.setAccessible(true);
            resetCore.invoke(core);
            Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
            Method pushType = Class.forName("com.parse.ManifestInfo").getDeclaredMethod("setPushType", Class.forName("com.parse.PushType"));
            pushType.setAccessible(true);
            pushType.invoke(null, (Object) null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
