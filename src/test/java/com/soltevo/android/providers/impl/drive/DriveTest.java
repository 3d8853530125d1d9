package com.soltevo.android.providers.impl.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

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
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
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
        Files.write(new File(root, "report.bin").toPath(), BINARY);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new android.accounts.Account("anna@gmail.com", "com.google"));
        final AppRunner runner = new AppRunner();
        final MainActivity_ activity = runner.start();

        // the device's account chooser: the user picks the Google account
        runner.openProvider(1);
        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@gmail.com"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppRunner.accounts(1) == 1 && DaoHelper.getAccountDao().loadAll().get(DaoHelper.getAccountDao().loadAll().size() - 1).getQuota() > 0;
            }
        });
        Account account = DaoHelper.getAccountDao().loadAll().get(DaoHelper.getAccountDao().loadAll().size() - 1);
        assertEquals("anna@gmail.com", account.getName());

        runner.tapMenu(1006);
        runner.tap("REMOTE_ID_MY_FILES");
        runner.shows("report.bin", "Docs");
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
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/open/"));

        actions.onActionItemClicked(R.id.menuCopy, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.pickFolder("My files", "Docs");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/report.bin").isFile();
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
        runner.shows("2024", "photo.bin", "report.bin");
        actions.onActionItemClicked(R.id.menuRename, Collections.singletonList(runner.entry("photo.bin")), null, account, false);
        runner.idle();
        EventBus.getDefault().post(new RenameDialogEvent("beach.bin"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/beach.bin").isFile();
            }
        });
        actions.onActionItemClicked(R.id.menuMove, Collections.singletonList(runner.entry("report.bin")), null, account, false);
        runner.pickFolder("My files", "Docs", "2024");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/2024/report.bin").isFile() && !new File(root, "Docs/report.bin").exists();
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

        activity.onBackPressed();
        runner.shows("Docs", "report.bin");
        runner.search("beach");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return runner.rows().contains("beach.bin") && !runner.rows().contains("Docs");
            }
        });
    }
}
