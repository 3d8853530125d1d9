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
            if (method("com.parse.ParsePlugins", "get").invoke(null) != null) {
                method("com.parse.PushRouter", "resetInstance").invoke(null);
            }
            method("com.parse.ParseCorePlugins", "reset").invoke(method("com.parse.ParseCorePlugins", "getInstance").invoke(null));
            method("com.parse.ParsePlugins", "reset").invoke(null);
            method("com.parse.ManifestInfo", "setPushType", Class.forName("com.parse.PushType")).invoke(null, (Object) null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Method method(String className, String name, Class<?>... parameterTypes) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
