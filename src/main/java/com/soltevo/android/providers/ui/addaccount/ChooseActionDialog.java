/*
 * Shows a list dialog titled with the account name and turns the tapped row into an
 * AccountChooseActionEvent. The row position is the only link between a label and its action, so
 * the label array and the switch must stay in the same order.
 */
package com.soltevo.android.providers.ui.addaccount;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;

import de.greenrobot.event.EventBus;

/**
 * Dialog that lets the user choose whether to open, rename or delete
 * an existing account.
 * The chosen action is posted as an AccountChooseActionEvent.
 */
@EFragment
public class ChooseActionDialog extends BetterDialogFragment {
    
	/**
	 * Filled from the fragment's arguments and sent back unchanged in the posted event.
	 */
	@FragmentArg
    protected long accountId;
    
    @FragmentArg
    protected String accountName;

    public ChooseActionDialog() {
    }

  
    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(accountName);
        // No click listener is given here; taps reach onListItemClicked.
        builder.setItems(new String[] { "Open", "Rename", "Delete" }, null);
        return builder.create();
    }

    /**
     * This dialog shows no buttons, so the button callbacks simply return false.
     */
    @Override
    public boolean onPositiveButtonClicked() {
        return false;
    }

    @Override
    public boolean onNegativeButtonClicked() {
        return false;
    }

    @Override
    public boolean onNeutralButtonClicked() {
        return false;
    }

    @Override
    public boolean onListItemClicked(int index) {
        // Any index outside 0 to 2 leaves NULL, and that event is still posted.
        AddAccountFragment.ChooseAction action = AddAccountFragment.ChooseAction.NULL;

        switch (index) {
        case 0:
            action = AddAccountFragment.ChooseAction.OPEN;
            break;

        case 1:
            action = AddAccountFragment.ChooseAction.EDIT;
            break;

        case 2:
            action = AddAccountFragment.ChooseAction.DELETE;
            break;
        }
        EventBus.getDefault().post(new AccountChooseActionEvent(action, accountId));
        return true;
    }
}
