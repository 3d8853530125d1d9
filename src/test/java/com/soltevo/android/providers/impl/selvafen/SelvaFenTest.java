package com.soltevo.android.providers.impl.selvafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.ui.filebrowser.beans.ActionItemClickDelegeteBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderDialogEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameDialogEvent;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import standin.SelvaFenServer;

@RunWith(RobolectricTestRunner.class)
public class SelvaFenTest {

    private static final byte[] BINARY = { 'a', '\n', 'b', '\r', '\n', 0, (byte) 0xff };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SelvaFenServer server;
    private AppRunner runner;
    private MainActivity_ activity;

    @Before
    public void startServerAndApp() throws Exception {
        server = new SelvaFenServer(folder.getRoot(), "anna@example.org", "secret");
        System.setProperty("selvafen.url", server.base);
        new File(folder.getRoot(), "Documents/Docs").mkdirs();
        Files.write(new File(folder.getRoot(), "Documents/report.bin").toPath(), BINARY);
        runner = new AppRunner();
        activity = runner.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void login(String password) {
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        ((EditText) AppRunner.dialog().findViewById(R.id.etUsername)).setText("anna@example.org");
        ((EditText) AppRunner.dialog().findViewById(R.id.etPassword)).setText(password);
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();
    }

    private Account addAccount() {
        runner.openProvider(5);
        login("secret");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppRunner.accounts(5) == 1;
            }
        });
        return DaoHelper.getAccountDao().loadAll().get(DaoHelper.getAccountDao().loadAll().size() - 1);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneAddsTheAccount() {
        runner.openProvider(5);
        login("wrong");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the login dialog comes back with the user kept
                EditText user = (EditText) AppRunner.dialog().findViewById(R.id.etUsername);
                return AppRunner.dialog().isShowing() && user.getText().toString().equals("anna@example.org");
            }
        });
        assertEquals(0, AppRunner.accounts(5));
        AppRunner.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Account account = addAccount();
        assertEquals("anna@example.org", account.getRemoteId());
        assertTrue(account.getQuota() > 0);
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
        ActionItemClickDelegeteBean_ actions = ActionItemClickDelegeteBean_.getInstance_(activity);
        actions.onActionItemClicked(R.id.menuDownload, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        final File downloaded = new File(Environment.getExternalStorageDirectory(), "Download/report.bin");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloaded.length() == BINARY.length;
            }
        });
        assertArrayEquals(BINARY, Files.readAllBytes(downloaded.toPath()));

        actions.onActionItemClicked(R.id.menuCopy, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.pickFolder("Documents", "Docs");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/report.bin").isFile();
            }
        });
        actions.onActionItemClicked(R.id.menuShare, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.base + "/item/Documents/report.bin/data"));

        File photo = new File(Environment.getExternalStorageDirectory(), "photo.bin");
        Files.write(photo.toPath(), BINARY);
        runner.upload(photo);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "photo.bin").length() == BINARY.length;
            }
        });
        assertArrayEquals(BINARY, Files.readAllBytes(new File(root, "photo.bin").toPath()));

        Fragment documents = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        documents.onOptionsItemSelected(new RoboMenuItem(R.id.menuCreateFolder));
        runner.idle();
        EventBus.getDefault().post(new CreateFolderDialogEvent("2024"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "2024").isDirectory();
            }
        });
        documents.onOptionsItemSelected(new RoboMenuItem(R.id.menuRefresh));
        runner.shows("2024", "photo.bin");
        actions.onActionItemClicked(R.id.menuRename, Collections.singletonList(runner.entry("photo.bin")), null, account, false);
        runner.idle();
        EventBus.getDefault().post(new RenameDialogEvent("beach.bin"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "beach.bin").isFile();
            }
        });
        actions.onActionItemClicked(R.id.menuMove, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.pickFolder("Documents", "2024");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "2024/report.bin").isFile() && !new File(root, "report.bin").exists();
            }
        });
        actions.onActionItemClicked(R.id.menuDelete, Collections.singletonList(runner.entry("Docs")), null, account, false);
        runner.idle();
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(root, "Docs").exists();
            }
        });
        assertFalse(new File(root, "photo.bin").exists());
    }
}
