/*
 * Runs the app's providers 8, 6 and 7 against a WebDavServer that shares a temporary folder, so
 * the results can be checked on disk. Before each test, setup seeds report.bin and Docs, starts
 * the app and marks PRO as owned; the server is stopped after each test. login fills in the
 * dialog, leaving out the host and SSL fields when host is null. addAccount waits for the new
 * account, opens it and waits for the seeded entries. The tests cover login refusal with three
 * providers, a full round of file operations with a search, and names that need URL encoding.
 */
package com.soltevo.android.providers.impl.webdav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebDavServer;

@RunWith(RobolectricTestRunner.class)
public class WebDavTest {

    /**
     * The same seven mixed-newline and high bytes are used so that a byte-for-byte comparison
     * catches any text conversion.
     */
    private static final byte[] BINARY = { 'a', '\n', 'b', '\r', '\n', 0, (byte) 0xff };

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private WebDavServer dav;
    private AppRunner runner;
    private MainActivity_ activity;

    @Before
    public void startServerAndApp() throws Exception {
        // The server accepts anna/secret. The last path given reappears in the full server address
        // typed for provider 6 in the encoding test.
        dav = new WebDavServer(server.getRoot(), "anna", "secret", "", "/remote.php/webdav");
        Files.write(new File(server.getRoot(), "report.bin").toPath(), BINARY);
        new File(server.getRoot(), "Docs").mkdirs();
        runner = new AppRunner();
        activity = runner.start();
        // PRO is owned and purchases are queried before any account is added, because the first
        // test adds three accounts in one run and AddAccountTest shows that a second account needs
        // PRO.
        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
    }

    @After
    public void stopServer() throws Exception {
        dav.stop();
    }

    /** Fills the provider's login dialog and sends it; Yandex's has no host and https field. */
    private void login(String host, boolean ssl, String password) {
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        // With a null host, the URL and SSL fields are not touched at all.
        if (host != null) {
            ((EditText) AppRunner.dialog().findViewById(R.id.etUrl)).setText(host);
            ((CheckBox) AppRunner.dialog().findViewById(R.id.cbSSL)).setChecked(ssl);
        }
        ((EditText) AppRunner.dialog().findViewById(R.id.etUsername)).setText("anna");
        ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).setText(password);
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();
    }

    private Account addAccount(final int provider, String host, boolean ssl) {
        runner.openProvider(provider);
        login(host, ssl, "secret");
        // Each provider can be added only once per test, because the wait expects a count of
        // exactly 1.
        runner.waitFor(() -> AppRunner.accounts(provider) == 1);
        Account account = AppRunner.newestAccount();
        runner.open(account);
        // On return the account is open at its top folder with the seeded entries shown.
        runner.shows("report.bin", "Docs");
        return account;
    }

    @Test
    public void aWrongPasswordIsRefusedThenWebDavOwncloudAndYandexAccountsAreAdded() {
        runner.openProvider(8);
        login("127.0.0.1:" + dav.port, false, "wrong");
        runner.waitFor(() -> {
            // the login dialog comes back with the host kept
            EditText host = (EditText) AppRunner.dialog().findViewById(R.id.etUrl);
            // A refusal shows up as the dialog showing again with the host still filled in.
            return AppRunner.dialog().isShowing() && host.getText().toString().equals("127.0.0.1:" + dav.port);
        });
        assertEquals(0, AppRunner.accounts(8));
        AppRunner.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        addAccount(8, "127.0.0.1:" + dav.port, false);
        // Providers 8 and 6 share the same server and the same typed host.
        addAccount(6, "127.0.0.1:" + dav.port, false);
        // Provider 7 is reached through the yandex.host property and the server's https port, set
        // just before that account is added. It logs in with a null host, and its auth token is
        // expected to be "1".
        System.setProperty("yandex.host", "127.0.0.1:" + dav.httpsPort);
        assertEquals("1", addAccount(7, null, true).getAuthToken());
    }

    @Test
    public void filesOnAWebDavServer() throws Exception {
        final File root = server.getRoot();
        Account account = addAccount(8, "127.0.0.1:" + dav.port, false);
        final File downloaded = runner.download(account, "report.bin", BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

        // The entry and its id are captured before the copy, so that the assertions below can show
        // the copy left the original unchanged.
        RemoteEntry report = runner.entry("report.bin");
        String reportId = report.getRemoteId();
        runner.act(R.id.menuCopy, account, "report.bin");
        runner.pickFolder("Docs");
        runner.waitFor(() -> new File(root, "Docs/report.bin").isFile());

        runner.tap("Docs");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        runner.waitFor(() -> new File(root, "Docs/photo.bin").length() == BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "Docs/photo.bin").toPath()));
        // the original of a copy stays where it is
        assertEquals(reportId, report.getRemoteId());
        assertNull(report.getParent());

        runner.createFolder("2024");
        runner.waitFor(() -> new File(root, "Docs/2024").isDirectory());
        runner.refresh();
        runner.shows("2024", "photo.bin");
        // a copy into the top folder adds to it
        runner.act(R.id.menuCopy, account, "photo.bin");
        // pickFolder with no names picks the top folder.
        runner.pickFolder();
        // Both files must exist afterwards, at the top and in Docs.
        runner.waitFor(() -> new File(root, "photo.bin").isFile() && new File(root, "Docs/photo.bin").isFile());
        runner.rename(account, "photo.bin", "beach.bin");
        runner.waitFor(() -> new File(root, "Docs/beach.bin").isFile());
        runner.act(R.id.menuMove, account, "report.bin");
        runner.pickFolder("Docs", "2024");
        runner.waitFor(() -> new File(root, "Docs/2024/report.bin").isFile() && !new File(root, "Docs/report.bin").exists());
        runner.refresh();
        runner.shows("beach.bin");
        // Deleting beach.bin leaves no photo.bin in Docs, because it was renamed rather than
        // copied.
        runner.deleteFromCloud(account, "beach.bin");
        runner.waitFor(() -> !new File(root, "Docs/beach.bin").exists());
        // report.bin at the top was only copied into Docs, so it stays.
        assertTrue(new File(root, "report.bin").isFile());
        assertFalse(new File(root, "Docs/photo.bin").exists());
        runner.act(R.id.menuMove, account, "2024");
        runner.pickFolder();
        // Moving 2024 to the top carries its report.bin along and removes Docs/2024.
        runner.waitFor(() -> new File(root, "2024/report.bin").isFile() && !new File(root, "Docs/2024").exists());
        assertTrue(new File(root, "report.bin").isFile());
        // the folder's list drops it once the app has the move
        runner.waitFor(() -> !runner.rows().contains("2024"));

        // Goes back to the top folder before searching.
        activity.onBackPressed();
        // Tomcat's servlet has no DASL SEARCH: the entries already seen are found, at the top and in 2024
        runner.search("report");
        // Two report.bin rows are expected, one at the top and one in 2024, and Docs must not
        // match.
        runner.waitFor(() -> Collections.frequency(runner.rows(), "report.bin") == 2 && !runner.rows().contains("Docs"));
    }

    /**
     * Uses names with '+', '%' and a space. The login is the full server URL with scheme, path and
     * a trailing slash instead of host:port.
     */
    @Test
    public void anOwncloudAccountFromTheServersAddressWithNamesThatNeedEncoding() throws Exception {
        final File root = server.getRoot();
        Files.write(new File(root, "a+b.txt").toPath(), "plus".getBytes());
        new File(root, "Sale").mkdirs();
        Files.write(new File(root, "Sale/50% rabatt.txt").toPath(), "half".getBytes());
        Files.write(new File(root, "Docs/x.txt").toPath(), "x".getBytes());
        Files.write(new File(root, "Docs/y.txt").toPath(), "y".getBytes());
        runner.openProvider(6);
        login("http://127.0.0.1:" + dav.port + "/remote.php/webdav/", false, "secret");
        runner.waitFor(() -> AppRunner.accounts(6) == 1);
        Account account = AppRunner.newestAccount();
        runner.open(account);
        runner.shows("a+b.txt", "Sale", "Docs");
        // 4 is the length of "plus"; the '+' must reach the server as a literal plus sign.
        assertEquals("plus", new String(Files.readAllBytes(runner.download(account, "a+b.txt", 4).toPath())));
        runner.tap("Sale");
        // The name with "50% " must list correctly inside the Sale folder.
        runner.shows("50% rabatt.txt");

        activity.onBackPressed();
        runner.tap("Docs");
        runner.shows("x.txt", "y.txt");
        runner.act(R.id.menuCopy, account, "x.txt");
        // Copy and move into the top folder, starting from inside Docs.
        runner.pickFolder();
        runner.waitFor(() -> new File(root, "x.txt").isFile());
        runner.act(R.id.menuMove, account, "y.txt");
        runner.pickFolder();
        runner.waitFor(() -> new File(root, "y.txt").isFile() && !new File(root, "Docs/y.txt").exists());
    }
}
