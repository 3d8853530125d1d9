/*
 * Subclass of DeleteBean that holds a Context, fills the inherited activity field from it, and
 * routes executeInBackground onto BackgroundExecutor. The private constructor leaves getInstance_
 * as the only way in; rebind swaps the context and refills the field.
 */
package com.soltevo.android.ui.filebrowser.beans.actions.delete;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.roberthahn.betterfragmentmanager.BetterFragmentActivity;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class DeleteBean_ extends DeleteBean {
	private Context context_;

	private DeleteBean_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (!(context_ instanceof Activity)) {
		}
	}

	public View findViewById(int id) {
		Activity activity_ = (Activity) context_;
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity context_ = (Activity) this.context_;

		}
		if (context_ instanceof BetterFragmentActivity) {
			// activity is set only for a BetterFragmentActivity; with any other context it stays
			// null, and DeleteBean needs it both for the dialog and for provider delete calls.
			activity = (BetterFragmentActivity) context_;
		}
	}

	public static DeleteBean_ getInstance_(Context context) {
		return new DeleteBean_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void executeInBackground(final DeleteFrom from) {
		// The parent runs inside the runnable, so onExecute returns at once; a RuntimeException
		// there is logged and swallowed, so the caller never sees it and no DeleteResultEvent is
		// posted.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					DeleteBean_.super.executeInBackground(from);
				} catch (RuntimeException e) {
					Log.e("DeleteBean_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
