/*
 * Runs the app end to end against a local BoxServer whose storage is the temporary folder. Setup
 * writes a folder and a binary file there, signs in through OAuthActivity and opens the file list.
 * Each test then acts through AppRunner and checks the effect directly on the folder's files. App
 * actions finish after the call returns, so most checks poll with waitFor instead of asserting at
 * once. Both tests share the account added in setup, and the server is stopped after each one.
 */
package com.soltevo.android.providers.impl.box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.box.boxandroidlibv2.activities.OAuthActivity;
import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.providers.ui.addaccount.AddAccountFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.BoxServer;

@RunWith(RobolectricTestRunner.class)
public class BoxTest {

    /**
     * Line feeds, a CR LF pair, a zero byte and 0xff, so any transfer that rewrites line ends or
     * treats the content as text fails the byte-for-byte comparisons.
     */
    private static final byte[] BINARY = { 'a', '\n', 'b', '\r', '\n', 0, (byte) 0xff };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BoxServer server;
    private AppRunner runner;
    private MainActivity_ activity;
    private Account account;

    /** Adds the account through Box's sign-in screen. */
    @Before
    public void addAccountThroughTheSignInScreen() throws Exception {
        server = new BoxServer(folder.getRoot());
        // Written before the app starts, so the first listing after sign-in already holds Docs and
        // report.bin.
        new File(folder.getRoot(), "Docs").mkdirs();
        Files.write(new File(folder.getRoot(), "report.bin").toPath(), BINARY);
        runner = new AppRunner();
        activity = runner.start();
        runner.openProvider(3);
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        // The add-account click starts sign-in for a result, and the recorded request supplies the
        // intent that builds OAuthActivity.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity; taking it off leaves that
        // queue empty for later checks.
        shadowOf(activity).getNextStartedActivity();
        // The sign-in screen runs with the app's own request intent and finishes by itself; its
        // result code and intent are then handed to the main activity as if the system returned
        // them.
        final Activity signIn = Robolectric.buildActivity(OAuthActivity.class, asked.intent).setup().get();
        runner.waitFor(() -> signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(activity).receiveResult(asked.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // The account is added in the background, so the test waits for exactly one stored account
        // of this provider before reading the newest one.
        runner.waitFor(() -> AppRunner.accounts(3) == 1);
        account = AppRunner.newestAccount();
        // Opens the account's listing, then checks that the root shows both the file and the
        // folder written above.
        runner.tapMenu(1006);
        runner.shows("report.bin", "Docs");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void filesAreTransferredChangedAndFoundOnBox() throws Exception {
        final File root = folder.getRoot();
        assertEquals("anna@example.org", account.getName());
        // The expected length passed is BINARY's 7 bytes; the local copy is then compared byte for
        // byte.
        final File downloaded = runner.download(account, "report.bin", BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

        // The shared link is expected to contain a /s/ path segment.
        assertTrue(runner.sharedText(account, "report.bin").contains("/s/"));

        runner.act(R.id.menuCopy, account, "report.bin");
        runner.pickFolder("Docs");
        runner.waitFor(() -> new File(root, "Docs/report.bin").isFile());
        // A copy keeps its source, so the root file must still exist after the copy lands in Docs.
        assertTrue(new File(root, "report.bin").isFile());

        runner.tap("Docs");
        // The upload source is in external storage, outside the server folder.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        // Waiting on the full length, not mere existence, keeps the read from catching a partly
        // written file.
        runner.waitFor(() -> new File(root, "Docs/photo.bin").length() == BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "Docs/photo.bin").toPath()));

        runner.createFolder("2024");
        runner.waitFor(() -> new File(root, "Docs/2024").isDirectory());
        // Refreshes so the listing includes the new folder next to both files.
        runner.refresh();
        runner.shows("2024", "photo.bin", "report.bin");
        runner.rename(account, "photo.bin", "beach.bin");
        runner.waitFor(() -> new File(root, "Docs/beach.bin").isFile());
        runner.act(R.id.menuMove, account, "report.bin");
        runner.pickFolder("Docs", "2024");
        // A move must both create the target and remove the source.
        runner.waitFor(() -> new File(root, "Docs/2024/report.bin").isFile() && !new File(root, "Docs/report.bin").exists());
        runner.deleteFromCloud(account, "2024");
        runner.waitFor(() -> !new File(root, "Docs/2024").exists());
        // photo.bin was renamed to beach.bin, so the old name must not remain.
        assertFalse(new File(root, "Docs/photo.bin").exists());

        // Back to the root before searching.
        activity.onBackPressed();
        // a hit that was never listed shows its size
        Files.write(new File(root, "Docs/zebra-plan.txt").toPath(), "z".getBytes());
        runner.search("zebra");
        // The file is written straight into the folder with one byte, so the app has no entry for
        // it, and the expected row begins with "1 B, ".
        runner.waitFor(() -> runner.rows().contains("zebra-plan.txt") && runner.rows().stream().anyMatch(text -> text.startsWith("1 B, ")));
    }

    @Test
    public void anExpiredRefreshTokenLeadsBackToTheAddAccountScreen() {
        // weeks later: the access token's hour is over and the refresh token has run out
        server.expireRefreshTokens();
        Account stored = DaoHelper.getAccountDao().load(account.getId());
        // An expiry one second in the past makes the stored access token count as used up, so the
        // next request needs the refresh token the server has just expired.
        stored.setExpiresAt(System.currentTimeMillis() - 1000);
        stored.update();
        runner.tap("Docs");
        // The test passes once AddAccountFragment fills the fragment container.
        runner.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AddAccountFragment);
    }
}
