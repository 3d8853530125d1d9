/*
 * Subclass of WebDavAuthenticationBean that keeps the Context it was obtained with and copies it
 * into the inherited context field, both when getInstance_ creates it and when rebind hands it a
 * new Context. Its fetchInBackground override runs the superclass's fetchInBackground on
 * BackgroundExecutor, so the caller returns at once. When INFO logging is enabled for the tag, the
 * call is wrapped in entry and exit log lines that report its duration.
 */
package com.soltevo.android.providers.impl.webdav;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class WebDavAuthenticationBean_ extends WebDavAuthenticationBean {
  private Context hostContext;

  private WebDavAuthenticationBean_(Context context) {
    hostContext = context;
    init_();
  }

  public void afterSetContentView_() {
    if (hostContext instanceof Activity) {
    }
  }

  /**
   * Works only when the host context is an Activity; any other Context fails the cast with a
   * ClassCastException.
   */
  public View findViewById(int id) {
    Activity activity = ((Activity) hostContext);
    return activity.findViewById(id);
  }

  private void init_() {
    if ((hostContext instanceof Activity)) {
      {
        Activity activity = ((Activity) hostContext);
      }
    }
    this.context = hostContext;
  }

  public static WebDavAuthenticationBean_ getInstance_(Context context) {
    return new WebDavAuthenticationBean_(context);
  }

  /**
   * Use when the bean outlives its Context, so the inherited context field points at the new one.
   */
  public void rebind(Context context) {
    hostContext = context;
    init_();
  }

  @Override
  public void fetchInBackground(final com.soltevo.android.providers.impl.webdav.WebDavLoginEvent params) {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        // A RuntimeException from the superclass is only logged by the catch below and never
        // reaches the caller, which has already returned.
        try {
          if (Log.isLoggable("BaseWebDavAuthenticatio", Log.INFO)) {
            long startTime_ = System.currentTimeMillis();
            Log.i("BaseWebDavAuthenticatio", "Entering [public void fetchInBackground(com.soltevo.android.providers.impl.webdav.WebDavLoginEvent) ]");
            try {
              WebDavAuthenticationBean_.super.fetchInBackground(params);
            } finally {
                        // The finally block logs the duration even when the superclass throws.
                        long endTime_ = System.currentTimeMillis();
                        long duration_ = endTime_ - startTime_;
                        Log.i("BaseWebDavAuthenticatio", "Exiting [public void fetchInBackground(com.soltevo.android.providers.impl.webdav.WebDavLoginEvent) ], duration in ms: " + duration_);
                    }
          } else {
            WebDavAuthenticationBean_.super.fetchInBackground(params);
          }
        } catch (RuntimeException e) {
          Log.e("WebDavAuthenticationBean_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }
}
