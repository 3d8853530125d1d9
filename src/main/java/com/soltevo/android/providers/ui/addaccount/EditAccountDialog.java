/*
 * Renames an account in a text-input dialog. build packs the labels, the current name and the id
 * into arguments. getDialog reads them back and creates the EditText. onStart sets its side
 * margins, and the positive button posts the trimmed text. getDialog must run before onStart and
 * onPositiveButtonClicked, because both use the editText it creates.
 */
package com.soltevo.android.providers.ui.addaccount;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.branero.androidutils.Misc;
import com.googlecode.androidannotations.annotations.EFragment;

import de.greenrobot.event.EventBus;

@EFragment
public class EditAccountDialog extends BetterDialogFragment {
    /**
     * Set from arguments in getDialog, not in build, so it also holds after the dialog is
     * recreated from arguments.
     */
    private long accountId;
    private EditText editText;

    /**
     * Returns a new EditAccount dialog with all the corresponding texts
     * 
     * @param accountName
     *            The existing name of the account
     * @param accountId
     *            The account id
     * @return The EditAccountDialog properly set up
     */
    public static EditAccountDialog build(String accountName, long accountId) {
        // Labels are fixed English strings; only the current name and the id vary between calls.
        EditAccountDialog instance = new EditAccountDialog();
        Bundle args = new Bundle();

        args.putString("title", "Rename");
        args.putString("message", "Please enter a new name for the selected account.");
        args.putString("hint", "Name");
        args.putString("text", accountName);
        args.putString("positiveButton", "Rename");
        args.putString("negativeButton", "Cancel");
        args.putLong("accountId", accountId);
        instance.setArguments(args);
        return instance;
    }

    private EditText createEditText(String hint, String text) {
        EditText editText = new EditText(this.getActivity());

        // A null name leaves the field empty, so the hint shows instead.
        if (text != null) {
            editText.setText(text);
        }
        editText.setHint(hint);
        return editText;
    }

    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        String title = this.getArguments().getString("title");
        String message = this.getArguments().getString("message");
        String hint = this.getArguments().getString("hint");
        String positiveButtonText = this.getArguments().getString("positiveButton");
        String negativeButtonText = this.getArguments().getString("negativeButton");
        String text = this.getArguments().getString("text");
        // If the key were missing, Bundle.getLong would return 0.
        accountId = this.getArguments().getLong("accountId");

        editText = createEditText(hint, text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setTitle(title).setView(editText);
        // Message is optional; when null, the dialog shows only the title and the input field.
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveButtonText, null).setNegativeButton(negativeButtonText, null);
        return builder.create();
    }

    @Override
    public boolean onListItemClicked(int index) {
        return false;
    }

    @Override
    public boolean onNegativeButtonClicked() {
        // Cancel posts nothing; the account keeps its name.
        return true;
    }

    @Override
    public boolean onNeutralButtonClicked() {
        return false;
    }

    @Override
    public boolean onPositiveButtonClicked() {
        String name = editText.getText().toString();

        // Surrounding whitespace is removed, so "  Work  " becomes "Work". An all-space entry
        // becomes "" and is still posted.
        name = name.trim();

        EventBus.getDefault().post(new EditAccountEvent(name, accountId));

        return true;
    }

    @Override
    public void onStart() {
        // The superclass runs first, and the margins are set only after that, once the dialog has
        // been shown.
        super.onStart();
        setupMargins();
    }

    private void setupMargins() {
        // The cast requires the EditText to sit directly in a FrameLayout at this point.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
        int px = (int) Misc.convertDpToPixel(10.0F, this.getActivity());

        // A 10 dp margin on the left and right only; top and bottom stay 0.
        layoutParams.setMargins(px, 0, px, 0);
        editText.setLayoutParams(layoutParams);
    }

}
