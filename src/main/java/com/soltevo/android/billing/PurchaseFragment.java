/*
 * Dialog fragment that starts a purchase and reacts to its outcome. onCreateView titles the
 * dialog, inflates fragment_purchase and makes btnPurchase call InAppBillingHelper.purchase.
 * Between onStart and onStop it listens on the default EventBus: a BillingPurchaseEvent shows a
 * thank-you toast and dismisses, and a BillingPurchaseErrorEvent shows an error toast and leaves
 * the dialog open.
 */
package com.soltevo.android.billing;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltevo.android.R;

import de.greenrobot.event.EventBus;

/**
 * The purchase screen that the PRO gates show: the PRO button starts Play's purchase, a purchase
 * closes the screen, and an error is told.
 */
public class PurchaseFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the fragment to be shown as a dialog; shown embedded, getDialog() returns null.
        getDialog().setTitle(R.string.title_activity_billing);
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        view.findViewById(R.id.btnPurchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                InAppBillingHelper.purchase(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so results posted while the fragment is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this by its name and parameter type and calls it on the main thread, so
     * showing a toast and dismissing is allowed here.
     */
    public void onEventMainThread(BillingPurchaseEvent event) {
        Toast.makeText(getActivity(), R.string.thank_you_for_purchasing_cloudii_pro, Toast.LENGTH_LONG).show();
        dismiss();
    }

    public void onEventMainThread(BillingPurchaseErrorEvent event) {
        Toast.makeText(getActivity(), R.string.error_processing_billing_information_, Toast.LENGTH_LONG).show();
    }
}
