/*
 * Runs one long scenario against a local DriveServer whose storage is the temporary folder. The
 * account is one already on the device instead of a sign-in: an account of type com.google is
 * registered with the shadow AccountManager, and the chooser started by the add-account button is
 * answered with its name. The test waits until the account is stored with a quota. It then shares
 * by link and by mail, checking the permissions the server recorded, and uploads, copies, moves,
 * renames and deletes, ending with a search. Effects are checked on the folder's files and the
 * server's permission list. The server is created inside the test, and the After method stops it.
 */
package com.soltevo.android.providers.impl.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    private static final byte[] BINARY = { 'a', '\n', 'b', '\r', '\n', 0, (byte) 0xff };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DriveServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAccountOfTheDeviceIsAddedAndItsFilesAreTransferredChangedAndFound() throws Exception {
        final File root = folder.getRoot();
        server = new DriveServer(root);
        new File(root, "Docs").mkdirs();
        // Docs gets its own notes.txt holding old, so the later upload of a same-named file into
        // the root can be told apart from it.
        Files.write(new File(root, "Docs/notes.txt").toPath(), "old".getBytes());
        Files.write(new File(root, "report.bin").toPath(), BINARY);
        // Registered before the app starts, so the device already holds the account that the
        // chooser answer names.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new android.accounts.Account("anna@gmail.com", "com.google"));
        final AppRunner runner = new AppRunner();
        final MainActivity_ activity = runner.start();

        // the device's account chooser: the user picks the Google account
        runner.openProvider(1);
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // Answers the chooser's request with RESULT_OK and the account name, as the system chooser
        // would.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@gmail.com"));
        // Requiring a quota above zero as well means the account's details were fetched and saved,
        // not just the row inserted.
        runner.waitFor(() -> AppRunner.accounts(1) == 1 && AppRunner.newestAccount().getQuota() > 0);
        Account account = AppRunner.newestAccount();
        assertEquals("anna@gmail.com", account.getName());

        runner.tapMenu(1006);
        runner.tap("REMOTE_ID_MY_FILES");
        runner.shows("report.bin", "Docs");
        final File downloaded = runner.download(account, "report.bin", BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

        // Link sharing is expected to give an address with an /open/ segment.
        assertTrue(runner.sharedText(account, "report.bin").contains("/open/"));
        // or by mail: the dialog's Mail, an address and write access
        runner.act(R.id.menuShare, account, "report.bin");
        AppRunner.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button leads to a second dialog, which is fetched again once the looper is
        // idle.
        runner.idle();
        AlertDialog mail = AppRunner.dialog();
        ((EditText) mail.findViewById(R.id.etEmail)).setText("ben@example.com");
        ((RadioButton) mail.findViewById(R.id.rbWrite)).setChecked(true);
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's permission list for the file, looked up by the app's remote id; it reaches
        // two entries once the mail grant is stored, and that grant is at index 1.
        final List<Map<String, Object>> given = server.permissions.get(runner.entry("report.bin").getRemoteId());
        runner.waitFor(() -> given.size() == 2);
        assertEquals("ben@example.com", given.get(1).get("value"));
        // The write access chosen in the dialog must reach the server as the role writer.
        assertEquals("writer", given.get(1).get("role"));

        // an upload into My files lands there, not onto Docs' file of the same name
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(notes.toPath(), "new".getBytes());
        runner.upload(notes);
        runner.waitFor(() -> new File(root, "notes.txt").isFile());
        // Docs' own notes.txt still holds old, so the upload did not overwrite it.
        assertEquals("old", new String(Files.readAllBytes(new File(root, "Docs/notes.txt").toPath())));

        runner.act(R.id.menuCopy, account, "report.bin");
        // Folder picks start at My files, the top of the tree.
        runner.pickFolder("My files", "Docs");
        runner.waitFor(() -> new File(root, "Docs/report.bin").isFile());

        runner.tap("Docs");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        runner.waitFor(() -> new File(root, "Docs/photo.bin").length() == BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "Docs/photo.bin").toPath()));

        runner.createFolder("2024");
        runner.waitFor(() -> new File(root, "Docs/2024").isDirectory());
        runner.refresh();
        runner.shows("2024", "photo.bin", "report.bin");
        // a copy into My files goes to Drive's root
        runner.act(R.id.menuCopy, account, "photo.bin");
        runner.pickFolder("My files");
        runner.waitFor(() -> new File(root, "photo.bin").isFile());
        runner.rename(account, "photo.bin", "beach.bin");
        runner.waitFor(() -> new File(root, "Docs/beach.bin").isFile());
        runner.act(R.id.menuMove, account, "report.bin");
        runner.pickFolder("My files", "Docs", "2024");
        runner.waitFor(() -> new File(root, "Docs/2024/report.bin").isFile() && !new File(root, "Docs/report.bin").exists());
        runner.act(R.id.menuMove, account, "beach.bin");
        runner.pickFolder("My files");
        // Moving into My files must take beach.bin out of Docs and put it in the root.
        runner.waitFor(() -> new File(root, "beach.bin").isFile() && !new File(root, "Docs/beach.bin").exists());
        runner.deleteFromCloud(account, "2024");
        runner.waitFor(() -> !new File(root, "Docs/2024").exists());
        // Docs' photo.bin was renamed to beach.bin; only the copy made earlier stays, in the root.
        assertFalse(new File(root, "Docs/photo.bin").exists());

        activity.onBackPressed();
        // Back at My files, which still holds Docs and the original report.bin.
        runner.shows("Docs", "report.bin");
        runner.search("beach");
        // Search results must include beach.bin, now in the root, and leave out Docs, whose name
        // does not match.
        runner.waitFor(() -> runner.rows().contains("beach.bin") && !runner.rows().contains("Docs"));
    }
}
