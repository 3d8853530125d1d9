/*
 * Asks the user for a new folder name and reports the answer on the default EventBus. build packs
 * the title, message, hint, initial text and button labels into the fragment arguments, and
 * getDialog reads them back to build an AlertDialog around an EditText. Confirming posts
 * CreateFolderDialogEvent with the trimmed text, while the negative button or a cancel posts
 * CreateFolderDialogCanceledEvent.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.createfolder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.branero.androidutils.Misc;

import de.greenrobot.event.EventBus;

public class CreateFolderDialog extends BetterDialogFragment {

    /**
     * Set by getDialog and read later by onPositiveButtonClicked and setupMargins, so both rely on
     * getDialog having run first.
     */
    private EditText editText;

    public static CreateFolderDialog build() {
        CreateFolderDialog dialog = new CreateFolderDialog();

        Bundle bundle = new Bundle();
        bundle.putString("title", "Create Folder");
        bundle.putString("message", "Please enter a new name for new folder.");
        bundle.putString("hint", "Name");
        // An empty initial text starts the field blank; createEditText skips setText only for
        // null.
        bundle.putString("text", "");

        bundle.putString("positiveButton", "Create");
        bundle.putString("negativeButton", "Cancel");
        dialog.setArguments(bundle);

        return dialog;
    }

    private EditText createEditText(String hint, String text) {
        EditText editText = new EditText(getActivity());
        if (text != null) {
            editText.setText(text);
        }
        editText.setHint(hint);
        return editText;
    }


    @Override
    public Dialog getDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String hint = getArguments().getString("hint");
        String positiveButton = getArguments().getString("positiveButton");
        String negativeButton = getArguments().getString("negativeButton");
        String text = getArguments().getString("text");

        editText = createEditText(hint, text);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(title)
                .setView(editText);

        // A missing message argument leaves the dialog without a message line.
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveButton, null)
                .setNegativeButton(negativeButton, null);

        Dialog dialog = builder.create();
        return dialog;
    }

    @Override
    public boolean onListItemClicked(int position) {
        return false;
    }

    @Override
    public boolean onNegativeButtonClicked() {
        EventBus.getDefault().post(new CreateFolderDialogCanceledEvent());
        return true;
    }

    /**
     * Back-press or outside-touch cancels post the same event as the negative button, so
     * CreateFolderBean unsubscribes either way.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new CreateFolderDialogCanceledEvent());
    }

    @Override
    public boolean onNeutralButtonClicked() {
        return false;
    }

    @Override
    public boolean onPositiveButtonClicked() {
        // Leading and trailing whitespace is removed; a blank field posts an empty name, which is
        // not rejected here.
        String text = editText.getText().toString();
        text = text.trim();
        EventBus.getDefault().post(new CreateFolderDialogEvent(text));
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Margins are set in onStart, once the EditText sits in the dialog and has layout params.
        setupMargins();
    }

    private void setupMargins() {
        // The cast assumes the EditText's parent container uses FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();

        // Ten dp converted to pixels, applied left and right only; top and bottom stay 0.
        int v = (int) Misc.convertDpToPixel(10, getActivity());
        params.setMargins(v,0,v,0);
        editText.setLayoutParams(params);
    }
}
