/*
 * Runs the app against a local CopyServer that serves the temporary folder, signing in through the
 * web page of CopyLoginActivity during setup. The test reads the authorize URL the WebView loaded
 * and has the server approve its token. It then gives the page's WebViewClient the callback
 * address carrying token and verifier, as if the browser had gone there. The login activity's
 * result goes back to the main activity. The tests check quota saving and file transfers and
 * changes on the folder itself, and that a folder removed behind the app's back shows the error
 * view.
 */
package com.soltevo.android.providers.impl.copy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.torrinor.android.CopyLoginActivity;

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

import standin.CopyServer;

@RunWith(RobolectricTestRunner.class)
public class CopyTest {

    private static final byte[] BINARY = { 'a', '\n', 'b', '\r', '\n', 0, (byte) 0xff };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CopyServer server;
    private AppRunner runner;
    private MainActivity_ activity;
    private Account account;

    /** Adds the account through the login screen: its web page asks, the user approves. */
    @Before
    public void addAccountThroughTheLoginScreen() throws Exception {
        server = new CopyServer(folder.getRoot());
        new File(folder.getRoot(), "Docs").mkdirs();
        Files.write(new File(folder.getRoot(), "report.bin").toPath(), BINARY);
        runner = new AppRunner();
        activity = runner.start();
        runner.openProvider(9);
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        final ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        final CopyLoginActivity login = Robolectric.buildActivity(CopyLoginActivity.class, asked.intent).setup().get();
        final WebView page = (WebView) login.findViewById(com.torrinor.android.R.id.webView);
        // The page loads after setup returns, so the loaded URL is polled until there is one.
        runner.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        Uri authorize = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The request token is read from the authorize URL's oauth_token parameter.
        String token = authorize.getQueryParameter("oauth_token");
        // The server approves the token as the user would and returns its verifier.
        String verifier = server.approve(token);
        // The login activity is expected to catch this callback address, take token and verifier
        // from it and finish; no page is actually loaded.
        shadowOf(page).getWebViewClient().onPageStarted(page,
                "https://www.torrinor.com/applications/oob?oauth_token=" + token + "&oauth_verifier=" + verifier, null);
        runner.waitFor(() -> login.isFinishing());
        shadowOf(activity).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        runner.waitFor(() -> AppRunner.accounts(9) == 1);
        account = AppRunner.newestAccount();
        runner.tapMenu(1006);
        runner.shows("report.bin", "Docs");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void filesAreTransferredAndChangedOnCopy() throws Exception {
        final File root = folder.getRoot();
        assertEquals("Anna Copy", account.getName());
        // Reloads the row so the quota read is the stored value, not the one in the object from
        // setup.
        DaoHelper.getAccountDao().refresh(account);
        assertTrue(account.getQuota() > 0);
        // the provider screen's refresh saves the quota it fetched
        account.setQuota(0L);
        DaoHelper.save(account, account.getId());
        runner.openProvider(9);
        // Queries the QUOTA column directly, so the check sees what is in the table rather than
        // any loaded object.
        runner.waitFor(() -> DatabaseUtils.longForQuery(DaoHelper.getDatabase(), "select QUOTA from ACCOUNT where ID = " + account.getId(), null) > 0);
        runner.tapMenu(1006);
        runner.createFolder("Urlaubsfotos");
        // Here the folder is created at the root, before any upload.
        runner.waitFor(() -> new File(root, "Urlaubsfotos").isDirectory());
        runner.shows("Urlaubsfotos");
        final File downloaded = runner.download(account, "report.bin", BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

        // The shared link must carry the file name after /s/.
        assertTrue(runner.sharedText(account, "report.bin").contains("/s/report.bin"));

        runner.act(R.id.menuMove, account, "report.bin");
        runner.pickFolder("Docs");
        // Moved, not copied: report.bin must leave the root.
        runner.waitFor(() -> new File(root, "Docs/report.bin").isFile() && !new File(root, "report.bin").exists());

        runner.tap("Docs");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        runner.waitFor(() -> new File(root, "Docs/photo.bin").length() == BINARY.length);
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "Docs/photo.bin").toPath()));

        runner.createFolder("2024");
        runner.waitFor(() -> new File(root, "Docs/2024").isDirectory());
        runner.refresh();
        runner.shows("2024", "photo.bin");
        // The new name contains a space, so rename, download and move all run with a name that has
        // to be encoded.
        runner.rename(account, "photo.bin", "beach bin");
        runner.waitFor(() -> new File(root, "Docs/beach bin").isFile());
        // a renamed file opens under its new name, and moves from one folder into another
        runner.shows("beach bin");
        runner.download(account, "beach bin", BINARY.length);
        runner.act(R.id.menuMove, account, "beach bin");
        runner.pickFolder("Docs", "2024");
        runner.waitFor(() -> new File(root, "Docs/2024/beach bin").isFile());
        // Deleting 2024 also removes beach bin inside it.
        runner.deleteFromCloud(account, "2024");
        runner.waitFor(() -> !new File(root, "Docs/2024").exists());
        // photo.bin was renamed earlier and must not exist in Docs.
        assertFalse(new File(root, "Docs/photo.bin").exists());
    }

    @Test
    public void aFolderGoneFromTheServerIsAFailedRequestThatShowsTheError() throws Exception {
        // Docs is empty, so Files.delete succeeds while the app still lists Docs from setup;
        // tapping it then requests a folder that no longer exists.
        Files.delete(new File(folder.getRoot(), "Docs").toPath());
        runner.tap("Docs");
        final View error = activity.findViewById(R.id.errorContainer_ref);
        // Polled because the failed request completes after the tap returns.
        runner.waitFor(() -> error.getVisibility() == View.VISIBLE);
    }
}
