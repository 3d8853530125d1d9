package com.soltevo.android.providers.impl.copy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.ui.filebrowser.beans.ActionItemClickDelegeteBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderDialogEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameDialogEvent;
import com.torrinor.android.CopyLoginActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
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
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        Uri authorize = Uri.parse(shadowOf(page).getLastLoadedUrl());
        String token = authorize.getQueryParameter("oauth_token");
        String verifier = server.approve(token);
        shadowOf(page).getWebViewClient().onPageStarted(page,
                "https://www.torrinor.com/applications/oob?oauth_token=" + token + "&oauth_verifier=" + verifier, null);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        shadowOf(activity).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppRunner.accounts(9) == 1;
            }
        });
        account = DaoHelper.getAccountDao().loadAll().get(DaoHelper.getAccountDao().loadAll().size() - 1);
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
        ActionItemClickDelegeteBean_ actions = ActionItemClickDelegeteBean_.getInstance_(activity);
        actions.onActionItemClicked(R.id.menuDownload, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        final File downloaded = new File(Environment.getExternalStorageDirectory(), "Download/report.bin");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloaded.length() == BINARY.length;
            }
        });
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

        actions.onActionItemClicked(R.id.menuShare, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/s/report.bin"));

        actions.onActionItemClicked(R.id.menuMove, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.pickFolder("Docs");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/report.bin").isFile() && !new File(root, "report.bin").exists();
            }
        });

        runner.tap("Docs");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/photo.bin").length() == BINARY.length;
            }
        });
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "Docs/photo.bin").toPath()));

        Fragment docs = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        docs.onOptionsItemSelected(new RoboMenuItem(R.id.menuCreateFolder));
        runner.idle();
        EventBus.getDefault().post(new CreateFolderDialogEvent("2024"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/2024").isDirectory();
            }
        });
        docs.onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
        runner.shows("2024", "photo.bin");
        actions.onActionItemClicked(R.id.menuRename, Collections.singletonList(runner.entry("photo.bin")), null, account, false);
        runner.idle();
        EventBus.getDefault().post(new RenameDialogEvent("beach bin"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/beach bin").isFile();
            }
        });
        actions.onActionItemClicked(R.id.menuDelete, Collections.singletonList(runner.entry("2024")), null, account, false);
        runner.idle();
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(root, "Docs/2024").exists();
            }
        });
        assertFalse(new File(root, "Docs/photo.bin").exists());
    }

    @Test
    public void aFolderGoneFromTheServerIsAFailedRequestThatShowsTheError() throws Exception {
        Files.delete(new File(folder.getRoot(), "Docs").toPath());
        runner.tap("Docs");
        final View error = activity.findViewById(R.id.errorContainer_ref);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
    }
}
