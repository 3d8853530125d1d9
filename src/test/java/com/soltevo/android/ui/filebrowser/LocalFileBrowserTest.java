package com.soltevo.android.ui.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.filebrowser.beans.ActionItemClickDelegeteBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderDialogEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameDialogEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LocalFileBrowserTest {

    private ListView list;

    private List<String> rows() {
        List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(AppRunner.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private RemoteEntry row(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RemoteEntry && name.equals(((RemoteEntry) item).getName())) {
                return (RemoteEntry) item;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private AppRunner openLocal(final String... names) {
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        runner.tapMenu(1010);
        list = (ListView) activity.findViewById(R.id.list);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows().containsAll(Arrays.asList(names));
            }
        });
        return runner;
    }

    @Test
    public void aStarredEntryIsListedUnderFavourites() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Docs").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        AppRunner runner = openLocal("Docs", "Music");
        int docs = list.getAdapter().getCount() - 1;
        while (!"Docs".equals(((RemoteEntry) list.getAdapter().getItem(docs)).getName())) {
            docs--;
        }
        list.getAdapter().getView(docs, null, list).findViewById(R.id.ivStar).performClick();

        runner.tapMenu(1002);
        list = (ListView) runner.controller.get().findViewById(R.id.list);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows().contains("Docs");
            }
        });
        assertFalse(rows().contains("Music"));
    }

    @Test
    public void entriesAreMovedAndCopiedIntoAPickedFolder() throws Exception {
        final File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        Files.write(new File(root, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(root, "b.txt").toPath(), "b".getBytes());
        AppRunner runner = openLocal("Docs", "a.txt", "b.txt");
        Account local = DaoHelper.getAccountDao().queryBuilder().where(AccountDao.Properties.ProviderId.eq(13)).list().get(0);
        ActionItemClickDelegeteBean_ actions = ActionItemClickDelegeteBean_.getInstance_(runner.controller.get());

        actions.onActionItemClicked(R.id.menuMove, Collections.singletonList(row("a.txt")), null, local, true);
        runner.pickFolder("Docs");
        actions.onActionItemClicked(R.id.menuCopy, Collections.singletonList(row("b.txt")), null, local, true);
        runner.pickFolder("Docs");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Docs/a.txt").isFile() && new File(root, "Docs/b.txt").isFile();
            }
        });
        assertFalse(new File(root, "a.txt").exists());
        assertTrue(new File(root, "b.txt").exists());
    }

    @Test
    public void browseCreateRenameAndDeleteOnDeviceStorage() throws Exception {
        final File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        runner.tapMenu(1010);
        list = (ListView) activity.findViewById(R.id.list);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows().contains("Docs");
            }
        });

        Fragment browser = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // an empty name makes no folder
        int before = root.list().length;
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.menuCreateFolder));
        runner.idle();
        EventBus.getDefault().post(new CreateFolderDialogEvent(""));
        Thread.sleep(500);
        runner.idle();
        assertEquals(before, root.list().length);

        browser.onOptionsItemSelected(new RoboMenuItem(R.id.menuCreateFolder));
        runner.idle();
        EventBus.getDefault().post(new CreateFolderDialogEvent("Photos"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Photos").isDirectory() && rows().contains("Photos");
            }
        });

        Account local = DaoHelper.getAccountDao().queryBuilder().where(AccountDao.Properties.ProviderId.eq(13)).list().get(0);
        ActionItemClickDelegeteBean_ actions = ActionItemClickDelegeteBean_.getInstance_(activity);
        actions.onActionItemClicked(R.id.menuRename, Collections.singletonList(row("Photos")), null, local, true);
        runner.idle();
        EventBus.getDefault().post(new RenameDialogEvent("Pictures2"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Pictures2").isDirectory() && rows().contains("Pictures2");
            }
        });
        assertFalse(new File(root, "Photos").exists());

        actions.onActionItemClicked(R.id.menuDelete, Collections.singletonList(row("Pictures2")), null, local, true);
        // device storage deletes without asking where from
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(root, "Pictures2").exists() && !rows().contains("Pictures2");
            }
        });
        assertTrue(rows().contains("Docs"));
    }
}
