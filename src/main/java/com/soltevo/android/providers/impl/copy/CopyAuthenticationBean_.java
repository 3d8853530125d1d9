/*
 * Subclass that adds optional call tracing and background dispatch to the authentication bean. The
 * private constructor is reached through getInstance_, which keeps the context and copies it into
 * the inherited context field; rebind swaps it later. Each traced method logs entry, exit and
 * elapsed milliseconds around the superclass call when info logging is enabled for the tag, and
 * otherwise calls straight through. onActivityResult is handed to the background executor, so its
 * caller returns at once.
 */
package com.soltevo.android.providers.impl.copy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class CopyAuthenticationBean_ extends CopyAuthenticationBean {
  private Context context_;

  private CopyAuthenticationBean_(Context context) {
    context_ = context;
    init_();
  }

  public void afterSetContentView_() {
    if (!(context_ instanceof Activity)) {
    }
  }

  /**
   * Casts the stored context, so it throws ClassCastException when the bean was built with a
   * non-activity context.
   */
  public View findViewById(int id) {
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity activity = ((Activity) context_);
    }
    // Keeps the inherited field in step with context_, which is why rebind runs init_ again after
    // replacing it.
    context = context_;
  }

  public static CopyAuthenticationBean_ getInstance_(Context context) {
    return new CopyAuthenticationBean_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void startAuthentication(Fragment fragment) {
    // Level 4 is Log.INFO; when that level is off for the tag, the method skips timing entirely.
    if (Log.isLoggable("CopyAuthenticationBean", 4)) {
      Log.i("CopyAuthenticationBean", "Entering [public void startAuthentication(android.support.v4.app.Fragment) ]");

      long startTime = System.currentTimeMillis();
      try {
        super.startAuthentication(fragment);
      } finally {
        // In finally so the exit line and duration are logged even if the call throws; for
        // example, a start at 1000 ms and an end at 1250 ms logs 250.
        long duration = System.currentTimeMillis() - startTime;
        Log.i("CopyAuthenticationBean", "Exiting [public void startAuthentication(android.support.v4.app.Fragment) ], duration in ms: " + duration);
      }
      return;
    }
    super.startAuthentication(fragment);
  }

  @Override
  public void startAuthentication(Activity activity) {
    if (Log.isLoggable("CopyAuthenticationBean", 4)) {
      Log.i("CopyAuthenticationBean", "Entering [public void startAuthentication(android.app.Activity) ]");

      long startTime = System.currentTimeMillis();
      try {
        super.startAuthentication(activity);
      } finally {
        long duration = System.currentTimeMillis() - startTime;
        Log.i("CopyAuthenticationBean", "Exiting [public void startAuthentication(android.app.Activity) ], duration in ms: " + duration);
      }
      return;
    }
    super.startAuthentication(activity);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // The result handling, with its network and database work, runs off the calling thread, and
    // this method gives the caller no completion signal.
    BackgroundExecutor.execute(new Runnable() {

      @Override
      public void run() {
        try {
          if (Log.isLoggable("CopyAuthenticationBean", 4)) {
            Log.i("CopyAuthenticationBean", "Entering [public void onActivityResult(int, int, android.content.Intent) ]");

            long startTime = System.currentTimeMillis();
            try {
              CopyAuthenticationBean_.super.onActivityResult(requestCode, resultCode, data);
            } finally {
              long duration = System.currentTimeMillis() - startTime;
              Log.i("CopyAuthenticationBean", "Exiting [public void onActivityResult(int, int, android.content.Intent) ], duration in ms: " + duration);
            }
            return;
          }
          CopyAuthenticationBean_.super.onActivityResult(requestCode, resultCode, data);
        } catch (RuntimeException e) {
          // A runtime exception from the work is logged and dropped here rather than escaping the
          // executor's thread.
          Log.e("CopyAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }

    }
    );
  }

  @Override
  public void release() {
    if (Log.isLoggable("CopyAuthenticationBean", 4)) {
      Log.i("CopyAuthenticationBean", "Entering [public void release() ]");

      long startTime = System.currentTimeMillis();
      try {
        super.release();
      } finally {
        long duration = System.currentTimeMillis() - startTime;
        Log.i("CopyAuthenticationBean", "Exiting [public void release() ], duration in ms: " + duration);
      }
      return;
    }
    super.release();
  }

}
