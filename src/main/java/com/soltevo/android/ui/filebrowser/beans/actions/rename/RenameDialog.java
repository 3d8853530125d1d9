/*
 * Asks for a new resource name and reports the answer on the default EventBus. build stores the
 * labels and the old name in the arguments bundle, and getDialog reads them back into an
 * AlertDialog that holds an EditText. onStart adds side margins to that field, and the positive,
 * negative and cancel callbacks post RenameDialogEvent or RenameDialogCanceledEvent.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.rename;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.roberthahn.betterfragmentmanager.BetterDialogFragment;
import com.branero.androidutils.Misc;

import de.greenrobot.event.EventBus;

public class RenameDialog extends BetterDialogFragment {

	/**
	 * Created in getDialog and read by setupMargins and onPositiveButtonClicked, so both rely on
	 * getDialog having run.
	 */
	private EditText editText;
	
	public static RenameDialog build(String oldName) {
		RenameDialog dialog = new RenameDialog();
		Bundle args = new Bundle();
		args.putString("title", "Rename");
		args.putString("message", "Please enter a new name for the selected resource.");
		args.putString("hint", "New name");
		// The old name fills the field so the user edits it instead of retyping it.
		args.putString("text", oldName);
		args.putString("positiveButton", "Rename");
		args.putString("negativeButton", "Cancel");
		dialog.setArguments(args);
		return dialog;
	}

    /**
     * A null text leaves the field empty so that only the hint shows.
     */
    private EditText createEditText(String hint, String text) {
    	EditText editText = new EditText(getActivity());
    	if (text != null)
    		editText.setText(text);
    	editText.setHint(hint);
    	return editText;
    }
    
    @Override
    public Dialog getDialog(Bundle savedInstanceState) { 
    	String title = getArguments().getString("title");
    	String message = getArguments().getString("message");
    	String hint = getArguments().getString("hint");
    	String button1 = getArguments().getString("positiveButton");
    	String button2 = getArguments().getString("negativeButton");
    	String text = getArguments().getString("text");
    	
    	editText = createEditText(hint, text);
    			
    	// Use the Builder class for convenient dialog construction
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(title)
    		   .setView(editText);
    	
   		// build always supplies a message; this check covers argument bundles that lack one.
   		if (message != null) {
   			builder.setMessage(message);
    	}
  
   		// The null listeners attach no action here; posting the events is left to the
   		// on...ButtonClicked overrides below.
   		builder.setPositiveButton(button1, null);
    	builder.setNegativeButton(button2, null);

    	return builder.create();
    }

	@Override
	public boolean onListItemClicked(int index) {
		return false; // No list dialog.
	}

	@Override
	public boolean onNegativeButtonClicked() {
		EventBus.getDefault().post(new RenameDialogCanceledEvent());
		
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back press or a touch outside the dialog cancels it, and the posted event lets
		// RenameBean unsubscribe.
		super.onCancel(dialog);
		EventBus.getDefault().post(new RenameDialogCanceledEvent());
	}

	@Override
	public boolean onNeutralButtonClicked() {
		return false;
	}

	@Override
	public boolean onPositiveButtonClicked() {
		// Surrounding spaces are removed, e.g. "  notes.txt " becomes "notes.txt"; an input of
		// only spaces is posted as an empty string.
		String value = editText.getText().toString();
		value = value.trim();
		EventBus.getDefault().post(new RenameDialogEvent(value));
		
		return true;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    setupMargins();
	}	
	
	/**
	 * Runs from onStart because the EditText has no layout params until the dialog has attached
	 * it; the cast requires a FrameLayout parent.
	 */
	private void setupMargins() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
		// Ten dp converted to pixels for this activity gives equal left and right margins and none
		// at the top or bottom.
		int margin = (int)Misc.convertDpToPixel(10, getActivity());
		params.setMargins(margin, 0, margin, 0);
		editText.setLayoutParams(params);
	}
 
}
