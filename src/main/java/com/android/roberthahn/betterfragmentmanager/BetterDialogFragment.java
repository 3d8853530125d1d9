package com.android.roberthahn.betterfragmentmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

/**
 * A {@link DialogFragment} subclass that automates several common tasks like handling button and list clicks while providing a common access to the
 * {@link BetterFragmentActivity}.
 * <p>
 * This class is meant to be tied to a particular dialog that prompts users for interaction, the results of which must be sent back to the hosting
 * {@link BetterFragmentActivity} or {@link BetterFragment}.
 *
 * @see BetterFragmentActivity
 * @see BetterFragment
 */
public abstract class BetterDialogFragment extends DialogFragment implements IBetterDialogButtonHandler, IBetterUI,
        DialogInterface.OnShowListener, DialogInterface.OnClickListener {
    /**
     * Receives results of dialogs that this dialog shows itself. It is active only between onStart
     * and onStop.
     */
    private final BetterDialogBroadcastReceiver receiver;
    // When set, the negative button always dismisses the dialog, and results are only broadcast while it is set
    private boolean ignoreNegativeButton;
    // The activity we are attached to
    private BetterFragmentActivity mActivity;

    /**
     * The extras of this intent are copied into the result broadcast. When it is null, only the
     * ids are sent.
     */
    private Intent resultIntent;

    /**
     * The extras are read when the dismissing click builds the broadcast, so this must be set
     * before that click.
     */
    public void setResult(final Intent data) {
        resultIntent = data;
    }


    public BetterDialogFragment() {
        receiver = new BetterDialogBroadcastReceiver(this);
    }

    /**
     * Routes a click on one of the dialog's buttons to the matching callback and dismisses the dialog if the callback allows it.
     */
    public class OnClickListenerImpl implements View.OnClickListener {
        private final Dialog dialog;
        private final int buttonId;

        public OnClickListenerImpl(final Dialog dialog, final int buttonId) {
            this.dialog = dialog;
            this.buttonId = buttonId;
        }

        @Override
        public void onClick(final View v) {
            boolean dismiss = true;
            // An unknown button id returns early, so nothing is dismissed or broadcast.
            switch (buttonId) {
                case AlertDialog.BUTTON_POSITIVE:
                    dismiss = onPositiveButtonClicked();
                    break;
                case AlertDialog.BUTTON_NEUTRAL:
                    dismiss = onNeutralButtonClicked();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dismiss = onNegativeButtonClicked();
                    // The negative callback still runs, but while this flag is set its return
                    // value cannot keep the dialog open.
                    if (ignoreNegativeButton) dismiss = true;
                    break;
                default:
                    // Unknown button
                    return;
            }
            if (dismiss) {
                // A button result is broadcast only while ignoreNegativeButton is set. Otherwise
                // the dialog just closes.
                if (ignoreNegativeButton) sendButtonClickedBroadcast(buttonId);
                dialog.dismiss();
            }
        }
    }

    /**
     * Method called when user clicks 'OK' button.
     *
     * @return Whether to dismiss the DialogFragment. Returning "false" will keep the dialog on screen.
     */
    public abstract boolean onPositiveButtonClicked();

    /**
     * Method called when user clicks 'Neutral' button.
     *
     * @return Whether to dismiss the DialogFragment. Returning "false" will keep the dialog on screen.
     */
    public abstract boolean onNeutralButtonClicked();

    /**
     * Method called when user clicks 'Cancel' button.
     *
     * @return Whether to dismiss the DialogFragment. Returning "false" will keep the dialog on screen.
     */
    public abstract boolean onNegativeButtonClicked();

    /**
     * List positions are sent as the button id. They are never negative, so they cannot clash with
     * the AlertDialog button constants, which are.
     */
    public class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        private final Dialog dialog;

        public OnItemClickListenerImpl(final Dialog alertDialog) {
            dialog = alertDialog;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final boolean dismiss = onListItemClicked(position);
            if (dismiss) {
                // Unlike button clicks, item clicks broadcast whatever ignoreNegativeButton is.
                sendButtonClickedBroadcast(position);
                dialog.dismiss();
            }
        }

    }

    public abstract boolean onListItemClicked(int itemPosition);

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // onCreateDialog is final so the show listener is always attached to whatever the subclass
        // builds.
        final Dialog dialog = getDialog(savedInstanceState);
        // Attach a show listener to finish the construction of the dialog after it has been expanded
        dialog.setOnShowListener(this);
        return dialog;
    }

    /**
     * Use this method to create your dialog.
     */
    public abstract Dialog getDialog(Bundle savedInstanceState);

    /**
     * Create the listeners that handle button and list clicks. You do not need to override this method.
     */
    @Override
    public void onShow(final DialogInterface dialog) {
        // Only AlertDialogs give access to their buttons and list view
        if (dialog instanceof AlertDialog) {
            // Listeners are set here because AlertDialog creates its buttons and list only once
            // shown. Replacing a button's click listener also drops its automatic dismiss, so the
            // callbacks' return values decide.
            final AlertDialog alertDialog = (AlertDialog) dialog;
            if (alertDialog.getListView() != null) {
                alertDialog.getListView().setOnItemClickListener(new OnItemClickListenerImpl(alertDialog));
            }
            // Attach click listeners to all possible buttons
            for (final int buttonId : new int[]{ DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE })
            {
                // getButton returns null for buttons the dialog does not define.
                final Button button = alertDialog.getButton(buttonId);
                if (button != null) button.setOnClickListener(new OnClickListenerImpl(alertDialog, buttonId));
            }
        }
    }

    /**
     * Does nothing - button clicks are handled by the listeners attached in {@link #onShow(DialogInterface)}.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver.restoreId(savedInstanceState);
        // This runs on every create. A subclass wanting false must call setIgnoreNegativeButton
        // after super.onCreate.
        setIgnoreNegativeButton(true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        receiver.saveId(outState);
    }

    /**
     * With false, the negative callback can keep the dialog open, but no button click broadcasts a
     * result.
     */
    public void setIgnoreNegativeButton(final boolean ignore) {
        ignoreNegativeButton = ignore;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mActivity is set in onAttach, which always runs before onStart.
        mActivity.registerDialogReceiver(receiver);
    }

    /**
     * Get a handle to the {@link BetterFragmentActivity} this fragment is currently attached to or <code>null</code>.
     *
     * @return Returns <code>null</code> if the fragment it not currently attached. Otherwise the attached activity.
     */
    public BetterFragmentActivity getBetterActivity() {
        return mActivity;
    }

    /**
     * This method is called once this fragment's receiver has received a button click event from a dialog it has shown. It is only triggered if
     * the button delegate indicates that the dialog should be dismissed after the click.
     */
    @Override
    public void onDialogButtonPressed(final int dialogId, final int buttonId, final Intent data) {
    }

    @Override
    public void onAttach(final Activity activity) {
        if (!(activity instanceof BetterFragmentActivity)) {
            throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a " + BetterFragmentActivity.class.getSimpleName()
                    + ".");
        }
        // Every use of mActivity relies on this check.
        mActivity = (BetterFragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // After detach, getBetterActivity returns null and the methods that use mActivity throw.
        mActivity = null;
        super.onDetach();
    }

    private void sendButtonClickedBroadcast(final int buttonId) {
        final Intent intent = new Intent(BetterDialogBroadcastReceiver.ACTION);
        // Result extras go in first, so the id keys put afterwards overwrite any entries of the
        // same name.
        if (resultIntent != null && resultIntent.getExtras() != null) intent.putExtras(resultIntent.getExtras());
        intent.putExtra(BetterDialogBroadcastReceiver.BUTTON_ID, buttonId);
        // This relies on the arguments that BetterFragmentActivity.showDialog sets. Both ids come
        // from there.
        final int dialogId = getArguments().getInt(BetterDialogBroadcastReceiver.DIALOG_ID);
        intent.putExtra(BetterDialogBroadcastReceiver.DIALOG_ID, dialogId);
        final String caller = getArguments().getString(BetterDialogBroadcastReceiver.RECEIVER_ID);
        intent.putExtra(BetterDialogBroadcastReceiver.RECEIVER_ID, caller);
        // Deliver the result to the registered receivers
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.unregisterDialogReceiver(receiver);
    }

    @Override
    public <ViewType extends View> ViewType findView(final View parent, final int viewId) {
        return mActivity.findView(parent, viewId);
    }

    @Override
    public <ViewType extends View> ViewType findView(final int viewId) {
        return mActivity.findView(getView(), viewId);
    }

    @Override
    public final void showDialog(final BetterDialogFragment dialog, final int dialogId) {
        // Passing this dialog's receiver routes the nested dialog's result back to this dialog.
        mActivity.showDialog(dialog, dialogId, receiver);
    }

    @Override
    public final void hideDialog(final int dialogId) {
        mActivity.hideDialog(dialogId);
    }
}
