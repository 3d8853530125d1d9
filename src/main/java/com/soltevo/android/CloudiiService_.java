/*
 * Subclass of CloudiiService that fills the service's collaborator fields at creation and wraps
 * most superclass methods in optional entry and exit timing logs. onCreate first assigns
 * preferences, the notification manager and the helper and queue objects, then calls afterInject,
 * and only then runs the superclass onCreate. The event handlers and backupAllAccounts run the
 * superclass code on the caller's thread. updateTransferNotification is posted to a Handler, while
 * managePushSubscriptions and restoreOnlineBackup run on BackgroundExecutor, so these three return
 * before their work happens. IntentBuilder_ builds and sends the explicit Intent that starts this
 * service.
 */
package com.soltevo.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.soltevo.android.instantupload.InstantUploadHelper_;
import com.soltevo.android.onlinebackup.ui.OnlineBackupFlowControlBean_;
import com.soltevo.android.transfers.TransferStartedEvent;
import com.soltevo.android.transfers.impl.DownloadQueue_;
import com.soltevo.android.transfers.impl.UploadQueue_;
import com.soltevo.android.transfers.ui.events.DownloadCanceledEvent;
import com.soltevo.android.transfers.ui.events.DownloadProgressEvent;
import com.soltevo.android.transfers.ui.events.DownloadsFinishedEvent;
import com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent;
import com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected;
import com.soltevo.android.transfers.ui.events.UploadCanceledEvent;
import com.soltevo.android.transfers.ui.events.UploadProgressEvent;
import com.soltevo.android.transfers.ui.events.UploadsFinishedEvent;
import com.soltevo.android.transfers.ui.events.UploadsStoppedEvent;
import com.soltevo.android.upgrade.UpgradeHelper_;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class CloudiiService_
    extends CloudiiService
{

    /**
     * Created along with the instance, so it posts to the looper of the thread that constructs the
     * service, and Android creates services on the main thread. updateTransferNotification relies
     * on this handler to move its work onto that thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate() {
        // Log.isLoggable with tag CloudiiService at INFO decides whether the timing wrapper runs.
        // When it returns false, the same two calls run with no logging, so the two branches
        // differ only in log output.
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onCreate() ]"));
            try {
                // init_ must come before super.onCreate: the superclass fields it assigns, such as
                // nm and uploadBean, are not set by this class until then.
                init_();
                super.onCreate();
            } finally {
                // The finally block writes the exit line even when init_ or super.onCreate throws,
                // and the exception still propagates. Duration is a wall-clock difference in
                // milliseconds; for example, entry at 5000 and exit at 5042 logs 42.
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onCreate() ], duration in ms: "+ duration));
            }
        } else {
            init_();
            super.onCreate();
        }
    }

    /**
     * Assigns the superclass collaborators using this service as the Context. The upgrade, upload,
     * backup, download and instant-upload objects come from each type's getInstance_ rather than
     * from a constructor.
     */
    private void init_() {
        oldPreferences = new Preferences_(this);
        nm = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        upgradeHelper = UpgradeHelper_.getInstance_(this);
        uploadBean = UploadQueue_.getInstance_(this);
        onlineBackupBean = OnlineBackupFlowControlBean_.getInstance_(this);
        downloadBean = DownloadQueue_.getInstance_(this);
        instantUploadHelper = InstantUploadHelper_.getInstance_(this);
        // Called last, so every field assigned above is already set when the afterInject hook
        // runs.
        afterInject();
    }

    /**
     * Entry point for callers: CloudiiService_.intent(ctx).start() sends an explicit Intent for
     * this class.
     */
    public static CloudiiService_.IntentBuilder_ intent(Context context) {
        return new CloudiiService_.IntentBuilder_(context);
    }

    /**
     * Each onEvent wrapper forwards to the superclass overload for the same event type on the
     * calling thread. It adds entry and exit lines with a duration only when INFO logging is
     * enabled for the tag.
     */
    public void onEvent(final UploadsStoppedEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEvent(com.soltevo.android.transfers.ui.events.UploadsStoppedEvent) ]"));
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEvent(com.soltevo.android.transfers.ui.events.UploadsStoppedEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    public void onEvent(final UploadCanceledEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEvent(com.soltevo.android.transfers.ui.events.UploadCanceledEvent) ]"));
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEvent(com.soltevo.android.transfers.ui.events.UploadCanceledEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    public void onEvent(final TransferStartedEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEvent(com.soltevo.android.transfers.TransferStartedEvent) ]"));
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEvent(com.soltevo.android.transfers.TransferStartedEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    public void onEvent(final DownloadsStoppedEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEvent(com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent) ]"));
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEvent(com.soltevo.android.transfers.ui.events.DownloadsStoppedEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    /**
     * Returns at once. The superclass update runs later, when the handler's looper reaches the
     * posted Runnable, so the notification has not changed yet when this call returns. Repeated
     * calls queue repeated updates in the order they were posted.
     */
    public void updateTransferNotification() {
        {
            handler_.post(new Runnable() {


                public void run() {
                    try {
                        if (Log.isLoggable("CloudiiService", Log.INFO)) {
                            long now = System.currentTimeMillis();
                            Log.i("CloudiiService", ("Entering [public void updateTransferNotification() ]"));
                            try {
                                // CloudiiService_.super is needed to reach the service's
                                // superclass method from inside the anonymous Runnable, where
                                // plain super would refer to the Runnable's own superclass.
                                CloudiiService_.super.updateTransferNotification();
                            } finally {
                                long duration = (System.currentTimeMillis() - now);
                                Log.i("CloudiiService", ("Exiting [public void updateTransferNotification() ], duration in ms: "+ duration));
                            }
                        } else {
                            CloudiiService_.super.updateTransferNotification();
                        }
                    } catch (RuntimeException e) {
                        Log.e("CloudiiService_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }


            });
        }
    }

    /**
     * Called from init_, after all fields are assigned and before the superclass onCreate.
     */
    public void afterInject() {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [protected void afterInject() ]"));
            try {
                super.afterInject();
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [protected void afterInject() ], duration in ms: "+ duration));
            }
        } else {
            super.afterInject();
        }
    }

    /**
     * Unlike the deferred wrappers, this runs the backup on the calling thread and returns only
     * after the superclass method finishes.
     */
    public void backupAllAccounts() {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void backupAllAccounts() ]"));
            try {
                super.backupAllAccounts();
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void backupAllAccounts() ], duration in ms: "+ duration));
            }
        } else {
            super.backupAllAccounts();
        }
    }

    /**
     * Queued on BackgroundExecutor, so the caller returns immediately and the superclass work runs
     * off the calling thread.
     */
    public void managePushSubscriptions() {
        {
            BackgroundExecutor.execute(new Runnable() {


                public void run() {
                    try {
                        if (Log.isLoggable("CloudiiService", Log.INFO)) {
                            long now = System.currentTimeMillis();
                            Log.i("CloudiiService", ("Entering [public void managePushSubscriptions() ]"));
                            try {
                                CloudiiService_.super.managePushSubscriptions();
                            } finally {
                                long duration = (System.currentTimeMillis() - now);
                                Log.i("CloudiiService", ("Exiting [public void managePushSubscriptions() ], duration in ms: "+ duration));
                            }
                        } else {
                            CloudiiService_.super.managePushSubscriptions();
                        }
                    } catch (RuntimeException e) {
                        Log.e("CloudiiService_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }


            });
        }
    }

    public void onEvent(final UploadsFinishedEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEvent(com.soltevo.android.transfers.ui.events.UploadsFinishedEvent) ]"));
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEvent(com.soltevo.android.transfers.ui.events.UploadsFinishedEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    public void onEvent(final DownloadsFinishedEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEvent(com.soltevo.android.transfers.ui.events.DownloadsFinishedEvent) ]"));
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEvent(com.soltevo.android.transfers.ui.events.DownloadsFinishedEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    public void onEvent(final TransferStoppedDueToWifiDisconnected event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEvent(com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected) ]"));
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEvent(com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    /**
     * The progress wrappers forward the same way as the onEvent ones. The wrapper itself runs on
     * whichever thread invokes it and does no thread switching.
     */
    public void onEventMainThread(final UploadProgressEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEventMainThread(com.soltevo.android.transfers.ui.events.UploadProgressEvent) ]"));
            try {
                super.onEventMainThread(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEventMainThread(com.soltevo.android.transfers.ui.events.UploadProgressEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    public void onEvent(final DownloadCanceledEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEvent(com.soltevo.android.transfers.ui.events.DownloadCanceledEvent) ]"));
            try {
                super.onEvent(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEvent(com.soltevo.android.transfers.ui.events.DownloadCanceledEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEvent(event);
        }
    }

    public void onEventMainThread(final DownloadProgressEvent event) {
        if (Log.isLoggable("CloudiiService", Log.INFO)) {
            long now = System.currentTimeMillis();
            Log.i("CloudiiService", ("Entering [public void onEventMainThread(com.soltevo.android.transfers.ui.events.DownloadProgressEvent) ]"));
            try {
                super.onEventMainThread(event);
            } finally {
                long duration = (System.currentTimeMillis() - now);
                Log.i("CloudiiService", ("Exiting [public void onEventMainThread(com.soltevo.android.transfers.ui.events.DownloadProgressEvent) ], duration in ms: "+ duration));
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Runs the restore on BackgroundExecutor without the timing logs the other wrappers add. A
     * RuntimeException from the restore is logged and not rethrown, so callers get no failure
     * signal.
     */
    public void restoreOnlineBackup() {
        {
            BackgroundExecutor.execute(new Runnable() {


                public void run() {
                    try {
                        CloudiiService_.super.restoreOnlineBackup();
                    } catch (RuntimeException e) {
                        Log.e("CloudiiService_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }


            });
        }
    }

    /**
     * Wraps a single Intent. Every call to get returns the same instance, so flags set afterwards
     * also change an Intent that was already returned.
     */
    public static class IntentBuilder_ {

        /**
         * Kept only for start, which sends the Intent through this context.
         */
        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // Explicit component Intent naming this subclass, so the wrapped methods above run
            // rather than the bare superclass.
            intent_ = new Intent(context, CloudiiService_.class);
        }

        public Intent get() {
            return intent_;
        }

        public CloudiiService_.IntentBuilder_ flags(int flags) {
            // setFlags replaces all existing flags instead of adding to them; for example,
            // flags(A) followed by flags(B) leaves only B.
            intent_.setFlags(flags);
            return this;
        }

        /**
         * If the service is already running, Android delivers this Intent to the existing
         * instance, so onCreate and init_ run only when a new instance is created.
         */
        public void start() {
            context_.startService(intent_);
        }

    }

}
