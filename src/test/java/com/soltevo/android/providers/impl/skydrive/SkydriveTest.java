/*
 * Adds an account for provider 4, with its files kept in a temporary folder named by the
 * skydrive.root system property; the property is set before the app starts. The folder is seeded
 * with a Docs folder and the 5-byte notes.txt. A single test then lists, downloads, copies,
 * shares, uploads, creates a folder, renames, moves and deletes, and checks each effect in that
 * folder on disk.
 */
package com.soltevo.android.providers.impl.skydrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.dao.Account;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // The quota is expected to be positive straight after the account is added.
        assertTrue(account.getQuota() > 0);
        runner.tapMenu(1006);
        runner.shows("Docs", "notes.txt");
        // 5 is the length of "notes", the content written above.
        final File downloaded = runner.download(account, "notes.txt", 5);
        runner.act(R.id.menuCopy, account, "notes.txt");
        runner.pickFolder("Docs");
        runner.waitFor(() -> new File(root, "Docs/notes.txt").isFile());
        // The shared text only has to contain the file name.
        assertTrue(runner.sharedText(account, "notes.txt").contains("notes.txt"));

        // From here on, the upload and the new folder land in Docs because it is the open folder.
        runner.tap("Docs");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
        runner.upload(photo);
        runner.waitFor(() -> new File(root, "Docs/photo.jpg").length() == 3);
        runner.createFolder("2024");
        runner.waitFor(() -> new File(root, "Docs/2024").isDirectory());
        runner.refresh();
        runner.shows("2024", "photo.jpg", "notes.txt");
        runner.rename(account, "photo.jpg", "beach.jpg");
        runner.waitFor(() -> new File(root, "Docs/beach.jpg").isFile());
        runner.act(R.id.menuMove, account, "notes.txt");
        runner.pickFolder("Docs", "2024");
        runner.waitFor(() -> new File(root, "Docs/2024/notes.txt").isFile() && !new File(root, "Docs/notes.txt").exists());
        // Deleting 2024 also removes the notes.txt that was moved into it. The downloaded copy is
        // still compared afterwards, so remote deletions must leave files on the device alone.
        runner.deleteFromCloud(account, "2024");
        runner.waitFor(() -> !new File(root, "Docs/2024").exists());
        assertArrayEquals("notes".getBytes(), Files.readAllBytes(downloaded.toPath()));
        // Still exactly one account for provider 4.
        assertEquals(1, AppRunner.accounts(4));
        assertFalse(new File(root, "Docs/photo.jpg").exists());
    }
}
