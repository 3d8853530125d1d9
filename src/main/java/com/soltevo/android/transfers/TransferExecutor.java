/*
 * Worker that runs transfers one at a time on its own thread until its TransferQueue has no job
 * left, stop() was called, or Wi-Fi drops during a job that started on Wi-Fi. For each job it
 * looks up the provider, runs that provider's download or upload method, posts EventBus events,
 * and passes the result back to the queue, which evaluates and saves it. setContext and
 * setRequestManager must be called before run; TransferQueue.execute does this. The static last
 * ids and progress values are shared by all instances and are fed by the onEvent handlers, which
 * receive events because the constructor registers with the default EventBus.
 */
package com.soltevo.android.transfers;

import android.content.Context;
import android.util.Log;

import com.soltevo.android.Utils;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.methods.ITransferMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.transfers.ui.events.DownloadFinishedEvent;
import com.soltevo.android.transfers.ui.events.DownloadProgressEvent;
import com.soltevo.android.transfers.ui.events.TransferStoppedDueToWifiDisconnected;
import com.soltevo.android.transfers.ui.events.UploadFinishedEvent;
import com.soltevo.android.transfers.ui.events.UploadProgressEvent;
import com.soltevo.android.ui.RefreshSideMenuEvent;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.Trace;

import de.greenrobot.event.EventBus;

import java.io.File;

@EBean
public class TransferExecutor implements Runnable {

    private static final String LOG_TAG = TransferExecutor.class
            .getSimpleName();

    /**
     * Checked only at the top of each loop pass, so a running job finishes before the loop exits;
     * the finally block sets it back to false.
     */
    private boolean stopped = false;

    /**
     * Read and written while holding this object's lock, so the queue's thread and the worker
     * thread see the same value.
     */
    private Boolean running = false;

    private Transfer currentTransferJob;

    /**
     * Current request will be used if the current job has to be canceled
     */
    private volatile ITransferMethod currentRequest = null;

    /**
     * -1 means no download is running; it also filters which progress events are counted.
     */
    private static Long lastDownloadRemoteId = -1L;

    private static int lastDownloadProgress = -1;

    private static Long lastUploadRemoteId = -1L;

    private static int lastUploadProgress = -1;

    private Context context;

    private TransferQueue requestManager;

    public TransferExecutor() {
        currentTransferJob = null;

        EventBus.getDefault().register(this);
    }

    @Override
    @Trace
    public void run() {
        boolean isConnected;

        try {
            while (true) {
                EventBus.getDefault().post(new RefreshSideMenuEvent());
                // Wi-Fi state is recorded before the job so it can be compared after the job.
                isConnected = Utils.isWifiConnected(context);

                if (stopped) {
                    return;
                }

                // No further job is taken once stop() has set the flag.
                setCurrentTransferJob(getRequestManager().getNextJob());
                // getCurrentTransferJob throws when the job is null, so an empty queue leaves the
                // loop through the IllegalStateException catch; the return below is not reached.
                if (getCurrentTransferJob() == null) {
                    // end here
                    return;
                }

                synchronized (this) {
                    running = true;
                    EventBus.getDefault().post(new TransferStartedEvent());
                }

                int serviceId = getCurrentTransferJob().getProviderId();
                Provider service = ProviderManager.getInstance()
                        .getProviderById(serviceId);
                
                RemoteEntry remoteEntry = getCurrentTransferJob().getRemoteEntry();
                File localEntry = new File(getCurrentTransferJob().getLocalEntry());

                if (getCurrentTransferJob().getDownload()) {
                    Log.d(LOG_TAG, String.format("Downloading '%s'. Retries: %d", getCurrentTransferJob()
                            .getRemoteEntry().getName(), getCurrentTransferJob()
                            .getRetries()));
                    // Kept in the volatile field while execute runs, so cancel() on another thread
                    // can reach the method.
                    currentRequest = service.getDownloadMethod();
                    // From here, only progress events for this remote id update
                    // lastDownloadProgress.
                    lastDownloadRemoteId = getCurrentTransferJob()
                            .getRemoteEntryId();
                } else {
                    File toBeUploaded = new File(getCurrentTransferJob().getLocalEntry());
                    Log.d(LOG_TAG, String.format("Uploading '%s'. Retries: %d", toBeUploaded.getName(), getCurrentTransferJob()
                            .getRetries()));

                    currentRequest = service.getUploadMethod();
                    lastUploadRemoteId = getCurrentTransferJob()
                            .getRemoteEntryId();
                }
                
                // Blocks this thread until the provider method returns a status.
                RequestStatus requestResult = currentRequest.execute(context,
                        remoteEntry,
                        getCurrentTransferJob().getAccount(), localEntry);
                // Cleared after the call, so a later cancel() has nothing to cancel.
                currentRequest = null;

                EventBus.getDefault().post(new RefreshSideMenuEvent());
                // If the job started on Wi-Fi and Wi-Fi is now gone, the result is not passed to
                // the queue, so this Transfer is neither evaluated nor saved. The finish event
                // still goes out, as CANCELED for downloads, and the loop stops through the
                // stopped flag.
                if (isConnected) {
                    if (!Utils.isWifiConnected(context)) {
                        if (getCurrentTransferJob().getDownload()) {
                            EventBus.getDefault().post(
                                    new DownloadFinishedEvent(remoteEntry
                                            .getId(), RequestStatus.CANCELED));
                        } else {
                            EventBus.getDefault().post(
                                    new UploadFinishedEvent());
                        }
                        lastDownloadRemoteId = -1L;
                        lastUploadRemoteId = -1L;
                        stopped = true;
                        EventBus.getDefault().post(
                                new TransferStoppedDueToWifiDisconnected());
                        return;
                    }
                }

                // Job is done. This event sends the update with the status.
                if (getCurrentTransferJob().getDownload()) {
                    lastDownloadRemoteId = -1L;
                    EventBus.getDefault().post(
                            new DownloadFinishedEvent(remoteEntry.getId(),
                                    requestResult));
                    
                    Log.d(LOG_TAG, "Download finished with: " + requestResult);
                } else {
                    lastUploadRemoteId = -1L;
                    EventBus.getDefault().post(new UploadFinishedEvent());
                    
                    Log.d(LOG_TAG, "Upload finished with: " + requestResult);
                }

                // CANCELED results go through the cancel path, which may delete a job marked for
                // deletion; all other results are evaluated and saved.
                if (requestResult == RequestStatus.CANCELED) {
                    getRequestManager().onCurrenJobCanceled(
                            getCurrentTransferJob());
                } else {
                    getRequestManager().onCurrenJobCompleted(
                            getCurrentTransferJob(), requestResult);
                }

            }
        } catch (IllegalStateException ex) {
            // Thrown by getCurrentTransferJob() when there is no job left
        } finally {
            // Runs on every exit from the loop: stop, empty queue, Wi-Fi loss, or an exception.
            Transfer transfer = null;
            synchronized (this) {
                running = false;   
            }
            // This catch is needed because getCurrentTransferJob throws when no job is set.
            try {
                transfer = getCurrentTransferJob();
            } catch (Exception e) {
            }

            // Example: an empty queue with no stop request leaves transfer null, so the finished
            // event is posted. After a stop, the stopped event is posted and the flag is cleared
            // so a later start runs again. A runtime exception with a job still set posts neither.
            if (!stopped && transfer == null) {
                // In case no more jobs, notify finished event
                EventBus.getDefault().post(getRequestManager().getFinishedEvent());
            } else {
                // In case everything is stopped notify stopped event and reset
                // stop event
                if (stopped) {
                    stopped = false;
                    EventBus.getDefault().post(getRequestManager().getStoppedEvent());
                }
            }
        }

        
    }

    public static int getLastDownloadProgress() {
        // Returns -1 while no download id is set, even if an older progress value is still stored.
        if (lastDownloadRemoteId == null || -1 == lastDownloadRemoteId) {
            return -1;
        }
        return lastDownloadProgress;
    }

    /**
     * EventBus calls this for each posted DownloadProgressEvent; events for any other remote id
     * are ignored.
     */
    public void onEvent(DownloadProgressEvent event) {
        if (lastDownloadRemoteId == null
                || event.getRemoteId() != lastDownloadRemoteId) {
            return;
        }
        double total = event.getTotal();
        // Dividing by a double keeps the fraction: 512 of 2048 gives 0.25, which becomes 25.
        lastDownloadProgress = (int) ((event.getProgress() / total) * 100);
    }

    public static int getLastUploadProgress() {
        if (lastUploadRemoteId == null || -1 == lastUploadRemoteId) {
            return -1;
        }
        return lastUploadProgress;
    }

    /**
     * Unlike downloads, no remote id is checked here: every upload progress event updates the
     * value.
     */
    public void onEvent(UploadProgressEvent event) {
        double total = event.getTotal();
        lastUploadProgress = (int) ((event.getProgress() / total) * 100);
    }

    @Trace
    void stop() {
        // Only sets the flag; the job that is running continues to its end.
        stopped = true;
    }

    /**
     * Returns null while idle or before the first job, whereas getCurrentTransferJob throws instead.
     */
    public synchronized Transfer getCurrentJob() {
        // Reads the flag under the same lock that run() uses when it sets the flag.
        if ( !running ) {
            return null;
        }
        return currentTransferJob;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * TransferQueue.execute calls this before starting the thread.
     */
    synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Cancels execution of current job. (Will finally trigger the RequestStatus.CANCELED event)
     */
    @Trace
    public void cancel() {
        // currentRequest is set only while a job's method runs, so it is checked along with running.
        ITransferMethod request = currentRequest;
        if (isRunning() && request != null) {
            // If the method then returns CANCELED, run() passes the job to onCurrenJobCanceled.
            request.cancel();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public TransferQueue getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(TransferQueue requestManager) {
        this.requestManager = requestManager;
    }

    public Transfer getCurrentTransferJob() throws IllegalStateException {
        // run() relies on this exception to leave its loop when the queue is empty.
        if (currentTransferJob == null) {
            throw new IllegalStateException();
        }
        return currentTransferJob;
    }

    public void setCurrentTransferJob(Transfer currentTransferJob) {
        this.currentTransferJob = currentTransferJob;
    }

    /**
     * Unboxes the static Long; the value is -1 while no download is running.
     */
    public static long getLastDownloadRemoteId() {
        return lastDownloadRemoteId;
    }
}
