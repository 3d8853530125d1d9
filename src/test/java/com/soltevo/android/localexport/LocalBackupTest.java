/*
 * Checks that accounts exported to a file come back when the file is imported, either from the
 * backup list or by opening the file in a new activity. exportAndForget sets up the app with an
 * account for provider 2, exports it, takes the file's path from the share intent and then deletes
 * the account. imported waits until exactly one such account is back and returns the newest one.
 * The checks compare names and keys with the account that was deleted.
 */
package com.soltevo.android.localexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private AppRunner runner;
    private MainActivity_ activity;
    private Account account;

    /** The app with a Dropbox account, exported from Settings › Backup › Export; the account then goes. */
    private File exportAndForget() {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        runner = new AppRunner();
        activity = runner.start();
        account = runner.addAccount(2);
        runner.tapMenu(1008);
        runner.tapRow((ListView) activity.findViewById(R.id.list), 4);
        runner.tapRow((ListView) activity.findViewById(R.id.list), 0);
        // The started activity is a chooser; it wraps the send intent in EXTRA_INTENT, and that
        // intent's EXTRA_STREAM URI gives the path of the exported file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File exported = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // With the account gone and the count at 0, any account found later can only have come
        // from an import.
        DaoHelper.getAccountDao().delete(account);
        assertEquals(0, AppRunner.accounts(2));
        return exported;
    }

    private Account imported() {
        runner.waitFor(() -> AppRunner.accounts(2) == 1);
        return AppRunner.newestAccount();
    }

    @Test
    public void exportedAccountsComeBackOnImportAndADamagedFileIsRefused() throws Exception {
        File exported = exportAndForget();
        File damaged = new File(Environment.getExternalStorageDirectory(), "damaged.cloudii");
        Files.write(damaged.toPath(), "not a backup".getBytes());

        ListView backup = (ListView) activity.findViewById(R.id.list);
        // The damaged file is tried first, so the zero count checked after it shows the refusal
        // before the good file is imported.
        for (File file : new File[] { damaged, exported }) {
            runner.tapRow(backup, 1);
            ListView files = (ListView) AppRunner.dialog().findViewById(R.id.list);
            for (int i = 0; i < files.getCount(); i++) {
                // Adapter items are compared as File objects, by path; a file that is not listed
                // is never tapped.
                if (file.equals(files.getAdapter().getItem(i))) {
                    runner.tapRow(files, i);
                }
            }
            // After the sleep and idle, the import started by the tap has had time to run before
            // the counts are read.
            Thread.sleep(500);
            runner.idle();
            if (file == damaged) {
                assertEquals(0, AppRunner.accounts(2));
            }
        }
        Account back = imported();
        assertEquals(account.getName(), back.getName());
        assertEquals(account.getPrivateKey(), back.getPrivateKey());
        assertEquals(account.getPublicKey(), back.getPublicKey());
    }

    @Test
    public void openingACloudiiFileImportsItsAccounts() throws Exception {
        File exported = exportAndForget();
        // An ACTION_VIEW intent with the file's URI; setup takes the new activity through create,
        // start and resume.
        Robolectric.buildActivity(MainActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(exported))).setup();
        assertNotNull(imported().getPublicKey());
    }
}
