package com.soltevo.android.providers.impl.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.ui.filebrowser.beans.ActionItemClickDelegeteBean_;
import com.soltevo.android.ui.filebrowser.beans.actions.createfolder.CreateFolderDialogEvent;
import com.soltevo.android.ui.filebrowser.beans.actions.rename.RenameDialogEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private AppRunner runner;
    private MainActivity_ activity;
    private Account account;
    private ListView list;

    @Before
    public void addAccountAndOpenIt() throws Exception {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        new File(dropbox.getRoot(), "Reports").mkdirs();
        Files.write(new File(dropbox.getRoot(), "Reports/q1.txt").toPath(), "first quarter".getBytes());
        Files.write(new File(dropbox.getRoot(), "notes.txt").toPath(), "notes".getBytes());
        runner = new AppRunner();
        activity = runner.start();
        account = runner.addAccount(2);
        runner.tapMenu(1006);
        list = (ListView) activity.findViewById(R.id.list);
        shows("Reports", "notes.txt");
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(AppRunner.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private void shows(final String... names) {
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows().containsAll(java.util.Arrays.asList(names));
            }
        });
    }

    private int position(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RemoteEntry && name.equals(((RemoteEntry) item).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aFileIsDownloadedAndOpenedThenOpenedFromTheDevice() throws Exception {
        // a text viewer on the device
        ComponentName viewer = new ComponentName("viewer", "viewer.View");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("text/plain");
        filter.addDataScheme("file");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        runner.tapRow(list, position("Reports"));
        list = (ListView) activity.findViewById(R.id.list);
        shows("q1.txt");
        runner.tapRow(list, position("q1.txt"));
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("first quarter", new String(Files.readAllBytes(new File(opened.getData().getPath()).toPath())));

        // a second tap opens the downloaded file without asking
        runner.tapRow(list, position("q1.txt"));
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals(opened.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void searchFindsFilesInSubfolders() {
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
        search.setQuery("q1", true);
        shows("q1.txt");
        assertFalse(rows().contains("notes.txt"));
    }

    @Test
    public void foldersAndFilesAreCreatedRenamedCopiedMovedSharedAndDeleted() throws Exception {
        final File root = dropbox.getRoot();
        Fragment browser = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.menuCreateFolder));
        runner.idle();
        EventBus.getDefault().post(new CreateFolderDialogEvent("Archive"));
        shows("Archive");

        ActionItemClickDelegeteBean_ actions = ActionItemClickDelegeteBean_.getInstance_(activity);
        actions.onActionItemClicked(R.id.menuRename, entries("notes.txt"), null, account, false);
        runner.idle();
        EventBus.getDefault().post(new RenameDialogEvent("memo.txt"));
        shows("memo.txt");
        actions.onActionItemClicked(R.id.menuCopy, entries("memo.txt"), null, account, false);
        runner.pickFolder("Archive");
        actions.onActionItemClicked(R.id.menuMove, entries("Reports"), null, account, false);
        runner.pickFolder("Archive");
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(root, "Archive/memo.txt").isFile() && new File(root, "Archive/Reports/q1.txt").isFile();
            }
        });
        assertFalse(new File(root, "Reports").exists());

        actions.onActionItemClicked(R.id.menuShare, entries("memo.txt"), null, account, false);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("memo.txt"));

        actions.onActionItemClicked(R.id.menuDelete, entries("memo.txt"), null, account, false);
        runner.idle();
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(root, "memo.txt").exists() && !rows().contains("memo.txt");
            }
        });
    }

    @Test
    public void aFolderGoneFromTheServerShowsTheError() throws Exception {
        Files.delete(new File(dropbox.getRoot(), "Reports/q1.txt").toPath());
        Files.delete(new File(dropbox.getRoot(), "Reports").toPath());
        runner.tapRow(list, position("Reports"));
        final View error = activity.findViewById(R.id.errorContainer_ref);
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
    }

    private List<RemoteEntry> entries(String name) {
        return Collections.singletonList((RemoteEntry) list.getAdapter().getItem(position(name)));
    }
}
