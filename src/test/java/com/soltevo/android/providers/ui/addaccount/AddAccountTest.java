/*
 * Checks the account screen for provider 2, with its files kept in a temporary folder named by the
 * dropbox.root system property. The property is set before the app starts. The first test adds an
 * account, sees the quota refresh, the user name row and the side menu entry, then sees a second
 * add refused without PRO. The second test renames the account, opens it in the file browser, then
 * deletes it and checks that its links, cached remote entries and side menu entry go with it.
 */
package com.soltevo.android.providers.ui.addaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.ui.filebrowser.FileBrowserFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private AppRunner runner;
    private MainActivity_ activity;

    @Before
    public void start() {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        runner = new AppRunner();
        activity = runner.start();
    }

    @Test
    public void theFirstAccountIsAddedAndASecondNeedsPro() {
        final Account dropboxAccount = runner.addAccount(2);
        // the Dropbox screen refreshes the quota of Dropbox accounts only
        runner.waitFor(() -> dropboxAccount.getQuota() > 0);
        // Read from the database, the stored account's quota is expected to be 0.
        assertEquals(0, DaoHelper.getAccountDao().loadAll().get(0).getQuota());
        String name = System.getProperty("user.name");
        // The account list is expected to show the system user name.
        assertTrue(AppRunner.texts(activity.findViewById(R.id.list)).contains(name));
        assertTrue(runner.sideMenu().contains("Dropbox"));

        activity.findViewById(R.id.btnAddAccount).performClick();
        runner.idle();
        // A second add without PRO only shows a toast naming Cloudii PRO, and the account count
        // stays at 1.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Cloudii PRO"));
        assertEquals(1, AppRunner.accounts(2));
    }

    @Test
    public void anAccountIsRenamedOpenedAndDeletedWithItsLinks() throws Exception {
        Account account = runner.addAccount(2);
        // A link is saved for the account so that its removal can be checked when the account is
        // deleted.
        Link link = new Link();
        link.setName("Sync");
        link.setAccount(account);
        DaoHelper.save(link, link.getId());
        // Created after the account is added; it is the entry the file browser is expected to
        // show.
        new File(dropbox.getRoot(), "Reports").mkdirs();
        final ListView accounts = (ListView) activity.findViewById(R.id.list);

        runner.tapRow(accounts, 0);
        ListView actions = AppRunner.dialog().getListView();
        // Tapping an account opens an action list: row 1 renames, row 0 opens and row 2 deletes,
        // as used below.
        runner.tapRow(actions, 1);
        ((EditText) Shadows.shadowOf(AppRunner.dialog()).getView()).setText("Work files");
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();
        assertEquals("Work files", DaoHelper.getAccountDao().load(account.getId()).getName());
        assertTrue(AppRunner.texts(accounts).contains("Work files"));

        runner.tapRow(accounts, 0);
        runner.tapRow(AppRunner.dialog().getListView(), 0);
        runner.waitFor(() -> AppRunner.texts(activity.findViewById(R.id.fragmentContainer)).contains("Reports"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FileBrowserFragment);
        // Opening the account fills its remote entries.
        assertTrue(account.getRemoteEntries().size() > 0);

        runner.openProvider(2);
        runner.tapRow((ListView) activity.findViewById(R.id.list), 0);
        runner.tapRow(AppRunner.dialog().getListView(), 2);
        assertEquals(0, AppRunner.accounts(2));
        assertEquals(0, DaoHelper.getLinkDao().count());
        // No cached remote entries may remain for the deleted account's id.
        assertEquals(0, DaoHelper.getRemoteEntryDao().queryBuilder().where(com.soltevo.android.database.dao.RemoteEntryDao.Properties.AccountId.eq(account.getId())).count());
        assertFalse(runner.sideMenu().contains("Dropbox"));
    }
}
