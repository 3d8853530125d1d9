/*
 * Offers three PIN timeout choices and, when one is tapped, posts a TimeoutEvent carrying the
 * matching number of seconds on the default EventBus.
 */
package com.soltevo.android.settings.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.soltevo.android.R;

import de.greenrobot.event.EventBus;

public class PinTimeoutDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] timeouts = new String[]{"15 seconds", "30 seconds", "1 minute"};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.setting_pin_timeout).setItems(timeouts, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index of the tapped label maps to seconds: 0 gives 15, 1 gives 30 and 2
				// gives 60. Any other index keeps 15. The cases must stay in the same order as the
				// timeouts labels.
				int timeout = 15;
				switch (which) {
					case 0: timeout = 15; break;
					case 1: timeout = 30; break;
					case 2: timeout = 60; break;
				}
				EventBus.getDefault().post(new TimeoutEvent(timeout));
			}
		});
		return builder.create();
	}
}
