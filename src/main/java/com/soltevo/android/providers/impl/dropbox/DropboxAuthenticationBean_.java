/*
 * Wraps DropboxAuthenticationBean so each overridden call logs its entry, exit and duration in
 * milliseconds when INFO logging is on for the tag; otherwise the call goes straight to the
 * parent. fetchTokenInBackground instead queues the parent's fetch on BackgroundExecutor, so the
 * onStart path returns at once and the fetch runs off the calling thread. Instances come only from
 * getInstance_, and init_ copies the held context into the inherited context field, both at
 * creation and on rebind.
 */
package com.soltevo.android.providers.impl.dropbox;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class DropboxAuthenticationBean_ extends DropboxAuthenticationBean {

	/**
	 * The context given at creation or by rebind. findViewById requires it to be an Activity.
	 */
	private Context context_;

	/**
	 * Private, so getInstance_ is the only way to create an instance.
	 */
	private DropboxAuthenticationBean_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (!(context_ instanceof Activity)) {
		}
	}

	public View findViewById(int id) {
		// Throws ClassCastException when the bound context is not an Activity.
		final Activity activity = (Activity) context_;
		return activity.findViewById(id);
	}

	private void init_() {
		if ((context_ instanceof Activity)) {
			final Activity rootContext_ = (Activity) context_;
		}
		// Copies the held context into the parent's context field, so base-class code sees
		// whichever context was bound last.
		context = context_;
	}

	public static DropboxAuthenticationBean_ getInstance_(Context context) {
		return new DropboxAuthenticationBean_(context);
	}

	public void rebind(Context context) {
		// Swapping the context also reruns init_, which keeps the inherited field in step.
		context_ = context;
		init_();
	}

	@Override
	public void fetchTokenInBackground(final Context context) {
		// The parent body runs on a BackgroundExecutor thread and this method returns at once,
		// which is why the parent's fetchInProgress flag is volatile.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The tag is kept to 23 characters, the most isLoggable accepts on older
					// Android releases, where longer tags throw.
					if (Log.isLoggable("DropboxAuthenticationBe", Log.INFO)) {
						final long startTime = System.currentTimeMillis();
						Log.i("DropboxAuthenticationBe", "Entering [void fetchTokenInBackground(android.content.Context) ]");
						try {
							// super is qualified with the outer class because this call sits
							// inside an anonymous Runnable.
							DropboxAuthenticationBean_.super.fetchTokenInBackground(context);
						} finally {
							final long timeSpent = System.currentTimeMillis() - startTime;
							// Logged in finally, so the exit line and duration appear even when
							// the parent throws.
							Log.i("DropboxAuthenticationBe", "Exiting [void fetchTokenInBackground(android.content.Context) ], duration in ms: " + timeSpent);
						}
					} else {
						DropboxAuthenticationBean_.super.fetchTokenInBackground(context);
					}
				} catch (final RuntimeException e) {
					// A RuntimeException from the fetch is logged here and not rethrown, so it
					// ends the background task. By then the parent's finally has already cleared
					// fetchInProgress.
					Log.e("DropboxAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void startAuthentication(final Fragment fragment) {
		// The check runs once per call; with INFO off, the parent runs without timing.
		if (Log.isLoggable("DropboxAuthenticationBe", Log.INFO)) {
			final long startTime = System.currentTimeMillis();
			Log.i("DropboxAuthenticationBe", "Entering [public void startAuthentication(android.support.v4.app.Fragment) ]");
			try {
				super.startAuthentication(fragment);
			} finally {
				final long timeSpent = System.currentTimeMillis() - startTime;
				Log.i("DropboxAuthenticationBe", "Exiting [public void startAuthentication(android.support.v4.app.Fragment) ], duration in ms: " + timeSpent);
			}
		} else {
			super.startAuthentication(fragment);
		}
	}

	@Override
	public void startAuthentication(final Activity activity) {
		if (Log.isLoggable("DropboxAuthenticationBe", Log.INFO)) {
			final long startTime = System.currentTimeMillis();
			Log.i("DropboxAuthenticationBe", "Entering [public void startAuthentication(android.app.Activity) ]");
			try {
				super.startAuthentication(activity);
			} finally {
				final long timeSpent = System.currentTimeMillis() - startTime;
				Log.i("DropboxAuthenticationBe", "Exiting [public void startAuthentication(android.app.Activity) ], duration in ms: " + timeSpent);
			}
		} else {
			super.startAuthentication(activity);
		}
	}

	/**
	 * Widens the parent's protected method to public and wraps it the same way.
	 */
	@Override
	public boolean isAuthenticationSuccessful() {
		if (Log.isLoggable("DropboxAuthenticationBe", Log.INFO)) {
			final long startTime = System.currentTimeMillis();
			Log.i("DropboxAuthenticationBe", "Entering [protected boolean isAuthenticationSuccessful() ]");
			try {
				// The finally runs after the parent's result is computed, so the exit log comes
				// after the real check.
				return super.isAuthenticationSuccessful();
			} finally {
				final long timeSpent = System.currentTimeMillis() - startTime;
				Log.i("DropboxAuthenticationBe", "Exiting [protected boolean isAuthenticationSuccessful() ], duration in ms: " + timeSpent);
			}
		} else {
			return super.isAuthenticationSuccessful();
		}
	}

	/**
	 * Also public here. Every new API the parent builds, including the one after a stored sign-in,
	 * passes through this logging.
	 */
	@Override
	public DropboxAPI<AndroidAuthSession> newAuthenticateUserApi() {
		if (Log.isLoggable("DropboxAuthenticationBe", Log.INFO)) {
			final long startTime = System.currentTimeMillis();
			Log.i("DropboxAuthenticationBe", "Entering [protected DropboxAPI<com.dropbox.client2.android.AndroidAuthSession> newAuthenticateUserApi() ]");
			try {
				return super.newAuthenticateUserApi();
			} finally {
				final long timeSpent = System.currentTimeMillis() - startTime;
				Log.i("DropboxAuthenticationBe", "Exiting [protected DropboxAPI<com.dropbox.client2.android.AndroidAuthSession> newAuthenticateUserApi() ], duration in ms: " + timeSpent);
			}
		} else {
			return super.newAuthenticateUserApi();
		}
	}

	/**
	 * The parent's call to fetchTokenInBackground goes to the override above, so onStart returns
	 * before the fetch finishes.
	 */
	@Override
	public void onStart() {
		if (Log.isLoggable("DropboxAuthenticationBe", Log.INFO)) {
			final long startTime = System.currentTimeMillis();
			Log.i("DropboxAuthenticationBe", "Entering [public void onStart() ]");
			try {
				super.onStart();
			} finally {
				final long timeSpent = System.currentTimeMillis() - startTime;
				Log.i("DropboxAuthenticationBe", "Exiting [public void onStart() ], duration in ms: " + timeSpent);
			}
		} else {
			super.onStart();
		}
	}

	@Override
	public void release() {
		if (Log.isLoggable("DropboxAuthenticationBe", Log.INFO)) {
			final long startTime = System.currentTimeMillis();
			Log.i("DropboxAuthenticationBe", "Entering [public void release() ]");
			try {
				super.release();
			} finally {
				final long timeSpent = System.currentTimeMillis() - startTime;
				Log.i("DropboxAuthenticationBe", "Exiting [public void release() ], duration in ms: " + timeSpent);
			}
		} else {
			super.release();
		}
	}
}
