/*
 * Drives the app under Robolectric to check instant upload of camera files into a temporary
 * folder, which the app is given through the dropbox.root system property. Each test first creates
 * the device folders and starts the app through AppRunner. It then adds an account for provider 2
 * and switches instant upload on by clicking the account row's wrapperDDD view; that click works
 * only once PRO is owned and purchases have been queried again. Writes here raise no close event,
 * so written hands CLOSE_WRITE to the app's observers by reflection, and the test then polls with
 * waitFor until the uploaded copy appears.
 */
package com.soltevo.android.instantupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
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
    public void theAccountSwitchNeedsProThenANewCameraPhotoIsUploaded() throws Exception {
        // Set before AppRunner starts the app, so uploads for provider 2 land under this rule's
        // temporary root, where the checks below look for them.
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        dropbox.newFolder("Photos");
        // The public DCIM/Camera folder is created before the app starts; mkdirs just returns
        // false if it already exists.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        Account account = runner.addAccount(2);
        ListView accounts = (ListView) activity.findViewById(R.id.list);
        // the account's row, once the screen has laid out its refreshed list
        runner.waitFor(() -> accounts.getChildAt(0) != null);
        accounts.getChildAt(0).findViewById(R.id.wrapperDDD).performClick();
        runner.idle();
        // Without PRO, the click opens the purchase screen under the tag pro and stores no link,
        // so the link table is still empty.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("pro") instanceof PurchaseFragment);
        assertEquals(0, DaoHelper.getLinkDao().count());

        // The runner's billing now owns PRO, and queryPurchased makes the app read that, so the
        // second click on the same row reaches the folder picker.
        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
        accounts.getChildAt(0).findViewById(R.id.wrapperDDD).performClick();
        runner.pickFolder("Photos");
        // Picking Photos stores the only link; it is marked with system link value 1, and the
        // account's instant upload flag is now set.
        Link link = DaoHelper.getLinkDao().loadAll().get(0);
        assertEquals(1, (int) link.getSystemLink());
        assertTrue(DaoHelper.getAccountDao().load(account.getId()).getInstantUpload());

        Files.write(new File(camera, "IMG_1.jpg").toPath(), new byte[] { 1, 2, 3 });
        // Key 1 of the watchers array holds the observers that are told about the Camera write.
        written(1);
        // Files.walk finds the file anywhere under the root; the next line then reads it from
        // Photos and compares all three bytes.
        runner.waitFor(() -> Files.walk(dropbox.getRoot().toPath()).anyMatch(p -> p.endsWith("IMG_1.jpg")));
        assertTrue(java.util.Arrays.equals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dropbox.getRoot(), "Photos/IMG_1.jpg").toPath())));
    }

    @Test
    public void withNoFolderPickedACameraPhotoGoesToTheAccountsTopFolder() throws Exception {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        // No folder names are passed, so pickFolder gets an empty array, and the photo is expected
        // directly in the root, not in a subfolder.
        uploadInstantlyWithPro(runner, activity);

        Files.write(new File(camera, "IMG_3.jpg").toPath(), new byte[] { 7 });
        written(1);
        runner.waitFor(() -> new File(dropbox.getRoot(), "IMG_3.jpg").isFile());
    }

    /** A PRO user adds a Dropbox account and switches its instant upload on into the folder given. */
    private static void uploadInstantlyWithPro(AppRunner runner, MainActivity_ activity, String... folder) {
        // The row is waited for only after PRO has been queried, so this single click goes
        // straight to the folder picker with the names given.
        runner.addAccount(2);
        runner.billing.setOwned(InAppBillingHelper.SKU_PRO);
        InAppBillingHelper.queryPurchased(activity, null);
        ListView accounts = (ListView) activity.findViewById(R.id.list);
        runner.waitFor(() -> accounts.getChildAt(0) != null);
        accounts.getChildAt(0).findViewById(R.id.wrapperDDD).performClick();
        runner.pickFolder(folder);
    }

    /**
     * Robolectric's FileObserver reports create, modify and delete only: the kernel's CLOSE_WRITE at
     * the end of a write is handed to the app's observers of this kind of folder here.
     */
    @SuppressWarnings("unchecked")
    private static void written(int folders) throws Exception {
        // watchers is private, so it is opened by reflection; field.get(null) works because the
        // field is static.
        Field field = InstantUpload.class.getDeclaredField("watchers");
        field.setAccessible(true);
        // SparseArray.get returns null for a key with no entry, and the loop would then fail, so
        // observers must be registered under this key by the time of the call.
        for (CameraDirectoryObserver observer : ((SparseArray<List<CameraDirectoryObserver>>) field.get(null)).get(folders)) {
            // Each observer gets the event with an empty path as the file name.
            observer.onEvent(FileObserver.CLOSE_WRITE, "");
        }
    }

    @Test
    public void videosAndAThirdPartyAppsFolderAreUploadedWhenTheSettingsSaySo() throws Exception {
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        dropbox.newFolder("Photos");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File cymera = new File(Environment.getExternalStorageDirectory(), "Cymera");
        cymera.mkdirs();
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        // Settings > Photo sync: upload videos, and Cymera's folder
        runner.tapMenu(1008);
        // Row 0 opens a new screen, so the list with the same id is looked up again below rather
        // than reused.
        runner.tapRow((ListView) activity.findViewById(R.id.list), 0);
        ListView photoSync = (ListView) activity.findViewById(R.id.list);
        runner.tapRow(photoSync, 0);
        runner.tapRow(photoSync, 2);
        // Row 2 of the photo sync list opens a dialog; its row 2 is tapped, and the positive
        // button stores the choice before idle lets it take effect.
        runner.tapRow((ListView) AppRunner.dialog().findViewById(R.id.list), 2);
        AppRunner.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.idle();

        // The account and PRO come only after the settings are stored; Photos is passed so that
        // pickFolder chooses it.
        uploadInstantlyWithPro(runner, activity, "Photos");

        Files.write(new File(camera, "VID_1.mp4").toPath(), new byte[] { 4, 5 });
        // The video lies in Camera, so the observers under key 1 are told, as for photos.
        written(1);
        runner.waitFor(() -> new File(dropbox.getRoot(), "Photos/VID_1.mp4").isFile());
        // a photo taken later in Cymera goes into a folder of its own
        Thread.sleep(1100);
        Files.write(new File(cymera, "IMG_2.jpg").toPath(), new byte[] { 6 });
        // The Cymera folder's observers sit under key 4, not 1; its upload is expected in a Cymera
        // subfolder of Photos.
        written(4);
        runner.waitFor(() -> new File(dropbox.getRoot(), "Photos/Cymera/IMG_2.jpg").isFile());
    }
}
