/*
 * Shows a PIN screen as its own activity, started for a result. The static start overloads pack
 * the mode flags and the expected PIN into the intent, and onCreate reads them back and builds a
 * PINFragment in the container. Entering mode is set exactly when none of the other flags passed
 * to that overload is true.
 */
package com.soltevo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.soltevo.android.settings.ui.PINFragment;
import com.soltevo.android.settings.ui.PINFragment_;

public class PINActivity extends BetterFragmentActivity {

	private static final String KEY_CHANGING = "KEY_CHANGING";
	private static final String KEY_DELETING = "KEY_DELETING";
	private static final String KEY_CREATING = "KEY_CREATING";
	private static final String KEY_ENTERING = "KEY_ENTERING";
	private static final String KEY_PIN = "KEY_PIN";

	/**
	 * Fragment form without the change option; it delegates with changePIN set to false.
	 */
	public static void start(Fragment context, String pin, boolean creatingPIN, boolean deactivatingPIN, int requestCode) {
		start(context, pin, creatingPIN, deactivatingPIN, requestCode, false);
	}
	
    /**
     * The Activity form has no change option, so KEY_CHANGING is always false. For example,
     * start(activity, pin, false, false, code), as MainActivity uses for unlocking, sets entering
     * to true.
     */
    public static void start(Activity context, String pin, boolean creatingPIN, boolean deactivatingPIN, int requestCode) {
        Intent i = new Intent(context,PINActivity.class);
        i.putExtra(KEY_CREATING, creatingPIN);
        i.putExtra(KEY_DELETING, deactivatingPIN);
        i.putExtra(KEY_CHANGING, false);
        i.putExtra(KEY_ENTERING, !creatingPIN && !deactivatingPIN);
        i.putExtra(KEY_PIN, pin);
        // The result returns to the caller's onActivityResult under requestCode.
        context.startActivityForResult(i, requestCode);
    }

	public static void start(Fragment context, String pin, boolean creatingPIN, boolean deactivatingPIN, int requestCode, boolean changePIN) {
		Intent i = new Intent(context.getActivity(),PINActivity.class);
        i.putExtra(KEY_CREATING, creatingPIN);
        i.putExtra(KEY_DELETING, deactivatingPIN);
        i.putExtra(KEY_CHANGING, changePIN);
        i.putExtra(KEY_ENTERING, !creatingPIN && !deactivatingPIN && !changePIN);
        i.putExtra(KEY_PIN, pin);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
		// With no extras, the screen falls back to entering mode with all other flags false and a
		// null PIN.
		boolean enteringPIN = getIntent().getBooleanExtra(KEY_ENTERING, true);
		boolean isCreatingPIN = getIntent().getBooleanExtra(KEY_CREATING, false);
		boolean isDeactivatingPIN = getIntent().getBooleanExtra(KEY_DELETING, false);
		boolean isChangingPIN = getIntent().getBooleanExtra(KEY_CHANGING, false);
		String pin = getIntent().getStringExtra(KEY_PIN);
		PINFragment fragment = PINFragment_.builder().isCreatingPIN(isCreatingPIN).isDeactivatingPIN(isDeactivatingPIN).isChangingPIN(isChangingPIN).isEnteringPIN(enteringPIN).pin(pin).build();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}
}
