/*
 * Tests the app against a temporary folder that the test names in the dropbox.root system
 * property, with no server object to start or stop. Setup writes a Reports folder holding q1.txt
 * and a root notes.txt, adds an account through AppRunner.addAccount and opens its root listing.
 * The tests cover opening a downloaded file in a viewer, search into subfolders, the folder and
 * file actions checked on disk, and the error shown for a folder deleted from disk.
 */
package com.soltevo.android.providers.impl.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private AppRunner runner;
    private MainActivity_ activity;
    private Account account;

    @Before
    public void addAccountAndOpenIt() throws Exception {
        // Set before the account is added and listed, because both expect to see the files written
        // below.
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        new File(dropbox.getRoot(), "Reports").mkdirs();
        Files.write(new File(dropbox.getRoot(), "Reports/q1.txt").toPath(), "first quarter".getBytes());
        Files.write(new File(dropbox.getRoot(), "notes.txt").toPath(), "notes".getBytes());
        runner = new AppRunner();
        activity = runner.start();
        account = runner.addAccount(2);
        runner.tapMenu(1006);
        runner.shows("Reports", "notes.txt");
    }

    @Test
    public void aFileIsDownloadedAndOpenedThenOpenedFromTheDevice() throws Exception {
        // a text viewer on the device
        runner.addTextViewer();
        runner.tap("Reports");
        runner.shows("q1.txt");
        runner.tap("q1.txt");
        // The first tap asks whether to download, and its positive button confirms.
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the view intent is queued, then checks that it points at a local file
        // holding the downloaded text.
        runner.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("first quarter", new String(Files.readAllBytes(new File(opened.getData().getPath()).toPath())));

        // a second tap opens the downloaded file without asking
        runner.tap("q1.txt");
        runner.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The second intent must carry the same data URI as the first.
        assertEquals(opened.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void searchFindsFilesInSubfolders() throws Exception {
        runner.search("q1");
        runner.shows("q1.txt");
        // notes.txt sits in the root and doesn't match q1, so the search must not list it.
        assertFalse(runner.rows().contains("notes.txt"));
    }

    @Test
    public void foldersAndFilesAreCreatedRenamedCopiedMovedSharedAndDeleted() throws Exception {
        final File root = dropbox.getRoot();
        runner.createFolder("Archive");
        runner.shows("Archive");
        runner.rename(account, "notes.txt", "memo.txt");
        runner.shows("memo.txt");
        runner.act(R.id.menuCopy, account, "memo.txt");
        runner.pickFolder("Archive");
        // Keeps the folder's entry from before the move, so its database row can be reloaded by id
        // afterwards.
        RemoteEntry reports = runner.entry("Reports");
        runner.act(R.id.menuMove, account, "Reports");
        runner.pickFolder("Archive");
        // The copy and the move are checked together on disk.
        runner.waitFor(() -> new File(root, "Archive/memo.txt").isFile() && new File(root, "Archive/Reports/q1.txt").isFile());
        // The source folder must be gone after the move.
        assertFalse(new File(root, "Reports").exists());
        // the moved folder is known by its new path
        assertEquals("/Archive/Reports", DaoHelper.getRemoteEntryDao().load(reports.getId()).getRemoteId());

        assertTrue(runner.sharedText(account, "memo.txt").contains("memo.txt"));

        runner.deleteFromCloud(account, "memo.txt");
        // The delete must reach both the disk and the listing.
        runner.waitFor(() -> !new File(root, "memo.txt").exists() && !runner.rows().contains("memo.txt"));
    }

    @Test
    public void aFolderGoneFromTheServerShowsTheError() throws Exception {
        // The file goes first, because Files.delete refuses a directory that is not empty.
        Files.delete(new File(dropbox.getRoot(), "Reports/q1.txt").toPath());
        Files.delete(new File(dropbox.getRoot(), "Reports").toPath());
        runner.tap("Reports");
        final View error = activity.findViewById(R.id.errorContainer_ref);
        runner.waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

}
