package com.soltevo.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.CloudiiService;
import com.soltevo.android.StartupApplication;

import java.util.List;

/**
 * The PRO licence, bought through Play billing v3 (the service that CloudiiService binds), or
 * given by a promotion code.
 */
public class InAppBillingHelper {

    public static final String SKU_PRO = "cloudii_pro";

    public static final int PURCHASE_REQUEST = 10001;

    private static final int BILLING_RESPONSE_RESULT_OK = 0;

    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private static boolean purchased;

    public interface IOnBillingPurchaseHandler {
        void onPurchaseCanceled(int resultCode);

        void onPurchaseSuccessfull(boolean alreadyOwned);

        void onPurchaseError();
    }

    public static boolean isPRO() {
        return ApplicationConstants.FAKE_LICENSE || ApplicationConstants.IS_PRO || purchased
                || StartupApplication.getPref().boughtLicenseKey().get();
    }

    /**
     * Asks the billing service which products this user owns; owning PRO makes isPRO() true.
     */
    public static void queryPurchased(Context context, IOnBillingPurchaseHandler handler) {
        IInAppBillingService service = CloudiiService.mService;
        if (service == null) {
            return;
        }
        try {
            Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
            if (owned.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
                List<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                purchased = skus != null && skus.contains(SKU_PRO);
                if (purchased && handler != null) {
                    handler.onPurchaseSuccessfull(true);
                }
            }
        } catch (RemoteException e) {
            if (handler != null) {
                handler.onPurchaseError();
            }
        }
    }

    /**
     * Shows the purchase screen unless the user is PRO already.
     *
     * @return whether the screen was shown, that is whether the PRO feature stays closed
     */
    public static boolean showPROScreen(android.support.v4.app.FragmentManager fragmentManager) {
        if (isPRO()) {
            return false;
        }
        new PurchaseFragment().show(fragmentManager, "pro");
        return true;
    }

    /**
     * Starts Play's purchase of PRO from the activity, whose onActivityResult hands the result to
     * onActivityResult here; a refusal goes to the activity as a purchase error.
     */
    public static void purchase(Activity activity) {
        IOnBillingPurchaseHandler handler = (IOnBillingPurchaseHandler) activity;
        try {
            Bundle buy = CloudiiService.mService.getBuyIntent(3, activity.getPackageName(), SKU_PRO, "inapp", null);
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            if (buy.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK || intent == null) {
                handler.onPurchaseError();
                return;
            }
            activity.startIntentSenderForResult(intent.getIntentSender(), PURCHASE_REQUEST, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            handler.onPurchaseError();
        }
    }

    /**
     * Reads the result of the buy intent that the purchase screen started.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, IOnBillingPurchaseHandler handler) {
        if (requestCode != PURCHASE_REQUEST) {
            return;
        }
        int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", 0);
        if (response == BILLING_RESPONSE_RESULT_OK || response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
            queryPurchased(StartupApplication.getContext(), null);
            if (purchased) {
                handler.onPurchaseSuccessfull(response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
            } else {
                handler.onPurchaseError();
            }
        } else if (response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            handler.onPurchaseCanceled(resultCode);
        } else {
            handler.onPurchaseError();
        }
    }
}
