package standin;

import static org.robolectric.Shadows.shadowOf;
import static standin.Exchanges.send;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Stand-in for the devices' push delivery, Google's cloud messaging: a device service, not
 * rebuilt. On the device of this process it is Google Play services (package
 * com.google.android.gsf) with the registration service that gives the app its device token; on
 * port 18092 it takes each push that the Parse server's push adapter (.ci/parse/push-adapter.js)
 * hands it for the device tokens on a channel, and delivers it to the app of the device that a
 * token names as the service does: the com.google.android.c2dm.intent.RECEIVE broadcast that the
 * Parse SDK's GcmBroadcastReceiver takes. A device is the app in this process with its ANDROID_ID;
 * the pushes of a device that does not run now are held until it runs again, as the service holds
 * them for a device that is offline.
 */
public class PushDelivery {

    static final String PLAY_SERVICES = "com.google.android.gsf";

    private static final int PORT = 18092;

    private final Application app;
    private final HttpServer server;
    private final Timer timer = new Timer(true);
    private final Map<String, List<Map<String, String>>> held = new HashMap<String, List<Map<String, String>>>();
    private final Gson gson = new Gson();

    public PushDelivery(Application app) throws IOException {
        this.app = app;
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = PLAY_SERVICES;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        ComponentName registration = new ComponentName(PLAY_SERVICES, Registration.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(registration);
        shadowOf(app.getPackageManager()).addIntentFilterForService(registration,
                new IntentFilter("com.google.android.c2dm.intent.REGISTER"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            try {
                take(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString(), "text/plain");
            }
        });
        server.start();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                deliver();
            }
        }, 50, 50);
    }

    public void stop() {
        timer.cancel();
        server.stop(0);
    }

    /** The device token of the device whose app runs in this process. */
    static String token(Context context) {
        return "standin-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The pushes held for this device until it runs. */
    public synchronized int held(String androidId) {
        List<Map<String, String>> pushes = held.get("standin-" + androidId);
        return pushes == null ? 0 : pushes.size();
    }

    @SuppressWarnings("unchecked")
    private synchronized void take(HttpExchange exchange) throws IOException {
        Map<String, Object> push = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
        for (String token : (List<String>) push.get("tokens")) {
            Map<String, String> message = new HashMap<String, String>();
            message.put("push_id", UUID.randomUUID().toString());
            message.put("time", Instant.now().toString());
            message.put("channel", (String) push.get("channel"));
            message.put("data", (String) push.get("data"));
            held.computeIfAbsent(token, t -> new ArrayList<Map<String, String>>()).add(message);
        }
        send(exchange, 200, "{}", "application/json");
    }

    /** Hands the held pushes of the device that runs now to its app. */
    private synchronized void deliver() {
        List<Map<String, String>> pushes = held.remove(token(app));
        for (Map<String, String> push : pushes == null ? new ArrayList<Map<String, String>>() : pushes) {
            final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .setPackage(app.getPackageName()).addCategory(app.getPackageName());
            for (Map.Entry<String, String> extra : push.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
            new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
        }
    }

    /** Google Play services' registration service: answers the app's request with its device token. */
    public static class Registration extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if ("com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
                sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(getPackageName())
                        .addCategory(getPackageName()).putExtra("registration_id", token(this)));
            }
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
