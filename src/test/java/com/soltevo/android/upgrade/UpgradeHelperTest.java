package com.soltevo.android.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.soltevo.android.AppRunner;
import com.soltevo.android.BoxNoImportDialog;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.dao.OldAccount;
import com.soltevo.android.dao.OldDaoHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    private static OldAccount oldAccount(String name, int service) {
        OldAccount account = new OldAccount();
        account.setName(name);
        account.setService(service);
        account.setPublicKey("key");
        return account;
    }

    @Test
    public void theOldAccountsAreImportedOnStartExceptBox() {
        OldDaoHelper.getAccountDao().insert(oldAccount("My Dropbox", OldAccount.DROPBOX));
        OldDaoHelper.getAccountDao().insert(oldAccount("My Drive", OldAccount.DRIVE));
        OldDaoHelper.getAccountDao().insert(oldAccount("My Box", OldAccount.BOX));

        AppRunner runner = new AppRunner();
        final MainActivity_ activity = runner.start();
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
        assertEquals(2, imported.size());
        assertEquals("My Drive", imported.get(0).getName());
        assertEquals(1, imported.get(0).getProviderId());
        assertEquals("My Dropbox", imported.get(1).getName());
        assertEquals(2, imported.get(1).getProviderId());
        // the old accounts are gone, so the next start imports nothing again
        assertEquals(0, OldDaoHelper.getAccountDao().count());
        assertTrue(com.soltevo.android.CloudiiService.getInstance().upgradeHelper.hadBoxAccount());
    }
}
