/*
 * Checks transfers with a provider-2 account whose files are kept in a temporary folder seeded
 * with the 4-byte notes.txt. Setup adds the account, opens the file list and waits for rows. The
 * tests cover a download into the Download folder and its listing as done, uploads into the open
 * folder and into the top folder, a failed download that is retried and then opened and cleaned
 * from the list, and a download that waits while wifi is off. downloaded() is the shared
 * completion check, and marker reads a state marker from notes.txt's row.
 */
package com.soltevo.android.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.filebrowser.beans.ActionItemClickDelegeteBean_;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private AppRunner runner;
    private MainActivity_ activity;
    private Account account;
    private ListView list;

    @Before
    public void addDropboxAccountAndOpenIt() throws Exception {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        // The bytes include 0 and 255, so any text conversion during the transfer would change
        // them.
        Files.write(new File(dropbox.getRoot(), "notes.txt").toPath(), new byte[] { 0, 1, 2, (byte) 255 });
        runner = new AppRunner();
        activity = runner.start();
        account = runner.addAccount(2);
        runner.tapMenu(1006);
        list = (ListView) activity.findViewById(R.id.list);
        // Waits until the listing has loaded before any test acts on it.
        runner.waitFor(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void aDownloadLandsInTheDownloadFolderAndIsListedAsDone() throws Exception {
        download();
        File downloaded = new File(Environment.getExternalStorageDirectory(), "Download/notes.txt");
        runner.waitFor(downloaded());
        assertTrue(java.util.Arrays.equals(new byte[] { 0, 1, 2, (byte) 255 }, Files.readAllBytes(downloaded.toPath())));

        // This screen lists the transfers, and notes.txt is expected in its text.
        runner.tapMenu(1000);
        assertTrue(AppRunner.texts(activity.findViewById(R.id.fragmentContainer)).toString(),
                AppRunner.texts(activity.findViewById(R.id.fragmentContainer)).contains("notes.txt"));
    }

    @Test
    public void filesPickedOnTheDeviceAreUploadedIntoTheOpenFolder() throws Exception {
        new File(dropbox.getRoot(), "Photos").mkdirs();
        // Docs made on disk after the listing only show after a refresh.
        runner.refresh();
        runner.shows("Photos");
        runner.tap("Photos");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] { 9, 8, 7 });
        runner.upload(photo);
        runner.waitFor(() -> new File(dropbox.getRoot(), "Photos/photo.jpg").isFile());

        // the top folder, after an upload into another folder
        activity.onBackPressed();
        runner.upload(photo);
        final File uploaded = new File(dropbox.getRoot(), "photo.jpg");
        runner.waitFor(() -> uploaded.isFile());
        assertTrue(java.util.Arrays.equals(new byte[] { 9, 8, 7 }, Files.readAllBytes(uploaded.toPath())));
    }

    private void download() {
        runner.act(R.id.menuDownload, account, "notes.txt");
    }

    private Callable<Boolean> downloaded() {
        // True only when exactly one transfer exists and it is marked done; the one download must
        // not have created duplicates.
        return () -> DaoHelper.getTransferDao().count() == 1 && DaoHelper.getTransferDao().loadAll().get(0).getDone();
    }

    @Test
    public void aFailedDownloadIsRetriedThenOpenedFromTheListAndCleanedAway() throws Exception {
        File remote = new File(dropbox.getRoot(), "notes.txt");
        byte[] content = Files.readAllBytes(remote.toPath());
        // The remote file is removed so that the download fails; its content is kept so it can be
        // restored for the retry.
        Files.delete(remote.toPath());
        download();
        // Waits until the single transfer has 3 retries, and checks that it has not been marked
        // done.
        runner.waitFor(() -> DaoHelper.getTransferDao().count() == 1 && DaoHelper.getTransferDao().loadAll().get(0).getRetries() == 3);
        assertFalse(downloaded().call());

        runner.tapMenu(1000);
        ListView transfers = (ListView) activity.findViewById(R.id.list);
        assertTrue(AppRunner.texts(transfers).contains("notes.txt"));
        Files.write(remote.toPath(), content);
        // Retry is run straight on all stored transfers through the action bean instead of through
        // a menu tap.
        com.soltevo.android.transfers.ui.beans.ActionItemClickDelegeteBean_.getInstance_(activity)
                .onActionItemClicked(R.id.menuRetry, DaoHelper.getTransferDao().loadAll());
        runner.waitFor(downloaded());

        // With a text viewer available, tapping the done row starts an activity whose data ends in
        // notes.txt.
        runner.addTextViewer();
        runner.idle();
        runner.tapRow(transfers, 0);
        assertEquals("notes.txt", shadowOf(activity).getNextStartedActivity().getData().getLastPathSegment());

        // The clean action removes the finished transfer from the list.
        activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).onOptionsItemSelected(new RoboMenuItem(R.id.menuClean));
        runner.waitFor(() -> !AppRunner.texts(activity.findViewById(R.id.list)).contains("notes.txt"));
    }

    @Test
    public void transfersWaitForWifiAndGoOnWhenItIsBack() throws Exception {
        runner.wifi(false);
        runner.idle();
        download();
        // A real 1.5-second wait followed by idling gives the download time to run; with wifi off
        // it must still not be done.
        Thread.sleep(1500);
        runner.idle();
        assertFalse(downloaded().call());
        // the list is rebuilt while the download waits: its row is marked queued
        runner.refresh();
        runner.waitFor(() -> marker(R.id.queue) == View.VISIBLE);
        runner.wifi(true);
        runner.waitFor(downloaded());
        // once done, the row is marked as on the device
        runner.waitFor(() -> marker(R.id.offline) == View.VISIBLE && marker(R.id.queue) == View.GONE);
    }

    /** The visibility of this marker in notes.txt's row. */
    private int marker(int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RemoteEntry) list.getAdapter().getItem(i)).getName().equals("notes.txt")) {
                return list.getAdapter().getView(i, null, list).findViewById(id).getVisibility();
            }
        }
        return -1;
    }
}
