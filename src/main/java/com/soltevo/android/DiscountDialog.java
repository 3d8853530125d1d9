/*
 * Dialog fragment that offers a discounted PRO upgrade, with a Become PRO button and a Cancel
 * button.
 */
package com.soltevo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.soltevo.android.billing.InAppBillingHelper;

public class DiscountDialog
    extends BetterDialogFragment
{

    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Clouddi PRO");
        builder.setMessage("To celebrate the new Cloudii version Cloudii PRO is currently available for only 0.99$ for a limited time. Get it now!");
        builder.setPositiveButton("Become PRO", null);
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }

    @Override
    public boolean onPositiveButtonClicked() {
        // Both the positive and the negative paths set discountShown to true before dismissing, so
        // the flag is recorded whichever button is chosen. Only this path goes on to open the PRO
        // screen.
        CloudiiService.getPreferences().discountShown().put(true);
        InAppBillingHelper.showPROScreen(getFragmentManager());
        dismiss();
        return true;
    }

    @Override
    public boolean onNegativeButtonClicked() {
        CloudiiService.getPreferences().discountShown().put(true);
        dismiss();
        return true;
    }

    @Override
    public boolean onNeutralButtonClicked() {
        return false;
    }

    @Override
    public boolean onListItemClicked(int i) {
        return false;
    }
}
