package com.soltevo.android.ui.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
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

    private final AppRunner runner = new AppRunner();

    /** The app opened at side menu "Local", showing these names. */
    private Account openLocal(String... names) {
        runner.start();
        runner.tapMenu(1010);
        runner.shows(names);
        return DaoHelper.getAccountDao().queryBuilder().where(AccountDao.Properties.ProviderId.eq(13)).list().get(0);
    }

    @Test
    public void aStarredEntryIsListedUnderFavourites() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Docs").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        openLocal("Docs", "Music");
        ListView list = runner.list();
        int docs = list.getAdapter().getCount() - 1;
        while (!"Docs".equals(((RemoteEntry) list.getAdapter().getItem(docs)).getName())) {
            docs--;
        }
        list.getAdapter().getView(docs, null, list).findViewById(R.id.ivStar).performClick();

        runner.tapMenu(1002);
        runner.shows("Docs");
        assertFalse(runner.rows().contains("Music"));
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
    }

    @Test
    public void browseCreateRenameAndDeleteOnDeviceStorage() throws Exception {
        final File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        Account local = openLocal("Docs");

        // an empty name makes no folder
        int before = root.list().length;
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
        assertTrue(runner.rows().contains("Docs"));
    }
}
