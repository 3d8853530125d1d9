package com.soltevo.android.onlinebackup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import bolts.Task;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.soltevo.android.AppRunner;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.Utils;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PushDelivery;

/** Needs the Parse server of .ci/parse/start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String google = "anna-" + UUID.randomUUID() + "@gmail.com";
    private final Map<String, File> dataOf = new HashMap<String, File>();
    private final Map<String, Map<String, Map<String, ?>>> preferencesOf = new HashMap<String, Map<String, Map<String, ?>>>();
    private PushDelivery delivery;
    private AppRunner runner;
    private MainActivity_ activity;
    private String device;

    @After
    public void stopDelivery() {
        if (delivery != null) {
            delivery.stop();
        }
    }

    /**
     * Makes this process the app on a device with this ANDROID_ID, a device of the same Google
     * account with PRO: the app that runs closes and its data (database, files, preferences) is put
     * aside, the device's own data comes back (none on a new device), and the app starts as a fresh
     * process does.
     */
    private void become(String androidId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (runner != null) {
            // the saves of its installation that the app has queued end first (a save queued
            // behind them ends after them): the last writes its copy into the app's data, which
            // would otherwise land in the next device's
            Task<Void> saved = ParseInstallation.getCurrentInstallation().saveInBackground();
            runner.waitFor(() -> saved.isCompleted());
            runner.stop();
            // and so does the app's work in the background, which calls Parse, and Parse's own: its
            // requests, then what follows them
            Field executor = BackgroundExecutor.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ThreadPoolExecutor background = (ThreadPoolExecutor) executor.get(null);
            Field network = Class.forName("com.parse.ParseRequest").getDeclaredField("NETWORK_EXECUTOR");
            network.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) network.get(null);
            ThreadPoolExecutor parse = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
            runner.waitFor(() -> background.getActiveCount() == 0 && requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                    && parse.getActiveCount() == 0 && parse.getQueue().isEmpty() && requests.getActiveCount() == 0);
        }
        DaoHelper.close();
        Map<String, Map<String, ?>> preferences = new HashMap<String, Map<String, ?>>();
        File[] files = new File(app.getDataDir(), "shared_prefs").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().replace(".xml", "");
            preferences.put(name, new HashMap<String, Object>(app.getSharedPreferences(name, 0).getAll()));
        }
        if (device != null) {
            File aside = folder.newFolder();
            for (File file : app.getDataDir().listFiles()) {
                Files.move(file.toPath(), new File(aside, file.getName()).toPath());
            }
            dataOf.put(device, aside);
            preferencesOf.put(device, preferences);
        }
        if (dataOf.containsKey(androidId)) {
            for (File file : dataOf.get(androidId).listFiles()) {
                Files.move(file.toPath(), new File(app.getDataDir(), file.getName()).toPath());
            }
        }
        Map<String, Map<String, ?>> own = preferencesOf.getOrDefault(androidId, new HashMap<String, Map<String, ?>>());
        for (String name : preferences.keySet()) {
            SharedPreferences.Editor editor = app.getSharedPreferences(name, 0).edit().clear();
            for (Map.Entry<String, ?> value : own.getOrDefault(name, new HashMap<String, Object>()).entrySet()) {
                put(editor, value.getKey(), value.getValue());
            }
            editor.commit();
        }
        device = androidId;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        app.onCreate();
        shadowOf(AccountManager.get(app)).addAccount(new android.accounts.Account(google, "com.google"));
        runner = new AppRunner();
        activity = runner.start();
        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
    }

    @SuppressWarnings("unchecked")
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putStringSet(key, (Set<String>) value);
        }
    }

    /** Settings › Backup: online backup with this password (push is on unless turned off). */
    private void useOnlineBackup(String password) {
        runner.useOnlineBackup(password);
        runner.waitFor(() -> StartupApplication.getPref().useOnlineBackup().get());
        // the device is registered for pushes on the backup's channel
        runner.waitFor(() -> {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            return installation.getString("deviceToken") != null && !installation.isDirty()
                    && Utils.getSubscriptions().contains(CloudiiService.getPushChannel());
        });
    }

    /** On the provider's screen, renames (1) or deletes (2) its account through the account's row. */
    private void change(int providerId, int action, String newName) {
        runner.openProvider(providerId);
        ListView accounts = (ListView) activity.findViewById(R.id.list);
        runner.waitFor(() -> accounts.getAdapter().getCount() == 1);
        runner.tapRow(accounts, 0);
        runner.tapRow(AppRunner.dialog().getListView(), action);
        if (newName != null) {
            ((EditText) shadowOf(AppRunner.dialog()).getView()).setText(newName);
            AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            runner.idle();
        }
    }

    @Test
    public void renamesAndDeletesReachTheOtherDeviceOfTheBackup() throws Exception {
        System.setProperty("dropbox.root", folder.newFolder().getPath());
        System.setProperty("skydrive.root", folder.newFolder().getPath());
        delivery = new PushDelivery(RuntimeEnvironment.getApplication());

        become("phone");
        final Account dropbox = runner.addAccount(2);
        final Account onedrive = runner.addAccount(4);
        useOnlineBackup("backup secret");
        runner.waitFor(() -> DaoHelper.getAccountDao().load(dropbox.getId()).getSynced() && DaoHelper.getAccountDao().load(onedrive.getId()).getSynced());

        become("tablet");
        useOnlineBackup("backup secret");
        runner.waitFor(() -> AppRunner.accounts(2) == 1 && AppRunner.accounts(4) == 1);

        become("phone");
        final String backedUp = DaoHelper.getAccountDao().load(onedrive.getId()).getParseObjectId();
        change(2, 1, "Work files");
        change(2, 1, "Archive");
        change(4, 2, null);
        // the deleted account leaves the backup
        runner.waitFor(() -> ParseQuery.getQuery("Account").whereEqualTo("objectId", backedUp).count() == 0);
        // the pushes reach the push delivery, which holds the tablet's while it is off
        runner.waitFor(() -> delivery.held("tablet") >= 3 && delivery.held("phone") == 0);
        runner.idle();
        // the pushes that came back to the phone change nothing there
        assertEquals("Archive", DaoHelper.getAccountDao().load(dropbox.getId()).getName());
        assertEquals(0, AppRunner.accounts(4));

        become("tablet");
        runner.openProvider(2);
        final ListView accounts = (ListView) activity.findViewById(R.id.list);
        runner.waitFor(() -> AppRunner.texts(accounts).contains("Archive"));
        runner.waitFor(() -> AppRunner.accounts(4) == 0);
    }
}
