package com.soltevo.android.onlinebackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs the Parse server of .ci/parse/start. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBackupTest {

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private AppRunner runner;

    /** The app on a device whose Google account is this one, opened at Settings › Backup. */
    private MainActivity_ start(String google) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new android.accounts.Account(google, "com.google"));
        runner = new AppRunner();
        MainActivity_ activity = runner.start();
        return activity;
    }

    private void useOnlineBackup(MainActivity_ activity, String password) {
        runner.tapMenu(1008);
        runner.tapRow((ListView) activity.findViewById(R.id.list), 4);
        runner.tapRow((ListView) activity.findViewById(R.id.list), 2);
        runner.waitFor(() -> AppRunner.dialog() != null && AppRunner.dialog().isShowing() && AppRunner.dialog().findViewById(R.id.etPassword) != null);
        ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).setText(password);
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();
    }

    @Test
    public void aBackupMadeWithAPasswordIsRestoredIntoAFreshApp() throws Exception {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        String google = "anna-" + UUID.randomUUID() + "@gmail.com";
        MainActivity_ activity = start(google);
        final Account account = runner.addAccount(2);
        useOnlineBackup(activity, "backup secret");
        runner.waitFor(() -> StartupApplication.getPref().useOnlineBackup().get() && DaoHelper.getAccountDao().load(account.getId()).getSynced());

        // a fresh app on a new device of the same Google account
        runner.stop();
        DaoHelper.getAccountDao().delete(account);
        StartupApplication.getPref().clear();
        activity = start(google);
        useOnlineBackup(activity, "backup secret");
        runner.waitFor(() -> AppRunner.accounts(2) == 1);
        Account restored = AppRunner.newestAccount();
        assertEquals(account.getPrivateKey(), restored.getPrivateKey());
        assertEquals(account.getPublicKey(), restored.getPublicKey());
        assertTrue(StartupApplication.getPref().useOnlineBackup().get());
    }
}
