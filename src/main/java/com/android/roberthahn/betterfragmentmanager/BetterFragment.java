package com.android.roberthahn.betterfragmentmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A {@link Fragment} subclass that automates several common tasks, such receiving results from a {@link BetterDialogFragment}, while providing a
 * common access to the {@link BetterFragmentActivity}. Extend this class instead of Fragment in order to host it in a
 * {@link BetterFragmentActivity}.
 */
public class BetterFragment extends Fragment implements IBetterDialogButtonHandler, IBetterUI {
    /**
     * Receives the results of dialogs this fragment shows. It is registered only between onStart
     * and onStop, so results sent while stopped are not delivered.
     */
    private final BetterDialogBroadcastReceiver receiver;
    private BetterFragmentActivity mActivity;

    public BetterFragment() {
        super();
        // Every fragment gets its own receiver for the results of the dialogs it shows
        receiver = new BetterDialogBroadcastReceiver(this);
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
        // Hosting in any other activity throws above. The methods below rely on this reference.
        mActivity = (BetterFragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mActivity is set in onAttach, which precedes onStart. The receiver is unregistered again
        // in onStop.
        mActivity.registerDialogReceiver(receiver);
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
        // getView is null before the view exists, so lookups only work once it has been created.
        return mActivity.findView(getView(), viewId);
    }

    @Override
    public final void showDialog(final BetterDialogFragment dialog, final int dialogId) {
        // This fragment's receiver id is stored in the dialog, so the result reaches this
        // fragment's onDialogButtonPressed, not the activity's.
        mActivity.showDialog(dialog, dialogId, receiver);
    }

    @Override
    public final void hideDialog(final int dialogId) {
        mActivity.hideDialog(dialogId);
    }

}
