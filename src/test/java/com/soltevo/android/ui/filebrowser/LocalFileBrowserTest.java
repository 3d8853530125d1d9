/*
 * Robolectric tests that drive the app through an AppRunner on device storage, with real files
 * made under Environment.getExternalStorageDirectory() and results checked both on disk and in the
 * listed rows. Each test writes its files first and then calls openLocal, which starts the app at
 * side menu "Local", so the first listing already holds them. Where nothing should change there is
 * no condition to wait for, so a fixed sleep and runner.idle are used instead of runner.waitFor.
 */
package com.soltevo.android.ui.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.RemoteEntry;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalFileBrowserTest {

    /**
     * JUnit makes a new instance of this class for each test method, so every test starts its own
     * runner.
     */
    private final AppRunner runner = new AppRunner();

    /** The app opened at side menu "Local", showing these names. */
    private Account openLocal(String... names) {
        runner.start();
        runner.tapMenu(1010);
        runner.shows(names);
        // get(0) takes the first account whose ProviderId is 13 and throws
        // IndexOutOfBoundsException if the start made none, failing the test here.
        return DaoHelper.getAccountDao().queryBuilder().where(AccountDao.Properties.ProviderId.eq(13)).list().get(0);
    }

    @Test
    public void aStarredEntryIsListedUnderFavourites() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Docs").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.txt").toPath(), "n".getBytes());
        openLocal("Docs", "Music", "notes.txt");
        ListView list = runner.list();
        // Rows are matched by the entry's name, not by position, so the listing order does not
        // matter; getView with a null convertView builds a new row for position i, and its star is
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((RemoteEntry) list.getAdapter().getItem(i)).getName();
            if (name.equals("Docs") || name.equals("notes.txt")) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.ivStar).performClick();
            }
        }

        // Only Docs and notes.txt were starred, so the list under menu item 1002 must hold those
        // two and not Music.
        runner.tapMenu(1002);
        runner.shows("Docs", "notes.txt");
        assertFalse(runner.rows().contains("Music"));
        // no folder menu there
        Activity activity = runner.screen().getActivity();
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menuUpload));

        // a starred device file opens at once
        runner.addTextViewer();
        runner.tap("notes.txt");
        // The intent started by the tap must point at the file itself: the last path segment of
        // its data is the file name.
        assertEquals("notes.txt", shadowOf(activity).getNextStartedActivity().getData().getLastPathSegment());
    }

    @Test
    public void entriesAreMovedAndCopiedIntoAPickedFolder() throws Exception {
        final File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        Files.write(new File(root, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(root, "b.txt").toPath(), "b".getBytes());
        Account local = openLocal("Docs", "a.txt", "b.txt");

        runner.act(R.id.menuMove, local, "a.txt");
        runner.pickFolder("Docs");
        runner.act(R.id.menuCopy, local, "b.txt");
        runner.pickFolder("Docs");
        runner.waitFor(() -> new File(root, "Docs/a.txt").isFile() && new File(root, "Docs/b.txt").isFile());
        assertFalse(new File(root, "a.txt").exists());
        assertTrue(new File(root, "b.txt").exists());

        // onto itself: nothing changes
        runner.act(R.id.menuCopy, local, "b.txt");
        runner.pickFolder();
        runner.act(R.id.menuMove, local, "b.txt");
        runner.pickFolder();
        Thread.sleep(1000);
        runner.idle();
        // b.txt must still hold "b"; had the move removed it, readAllBytes would throw
        // NoSuchFileException.
        assertEquals("b", new String(Files.readAllBytes(new File(root, "b.txt").toPath())));
    }

    @Test
    public void browseCreateRenameAndDeleteOnDeviceStorage() throws Exception {
        final File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        Account local = openLocal("Docs");

        // an empty name makes no folder
        int before = root.list().length;
        // An empty name leaves nothing to wait for, so after a short sleep and runner.idle the
        // count of entries in root must be unchanged.
        runner.createFolder("");
        Thread.sleep(500);
        runner.idle();
        assertEquals(before, root.list().length);

        runner.createFolder("Photos");
        runner.waitFor(() -> new File(root, "Photos").isDirectory() && runner.rows().contains("Photos"));

        runner.rename(local, "Photos", "Pictures2");
        runner.waitFor(() -> new File(root, "Pictures2").isDirectory() && runner.rows().contains("Pictures2"));
        assertFalse(new File(root, "Photos").exists());

        runner.act(R.id.menuDelete, local, "Pictures2");
        // device storage deletes without asking where from
        runner.waitFor(() -> !new File(root, "Pictures2").exists() && !runner.rows().contains("Pictures2"));
        // Only the deleted folder's row goes away.
        assertTrue(runner.rows().contains("Docs"));

        // a new folder in an empty one is listed at once
        runner.tap("Docs");
        // Docs is empty, so its emptyContainer view must be visible before a folder is made there.
        runner.waitFor(() -> runner.screen().getView().findViewById(R.id.emptyContainer).getVisibility() == View.VISIBLE);
        runner.createFolder("2024");
        // The list view itself must become visible again, replacing the empty view, and hold the
        // new row.
        runner.waitFor(() -> runner.list().getVisibility() == View.VISIBLE && runner.rows().contains("2024"));
    }
}
