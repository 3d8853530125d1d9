package com.soltevo.android.ui.filebrowser;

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
