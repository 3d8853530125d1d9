/*
 * Runs the app against a SelvaFenServer whose files live in a temporary folder, so every remote
 * change the app makes can be checked on disk under Documents. Before each test the server is
 * started, and its address goes into the selvafen.url system property before the app is started;
 * after each test the server is stopped. login fills in and sends the add-account dialog.
 * addAccount builds on login and waits until provider 5 has exactly one account. The two tests
 * cover a refused and an accepted login, then listing, download after token expiry, copy, share
 * link, upload, new folder, rename, move and delete.
 */
package com.soltevo.android.providers.impl.selvafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SelvaFenServer;

@RunWith(RobolectricTestRunner.class)
public class SelvaFenTest {

    /**
     * Seven bytes that mix LF, CRLF, a NUL and 0xff. Any newline conversion or charset decoding
     * during a transfer would change them, and assertArrayEquals would then fail.
     */
    private static final byte[] BINARY = { 'a', '\n', 'b', '\r', '\n', 0, (byte) 0xff };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SelvaFenServer server;
    private AppRunner runner;
    private MainActivity_ activity;

    @Before
    public void startServerAndApp() throws Exception {
        // The credentials here decide the login outcome: the password "secret" is accepted and
        // "wrong" is refused, as the first test checks.
        server = new SelvaFenServer(folder.getRoot(), "anna@example.org", "secret");
        // Set before runner.start() below, so the server's address is already in the property when
        // the app starts.
        System.setProperty("selvafen.url", server.base);
        // Seeds Documents with a Docs folder, the binary report.bin and a zero-byte leer.dat,
        // which checks that an empty download still produces a file.
        new File(folder.getRoot(), "Documents/Docs").mkdirs();
        Files.write(new File(folder.getRoot(), "Documents/report.bin").toPath(), BINARY);
        Files.write(new File(folder.getRoot(), "Documents/leer.dat").toPath(), new byte[0]);
        runner = new AppRunner();
        activity = runner.start();
    }

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed.
        server.stop();
    }

    private void login(String password) {
        activity.findViewById(R.id.btnAddAccount).performClick();
        // Idling lets the dialog appear before its fields are looked up; the second idle after
        // sending lets the login result be handled.
        runner.idle();
        ((EditText) AppRunner.dialog().findViewById(R.id.etUsername)).setText("anna@example.org");
        ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).setText(password);
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();
    }

    private Account addAccount() {
        runner.openProvider(5);
        login("secret");
        // The test polls until exactly one provider-5 account exists before it reads the newest
        // one. A second call in the same test would wait on a count of 1 that is never reached
        // again.
        runner.waitFor(() -> AppRunner.accounts(5) == 1);
        return AppRunner.newestAccount();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneAddsTheAccount() {
        runner.openProvider(5);
        login("wrong");
        // A refusal shows up as the dialog showing again with the username still filled in.
        runner.waitFor(() -> {
            // the login dialog comes back with the user kept
            EditText user = (EditText) AppRunner.dialog().findViewById(R.id.etUsername);
            return AppRunner.dialog().isShowing() && user.getText().toString().equals("anna@example.org");
        });
        assertEquals(0, AppRunner.accounts(5));
        // The open dialog is dismissed first, so that addAccount starts again from the provider
        // screen.
        AppRunner.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Account account = addAccount();
        assertEquals("anna@example.org", account.getRemoteId());
        // and its quota, which the app sets once the new account is saved
        runner.waitFor(() -> DaoHelper.getAccountDao().load(account.getId()).getQuota() > 0);
    }

    @Test
    public void filesInASyncFolder() throws Exception {
        final File root = new File(folder.getRoot(), "Documents");
        final Account account = addAccount();
        runner.tapMenu(1006);
        runner.shows("Documents");
        runner.tap("Documents");
        runner.shows("report.bin", "Docs");

        // the access token runs out: the client exchanges a new one and sends again
        server.expireAccessTokens();
        // The download waits for BINARY.length bytes, and the comparison below checks them byte
        // for byte.
        final File downloaded = runner.download(account, "report.bin", BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));
        // an empty file keeps its name
        runner.act(R.id.menuDownload, account, "leer.dat");
        runner.waitFor(() -> new File(downloaded.getParentFile(), "leer.dat").isFile());
        // Checks that no extra extension was added to the file name.
        assertFalse(new File(downloaded.getParentFile(), "leer.dat.pdf").exists());

        runner.act(R.id.menuCopy, account, "report.bin");
        runner.pickFolder("Documents", "Docs");
        runner.waitFor(() -> new File(root, "Docs/report.bin").isFile());
        // The shared text must contain the server's item URL for report.bin's data.
        assertTrue(runner.sharedText(account, "report.bin").contains(server.base + "/item/Documents/report.bin/data"));

        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        runner.waitFor(() -> new File(root, "photo.bin").length() == BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "photo.bin").toPath()));

        runner.createFolder("2024");
        runner.waitFor(() -> new File(root, "2024").isDirectory());
        // A refresh is needed before the new folder and the uploaded file show in the list.
        runner.refresh();
        runner.shows("2024", "photo.bin");
        runner.rename(account, "photo.bin", "beach.bin");
        runner.waitFor(() -> new File(root, "beach.bin").isFile());
        runner.act(R.id.menuMove, account, "report.bin");
        runner.pickFolder("Documents", "2024");
        // Both conditions must hold, so the move is checked as a move and not as a copy.
        runner.waitFor(() -> new File(root, "2024/report.bin").isFile() && !new File(root, "report.bin").exists());
        runner.deleteFromCloud(account, "Docs");
        runner.waitFor(() -> !new File(root, "Docs").exists());
        // photo.bin was renamed to beach.bin, so its old name must be gone.
        assertFalse(new File(root, "photo.bin").exists());
    }
}
