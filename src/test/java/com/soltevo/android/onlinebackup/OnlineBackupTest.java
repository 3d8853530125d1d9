/*
 * Checks that an online backup made with a password restores the account's keys into an app whose
 * data is gone. start registers a Google account in Robolectric's AccountManager and starts the
 * app. The test backs up an account for provider 2, stops the app, deletes the account and clears
 * the preferences. It then starts again with the same Google account and password and compares the
 * keys.
 */
package com.soltevo.android.onlinebackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;

import com.soltevo.android.AppRunner;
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

    /** The app on a device whose Google account is this one. */
    private void start(String google) {
        // The Google account is added to the shadow AccountManager before the app starts.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new android.accounts.Account(google, "com.google"));
        runner = new AppRunner();
        runner.start();
    }

    @Test
    public void aBackupMadeWithAPasswordIsRestoredIntoAFreshApp() throws Exception {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        // The random UUID gives the address a new value on each run.
        String google = "anna-" + UUID.randomUUID() + "@gmail.com";
        start(google);
        final Account account = runner.addAccount(2);
        runner.useOnlineBackup("backup secret");
        // The backup is in place once the preference is on and the account is marked as synced.
        runner.waitFor(() -> StartupApplication.getPref().useOnlineBackup().get() && DaoHelper.getAccountDao().load(account.getId()).getSynced());

        // a fresh app on a new device of the same Google account
        runner.stop();
        // Deleting the account and clearing the preferences leave the app without any data for the
        // restore to fill.
        DaoHelper.getAccountDao().delete(account);
        StartupApplication.getPref().clear();
        start(google);
        runner.useOnlineBackup("backup secret");
        runner.waitFor(() -> AppRunner.accounts(2) == 1);
        Account restored = AppRunner.newestAccount();
        // The restored account is the newest one for provider 2, and it must carry both keys of
        // the deleted account.
        assertEquals(account.getPrivateKey(), restored.getPrivateKey());
        assertEquals(account.getPublicKey(), restored.getPublicKey());
        // The restore also switches the online backup preference back on, although it was cleared.
        assertTrue(StartupApplication.getPref().useOnlineBackup().get());
    }
}
