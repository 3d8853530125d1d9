package com.soltevo.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProTest {

    @Test
    public void becomeProShowsThePurchaseScreenWhosePurchaseTheUnpaidStoreRefuses() {
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        // the discount dialog belongs to its days in January 2014
        assertNull(ShadowDialog.getLatestDialog());
        // Opens the side-menu row whose screen is the fragment tagged pro.
        runner.tapMenu(1009);
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("pro");
        assertTrue(screen instanceof PurchaseFragment);
        screen.getView().findViewById(R.id.btnPurchase).performClick();
        runner.idle();
        assertEquals(activity.getString(R.string.error_processing_billing_information_), ShadowToast.getTextOfLatestToast());
        assertFalse(InAppBillingHelper.isPRO());
        // A refused purchase leaves the purchase screen in place.
        assertTrue(screen.isAdded());
    }

    @Test
    public void aPromoCodeIsCheckedWithTheLicenceServerWhichRefusesIt() {
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        runner.tapMenu(1011);
        ((EditText) activity.findViewById(R.id.promoCode)).setText("FREE-PRO");
        activity.findViewById(R.id.btnRedeem).performClick();
        // The redeem check finishes on background work, so this polls, for up to AppRunner's 40 s,
        // until any toast shows its answer.
        runner.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertFalse(StartupApplication.getPref().boughtLicenseKey().get());
        assertFalse(InAppBillingHelper.isPRO());
    }

    @Test
    public void otherAppsReadTheUnboughtLicenceFromTheProvider() {
        new AppRunner().start();
        Cursor licence = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.soltevo.android.provider/license"), null, null, null, null);
        assertTrue(licence.moveToFirst());
        // The license column reads 0 while no licence has been bought.
        assertEquals(0, licence.getInt(licence.getColumnIndex("license")));
        licence.close();
    }
}
