/*
 * Robolectric test of importing old-database rows into the current database when the app starts.
 * It seeds the old database through OldDaoHelper with a Dropbox account that has a folder, a file
 * in it, a link to the folder and a finished download transfer, plus a Drive and a Box account,
 * then starts the app. Once a BoxNoImportDialog fragment appears it checks that the Dropbox and
 * Drive accounts were imported with their relations pointing at the new rows, that the old account
 * table is empty and that the service's upgradeHelper reports a Box account.
 */
package com.soltevo.android.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.soltevo.android.AppRunner;
import com.soltevo.android.BoxNoImportDialog;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.dao.OldAccount;
import com.soltevo.android.dao.OldDaoHelper;
import com.soltevo.android.dao.OldLink;
import com.soltevo.android.dao.OldRemoteEntry;
import com.soltevo.android.dao.OldTransfer;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.RemoteEntryDao;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.database.dao.TransferDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    /**
     * Builds an OldAccount that is not saved yet; every account gets the same public key, and the
     * caller inserts it.
     */
    private static OldAccount oldAccount(String name, int service) {
        OldAccount account = new OldAccount();
        account.setName(name);
        account.setService(service);
        account.setPublicKey("key");
        return account;
    }

    @Test
    public void theOldAccountsAreImportedOnStartExceptBox() {
        // greenDAO's insert gives back the new row id, which ties the folder, link and transfer
        // below to this account.
        long dropbox = OldDaoHelper.getAccountDao().insert(oldAccount("My Dropbox", OldAccount.DROPBOX));
        // a folder of that account with a file in it, a link to the folder and a finished transfer of the link
        OldRemoteEntry folder = new OldRemoteEntry();
        folder.setUId("entry");
        folder.setName("Archive");
        folder.setRemoteId("/Archive");
        folder.setFolder(true);
        folder.setService(OldAccount.DROPBOX);
        folder.setAccountId(dropbox);
        OldDaoHelper.getRemoteEntryDao().insert(folder);
        OldRemoteEntry photo = new OldRemoteEntry();
        photo.setUId("photo");
        photo.setName("beach.jpg");
        photo.setRemoteId("/Archive/beach.jpg");
        photo.setService(OldAccount.DROPBOX);
        photo.setAccountId(dropbox);
        // greenDAO's insert also sets the generated key on the entity, so folder.getId() reads its
        // row id only because the folder was inserted above; the link and transfer rely on the
        // same order.
        photo.setParentId(folder.getId());
        OldDaoHelper.getRemoteEntryDao().insert(photo);
        OldLink link = new OldLink();
        link.setName("Holiday");
        link.setService(OldAccount.DROPBOX);
        link.setAccountId(dropbox);
        link.setRemoteEntryId(folder.getId());
        OldDaoHelper.getLinkDao().insert(link);
        OldTransfer transfer = new OldTransfer();
        transfer.setUId("transfer");
        transfer.setDone(true);
        transfer.setDownload(true);
        transfer.setService(OldAccount.DROPBOX);
        transfer.setAccountId(dropbox);
        transfer.setLinkId(link.getId());
        transfer.setDownloadRemoteEntryId(folder.getId());
        // This local path is the key the test uses later to find the imported transfer.
        transfer.setLocalFilePath("/sdcard/Sync/a.txt");
        OldDaoHelper.getTransferDao().insert(transfer);
        OldDaoHelper.getAccountDao().insert(oldAccount("My Drive", OldAccount.DRIVE));
        OldDaoHelper.getAccountDao().insert(oldAccount("My Box", OldAccount.BOX));

        AppRunner runner = new AppRunner();
        final MainActivity_ activity = runner.start();
        // The test takes the appearance of a BoxNoImportDialog as the point where the import has
        // run; the lambda scans every fragment the activity's FragmentManager holds.
        runner.waitFor(() -> {
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (f instanceof BoxNoImportDialog) {
                    return true;
                }
            }
            return false;
        });

        List<Account> imported = DaoHelper.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.ProviderId.notEq(13)).orderAsc(AccountDao.Properties.Name).list();
        // Three old accounts were seeded but only two arrive, since the Box account is not
        // imported.
        assertEquals(2, imported.size());
        assertEquals("My Drive", imported.get(0).getName());
        assertEquals(1, imported.get(0).getProviderId());
        assertEquals("My Dropbox", imported.get(1).getName());
        assertEquals(2, imported.get(1).getProviderId());
        // unique() gives the single matching row, or null if there is none, so a transfer that was
        // not imported fails at the next line.
        Transfer history = DaoHelper.getTransferDao().queryBuilder().where(TransferDao.Properties.LocalEntry.eq("/sdcard/Sync/a.txt")).unique();
        // The imported transfer's remote entry and link, and the link's own entry, must all
        // resolve to the imported Archive and Holiday rows.
        assertEquals("Archive", history.getRemoteEntry().getName());
        assertEquals("Holiday", history.getLink().getName());
        assertEquals("Archive", history.getLink().getRemoteEntry().getName());
        // a file keeps its folder, and the folder stays at the top
        RemoteEntry beach = DaoHelper.getRemoteEntryDao().queryBuilder().where(RemoteEntryDao.Properties.Name.eq("beach.jpg")).unique();
        assertEquals("Archive", beach.getParent().getName());
        // Archive had no parent in the old database, so its imported copy has none either.
        assertEquals(null, beach.getParent().getParent());
        assertEquals("My Dropbox", history.getLink().getAccount().getName());
        // the old accounts are gone, so the next start imports nothing again
        assertEquals(0, OldDaoHelper.getAccountDao().count());
        // hadBoxAccount is read through the service singleton; it must be true because one seeded
        // old account was a Box account.
        assertTrue(com.soltevo.android.CloudiiService.getInstance().upgradeHelper.hadBoxAccount());
    }
}
