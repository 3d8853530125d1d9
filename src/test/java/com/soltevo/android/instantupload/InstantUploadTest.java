package com.soltevo.android.instantupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.FileObserver;
import android.util.SparseArray;
import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.billing.PurchaseFragment;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstantUploadTest {

    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void theAccountSwitchNeedsProThenANewCameraPhotoIsUploaded() throws Exception {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        dropbox.newFolder("Photos");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        Account account = runner.addAccount(2);
        ListView accounts = (ListView) activity.findViewById(R.id.list);

        accounts.getChildAt(0).findViewById(R.id.wrapperDDD).performClick();
        runner.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("pro") instanceof PurchaseFragment);
        assertEquals(0, DaoHelper.getLinkDao().count());

        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
        accounts.getChildAt(0).findViewById(R.id.wrapperDDD).performClick();
        runner.pickFolder("Photos");
        Link link = DaoHelper.getLinkDao().loadAll().get(0);
        assertEquals(1, (int) link.getSystemLink());
        assertTrue(DaoHelper.getAccountDao().load(account.getId()).getInstantUpload());

        Files.write(new File(camera, "IMG_1.jpg").toPath(), new byte[] { 1, 2, 3 });
        // Robolectric's FileObserver reports create, modify and delete only: the kernel's
        // CLOSE_WRITE at the end of the write is handed to the app's camera-folder observers here.
        Field field = InstantUpload.class.getDeclaredField("watchers");
        field.setAccessible(true);
        for (CameraDirectoryObserver observer : ((SparseArray<List<CameraDirectoryObserver>>) field.get(null)).get(1)) {
            observer.onEvent(FileObserver.CLOSE_WRITE, "IMG_1.jpg");
        }
        runner.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Files.walk(dropbox.getRoot().toPath()).anyMatch(p -> p.endsWith("IMG_1.jpg"));
            }
        });
        assertTrue(java.util.Arrays.equals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dropbox.getRoot(), "Photos/IMG_1.jpg").toPath())));
    }
}
