package com.soltevo.android.providers.impl.skydrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.ui.filebrowser.beans.ActionItemClickDelegeteBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderDialogEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameDialogEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SkydriveTest {

    @Rule
    public TemporaryFolder onedrive = new TemporaryFolder();

    @Test
    public void anAccountIsAddedAndItsFilesAreListedTransferredAndChanged() throws Exception {
        final File root = onedrive.getRoot();
        System.setProperty("skydrive.root", root.getPath());
        new File(root, "Docs").mkdirs();
        Files.write(new File(root, "notes.txt").toPath(), "notes".getBytes());
        AppRunner runner = new AppRunner();
        final MainActivity_ activity = runner.start();
        Account account = runner.addAccount(4);
        assertTrue(account.getQuota() > 0);
        runner.tapMenu(1006);
        runner.shows("Docs", "notes.txt");

        ActionItemClickDelegeteBean_ actions = ActionItemClickDelegeteBean_.getInstance_(activity);
        actions.onActionItemClicked(R.id.menuDownload, Collections.singletonList(runner.entry("notes.txt")), null, account, false);
        final File downloaded = new File(Environment.getExternalStorageDirectory(), "Download/notes.txt");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloaded.length() == 5;
            }
        });
        actions.onActionItemClicked(R.id.menuCopy, Collections.singletonList(runner.entry("notes.txt")), null, account, false);
        runner.pickFolder("Docs");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/notes.txt").isFile();
            }
        });
        actions.onActionItemClicked(R.id.menuShare, Collections.singletonList(runner.entry("notes.txt")), null, account, false);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("notes.txt"));

        runner.tap("Docs");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
        runner.upload(photo);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/photo.jpg").length() == 3;
            }
        });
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
        runner.shows("2024", "photo.jpg", "notes.txt");
        actions.onActionItemClicked(R.id.menuRename, Collections.singletonList(runner.entry("photo.jpg")), null, account, false);
        runner.idle();
        EventBus.getDefault().post(new RenameDialogEvent("beach.jpg"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/beach.jpg").isFile();
            }
        });
        actions.onActionItemClicked(R.id.menuMove, Collections.singletonList(runner.entry("notes.txt")), null, account, false);
        runner.pickFolder("Docs", "2024");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/2024/notes.txt").isFile() && !new File(root, "Docs/notes.txt").exists();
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
        assertArrayEquals("notes".getBytes(), Files.readAllBytes(downloaded.toPath()));
        assertEquals(1, AppRunner.accounts(4));
        assertFalse(new File(root, "Docs/photo.jpg").exists());
    }
}
