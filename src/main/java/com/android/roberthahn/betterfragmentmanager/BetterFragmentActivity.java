package com.android.roberthahn.betterfragmentmanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * A {@link FragmentActivity} subclass that hosts {@link BetterFragment}s and {@link BetterDialogFragment}s and delivers the results of dialog
 * button presses to the component that showed the dialog.
 */
public class BetterFragmentActivity extends FragmentActivity implements IBetterDialogButtonHandler, IBetterUI {
    /**
     * For example, id 7 gives the tag "dialogFragment-7". showDialog and hideDialog find a dialog
     * only through this tag.
     */
    private static final String DIALOG_TAG = "dialogFragment-%d";
    private final BetterDialogBroadcastReceiver receiver;

    public BetterFragmentActivity() {
        super();
        // The activity gets its own receiver for the results of the dialogs it shows
        receiver = new BetterDialogBroadcastReceiver(this);
    }

    @Override
    public <ViewType extends View> ViewType findView(final View parent, final int viewId) {
        // The cast is unchecked. A wrong ViewType fails with ClassCastException where the caller
        // assigns the result.
        return (ViewType) parent.findViewById(viewId);
    }

    @Override
    public <ViewType extends View> ViewType findView(final int viewId) {
        return (ViewType) findViewById(viewId);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver.restoreId(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        receiver.saveId(outState);
    }

    /**
     * Show the given {@link BetterDialogFragment} under the given dialog id.
     *
     * @see #hideDialog(int)
     */
    @Override
    public final void showDialog(final BetterDialogFragment dialog, final int dialogId) {
        showDialog(dialog, dialogId, receiver);
    }

    protected void showDialog(final BetterDialogFragment dialog, final int dialogId, final BetterDialogBroadcastReceiver caller) {
        if (dialog == null) {
            throw new IllegalArgumentException("Dialog musn't be null.");
        }
        // Assign a unique ID to each dialog interface and use the same unique ID in the receiver and dialogFragment
        Bundle arguments = dialog.getArguments();
        // Existing arguments are kept, and the two ids are added to them.
        if (arguments == null) arguments = new Bundle();
        arguments.putInt(BetterDialogBroadcastReceiver.DIALOG_ID, dialogId);
        // Remember which receiver should get the dialog's results
        arguments.putString(BetterDialogBroadcastReceiver.RECEIVER_ID, caller.getId());
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), getDialogTag(dialogId));
    }

    /**
     * Hide the {@link BetterDialogFragment} shown under the given dialog id.
     *
     * @see #showDialog(BetterDialogFragment, int)
     */
    @Override
    public void hideDialog(final int dialogId) {
        // This does nothing if no fragment has that tag or it is not a BetterDialogFragment.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(getDialogTag(dialogId));
        if (fragment instanceof BetterDialogFragment) {
            final BetterDialogFragment dialog = (BetterDialogFragment) fragment;
            dialog.dismiss();
        }
    }

    /**
     * This method is called once the activity's receiver has received a button click event from a dialog it has shown. It is only triggered if the
     * button delegate indicates that the dialog should be dismissed after the click. This method should be overridden in your host activity.
     */
    @Override
    public void onDialogButtonPressed(final int dialogId, final int buttonId, final Intent data) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results arrive only while started. The matching unregister is in onStop.
        registerDialogReceiver(receiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterDialogReceiver(receiver);
    }

    @SuppressLint("DefaultLocale")
    private String getDialogTag(final int dialogId) {
        return String.format(DIALOG_TAG, dialogId);
    }

    protected void registerDialogReceiver(final BroadcastReceiver receiver) {
        // All receivers share one action. The RECEIVER_ID extra tells them apart.
        getLocalBroadcastManager().registerReceiver(receiver, new IntentFilter(BetterDialogBroadcastReceiver.ACTION));
    }

    protected void unregisterDialogReceiver(final BroadcastReceiver receiver) {
        getLocalBroadcastManager().unregisterReceiver(receiver);
    }

    private LocalBroadcastManager getLocalBroadcastManager() {
        // LocalBroadcastManager keeps one instance per application, so this reaches the same
        // manager the dialogs send through.
        return LocalBroadcastManager.getInstance(getApplicationContext());
    }

    /**
     * Currently does nothing.
     *
     * @param receiver
     *         the receiver to register.
     */
    public void registerLocalBroadcastReceiver(final BetterDialogBroadcastReceiver receiver) {
    }
}
