/*
 * Checks links that pair a device folder with a folder under the temporary root given by
 * dropbox.root, driving the app's screens under Robolectric. Before each test, addDropboxAccount
 * creates the Archive and Sync folders, starts the app and adds an account for provider 2. It
 * keeps the runner, the activity and the account in fields that the tests and helpers share. The
 * wizard test builds a link through the UI; the other tests insert one directly with link, which
 * also puts a file on each side. They then poll synced or the link's execution count until the
 * background sync has done its work.
 */
package com.soltevo.android.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.soltevo.android.AppRunner;
import com.soltevo.android.LinkExecutionTimerTaskImpl;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.billing.PurchaseFragment;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.RemoteEntryDao;
import com.soltevo.android.database.dao.TransferDao;
import com.soltevo.android.links.ui.CreateLinkWizard;
import com.soltevo.android.links.ui.EditLinkFragment;
import com.soltevo.android.ui.RefreshSideMenuEvent;

import de.greenrobot.event.EventBus;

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
public class LinkTest {

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    /**
     * These three are set anew before each test, since JUnit builds a new instance for every test
     * method.
     */
    private AppRunner runner;
    private MainActivity_ activity;
    private Account account;

    @Before
    public void addDropboxAccount() {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        // Archive on the remote side and Sync on the device must exist so that the pickers and
        // link can choose them by name.
        new File(dropbox.getRoot(), "Archive").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Sync").mkdirs();
        runner = new AppRunner();
        activity = runner.start();
        account = runner.addAccount(2);
    }

    /**
     * The fragment in fragmentContainer is the current main screen; tests check its type to see
     * which screen is shown.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void theWizardNeedsProAndSavesALinkThatOpensForEditing() {
        // The first tap, made without PRO, must not open the wizard but the purchase fragment
        // under the tag pro.
        runner.tapMenu(1005);
        assertFalse(screen() instanceof CreateLinkWizard);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("pro") instanceof PurchaseFragment);

        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
        runner.tapMenu(1005);
        assertTrue(screen() instanceof CreateLinkWizard);
        ((EditText) activity.findViewById(R.id.etName)).setText("Photos");
        Spinner accounts = (Spinner) activity.findViewById(R.id.spAccount);
        // The spinner item is chosen by adapter id, not by position, so the order of accounts does
        // not matter; if no id matches, the selection stays as it was.
        for (int i = 0; i < accounts.getCount(); i++) {
            if (accounts.getAdapter().getItemId(i) == account.getId()) {
                accounts.setSelection(i);
            }
        }
        ((Spinner) activity.findViewById(R.id.spIntervall)).setSelection(2);
        // idle lets the spinner selections reach their listeners before Next is clicked.
        runner.idle();
        activity.findViewById(R.id.btnNext).performClick();
        runner.idle();
        // Touching a path spinner opens a folder picker; Sync is picked on the device and Archive
        // remotely.
        runner.touch(activity.findViewById(R.id.spLocalPath));
        runner.pickFolder("Sync");
        runner.touch(activity.findViewById(R.id.spRemotePath));
        runner.pickFolder("Archive");
        ((Spinner) activity.findViewById(R.id.spDirection)).setSelection(2);
        // Direction position 2 is checked below as both download and upload being true.
        runner.idle();
        activity.findViewById(R.id.btnNext).performClick();
        runner.idle();
        ((CheckBox) activity.findViewById(R.id.cbIncludeSubfolders)).setChecked(true);
        activity.findViewById(R.id.btnSave).performClick();
        runner.idle();

        Link link = DaoHelper.getLinkDao().loadAll().get(0);
        assertEquals("Photos", link.getName());
        // Interval position 2, chosen above, is stored as 6.
        assertEquals(6, (int) link.getIntervall());
        assertEquals(account.getId(), link.getAccount().getId());
        // Only the end of the path is checked, because the storage root depends on the
        // environment.
        assertTrue(link.getLocalFilePath().endsWith("/Sync"));
        assertEquals("Archive", link.getRemoteEntry().getName());
        assertTrue(link.getDownload() && link.getUpload() && link.getIncludeSubfolders());
        // After saving, the wizard gives way to the link's edit screen, and the side menu lists
        // the new name.
        assertTrue(screen() instanceof EditLinkFragment);
        assertTrue(runner.sideMenu().contains("Photos"));
    }

    /** A link as the wizard saves it: device folder Sync with Dropbox folder Archive, both ways. */
    private Link link(int hours) throws Exception {
        // After menu 1006 is tapped, the wait ensures that exactly one remote entry named Archive
        // exists before unique looks it up below.
        runner.tapMenu(1006);
        runner.waitFor(() -> DaoHelper.getRemoteEntryDao().queryBuilder().where(RemoteEntryDao.Properties.Name.eq("Archive")).count() == 1);
        // Every field is set explicitly; executions, lastExecutedAt and lastFileTimestamp are 0,
        // as for a link that has never run.
        Link link = new Link();
        link.setAccount(account);
        link.setName("Photos");
        link.setDeleted(false);
        link.setDownload(true);
        link.setUpload(true);
        link.setExecutions(0L);
        link.setFileSizeLimit(0L);
        link.setIncludeSubfolders(false);
        link.setIntervall(hours);
        link.setLastExecutedAt(0L);
        link.setLastFileTimestamp(0L);
        link.setLocalFilePath(new File(Environment.getExternalStorageDirectory(), "Sync").getPath());
        link.setRemoteEntry(DaoHelper.getRemoteEntryDao().queryBuilder().where(RemoteEntryDao.Properties.Name.eq("Archive")).unique());
        link.setProviderId(2);
        link.setSystemLink(0);
        link.setWlanOnly(false);
        link.setDeleteFiles(false);
        DaoHelper.save(link, link.getId());
        // The event and idle let the side menu show the link before the test goes on.
        EventBus.getDefault().post(new RefreshSideMenuEvent());
        runner.idle();
        // One file on each side; synced reports success only once each has crossed to the other
        // side.
        Files.write(new File(dropbox.getRoot(), "Archive/remote.txt").toPath(), "from the cloud".getBytes());
        Files.write(new File(Environment.getExternalStorageDirectory(), "Sync/local.txt").toPath(), "from the phone".getBytes());
        return link;
    }

    private Callable<Boolean> synced() {
        // True only when remote.txt is on the device and local.txt is in the cloud.
        return () -> new File(Environment.getExternalStorageDirectory(), "Sync/remote.txt").isFile() && new File(dropbox.getRoot(), "Archive/local.txt").isFile();
    }

    @Test
    public void aDueLinkRunsOnTheTimerAndIsNotRunAgainBeforeItsInterval() throws Exception {
        // The interval is 1; the task is run directly rather than waited for, and the first run
        // copies both files and sets executions to 1.
        final Link link = link(1);
        new LinkExecutionTimerTaskImpl(activity).run();
        runner.waitFor(synced());
        // By now at least two log entries exist for the run.
        assertTrue(DaoHelper.getLinkLogDao().count() >= 2);
        runner.waitFor(() -> DaoHelper.getLinkDao().load(link.getId()).getExecutions() == 1);

        Files.write(new File(dropbox.getRoot(), "Archive/later.txt").toPath(), "later".getBytes());
        // A second run right after the first falls within the interval of 1, so later.txt must not
        // arrive and executions stays at 1; the sleep and idle give any started work time before
        // the checks.
        new LinkExecutionTimerTaskImpl(activity).run();
        Thread.sleep(1500);
        runner.idle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Sync/later.txt").exists());
        assertEquals(1, (long) DaoHelper.getLinkDao().load(link.getId()).getExecutions());
    }

    @Test
    public void aLinkIsEditedSyncedNowAndDeletedFromItsScreen() throws Exception {
        // Interval 0; saving the edit screen below starts a run.
        Link link = link(0);
        runner.tapMenu(1007);
        assertTrue(screen() instanceof EditLinkFragment);
        ((EditText) activity.findViewById(R.id.etName)).setText("Holiday");
        ((Spinner) activity.findViewById(R.id.spFileSizeLimit)).setSelection(1);
        runner.idle();
        // files over the 512 KB limit stay where they are, in each direction
        Files.write(new File(dropbox.getRoot(), "Archive/big-cloud.bin").toPath(), new byte[600 * 1024]);
        Files.write(new File(Environment.getExternalStorageDirectory(), "Sync/big-phone.bin").toPath(), new byte[600 * 1024]);
        // Save is triggered by calling the fragment's menu handler with a RoboMenuItem, without an
        // options menu being shown.
        screen().onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        runner.idle();
        assertEquals("Holiday", DaoHelper.getLinkDao().load(link.getId()).getName());
        assertEquals(512 * 1024, (long) DaoHelper.getLinkDao().load(link.getId()).getFileSizeLimit());
        // a saved link runs at once, even when it is synchronized manually
        runner.waitFor(synced());
        runner.tapMenu(1007);
        // Reopening the screen shows position 1 again, so the stored 524288 maps back to the same
        // spinner item.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spFileSizeLimit)).getSelectedItemPosition());

        Files.write(new File(dropbox.getRoot(), "Archive/later.txt").toPath(), "later".getBytes());
        // The wait also requires that no transfer is left undone, so the check that the big files
        // stayed put comes after all transfers have ended.
        activity.findViewById(R.id.btnSyncNow).performClick();
        runner.waitFor(() -> new File(Environment.getExternalStorageDirectory(), "Sync/later.txt").isFile()
                && DaoHelper.getTransferDao().queryBuilder().where(TransferDao.Properties.Done.eq(false)).count() == 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Sync/big-cloud.bin").exists()
                || new File(dropbox.getRoot(), "Archive/big-phone.bin").exists());

        // Deleting only sets the link's deleted flag, and its row can still be loaded; the side
        // menu drops the name.
        screen().onOptionsItemSelected(new RoboMenuItem(R.id.menuDelete));
        runner.idle();
        assertTrue(DaoHelper.getLinkDao().load(link.getId()).getDeleted());
        assertFalse(runner.sideMenu().contains("Holiday"));
    }

    @Test
    public void aFileDeletedOnThePhoneIsDeletedInTheCloudAndItsFolderKeepsTheRest() throws Exception {
        // Docs holds a.txt and b.txt; with delete files and subfolders switched on, the first run
        // uploads both and downloads remote.txt.
        Link link = link(0);
        File docs = new File(Environment.getExternalStorageDirectory(), "Sync/Docs");
        docs.mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(docs, "b.txt").toPath(), "b".getBytes());
        runner.tapMenu(1007);
        ((CheckBox) activity.findViewById(R.id.cbDeleteFiles)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cbIncludeSubfolders)).setChecked(true);
        screen().onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
        File cloudB = new File(dropbox.getRoot(), "Archive/Docs/b.txt");
        File downloaded = new File(Environment.getExternalStorageDirectory(), "Sync/remote.txt");
        // The execution count of 1 marks the end of the first run, so the deletions below happen
        // only after it.
        runner.waitFor(() -> cloudB.isFile() && downloaded.isFile() && DaoHelper.getLinkDao().load(link.getId()).getExecutions() == 1);

        new File(docs, "b.txt").delete();
        // a file that came from the cloud and is deleted on the phone goes from the cloud as well
        downloaded.delete();
        activity.findViewById(R.id.btnSyncNow).performClick();
        // Waiting for 2 executions means the sync now run has finished: both files deleted on the
        // phone are gone from the cloud, while a.txt stays in Docs.
        runner.waitFor(() -> DaoHelper.getLinkDao().load(link.getId()).getExecutions() == 2);
        assertFalse(cloudB.exists() || new File(dropbox.getRoot(), "Archive/remote.txt").exists());
        assertTrue(new File(dropbox.getRoot(), "Archive/Docs/a.txt").isFile());
    }
}
