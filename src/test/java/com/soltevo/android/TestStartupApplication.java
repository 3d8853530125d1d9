package com.soltevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric creates the Application anew for every test, while Parse keeps its set-up (with the
 * push type it found on the device, the pushes it has had and its queue of requests to send when
 * online) and EventBus its subscribers (the screens of the test before) in static fields for the
 * life of the process: this test twin of StartupApplication clears them before the app starts
 * again, as a fresh process would have it. Like an installed app, it holds the normal permissions
 * that the manifest asks for, which Android grants at install.
 */
public class TestStartupApplication extends StartupApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE);
        try {
            if (method("com.parse.ParsePlugins", "get").invoke(null) != null) {
                method("com.parse.PushRouter", "resetInstance").invoke(null);
            }
            Field queue = Class.forName("com.parse.Parse").getDeclaredField("eventuallyQueue");
            queue.setAccessible(true);
            if (queue.get(null) != null) {
                method("com.parse.ParseEventuallyQueue", "pause").invoke(queue.get(null));
            }
            method("com.parse.Parse", "destroy").invoke(null);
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
