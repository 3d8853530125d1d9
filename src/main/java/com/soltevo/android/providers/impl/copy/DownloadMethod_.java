/*
 * Subclass of the download method that optionally traces its calls. Instances come from
 * getInstance_, which keeps the given context, and rebind replaces it. cancel and execute each log
 * entry, exit and elapsed milliseconds when info logging is enabled for the tag, and otherwise
 * call the superclass directly.
 */
package com.soltevo.android.providers.impl.copy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.request.RequestStatus;

import java.io.File;

public final class DownloadMethod_
    extends DownloadMethod {

  private Context context_;

  private DownloadMethod_(Context context) {
    context_ = context;
    init_();
  }

  public void afterSetContentView_() {
    if (!(context_ instanceof Activity)) {
    }
  }

  /**
   * Throws ClassCastException if the stored context is not an activity.
   */
  public View findViewById(int id) {
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity activity = ((Activity) context_);
    }
  }

  public static DownloadMethod_ getInstance_(Context context) {
    return new DownloadMethod_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  public void cancel() {
    // 4 is Log.INFO; when it is off, no timing is done.
    if (Log.isLoggable("DownloadMethod", 4)) {
      Log.i("DownloadMethod", "Entering [public void cancel() ]");

      long startTime = System.currentTimeMillis();
      try {
        super.cancel();
      } finally {
        long duration = System.currentTimeMillis() - startTime;
        Log.i("DownloadMethod", "Exiting [public void cancel() ], duration in ms: " + duration);
      }
      return;
    }
    super.cancel();
  }

  @Override
  public RequestStatus execute(Context context, RemoteEntry remoteEntry, Account account, File localEntry) {
    if (Log.isLoggable("DownloadMethod", 4)) {
      Log.i("DownloadMethod", "Entering [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ]");

      long startTime = System.currentTimeMillis();
      try {
        // The superclass's status is returned from inside try, and finally still logs the exit and
        // duration before the method leaves.
        return super.execute(context, remoteEntry, account, localEntry);
      } finally {
        // For example, an execute that starts at 5000 ms and returns at 9200 ms logs 4200.
        long duration = System.currentTimeMillis() - startTime;
        Log.i("DownloadMethod", "Exiting [public com.soltevo.android.providers.methods.request.RequestStatus execute(android.content.Context, com.soltevo.android.database.dao.RemoteEntry, com.soltevo.android.database.dao.Account, java.io.File) ], duration in ms: " + duration);
      }
    }
    return super.execute(context, remoteEntry, account, localEntry);
  }

}
