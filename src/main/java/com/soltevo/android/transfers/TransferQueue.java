/*
 * Abstract base for a transfer queue. Subclasses supply the jobs, the counts and the finished,
 * stopped and canceled events, while this class owns one TransferExecutor and one
 * TransferEvaluator. start checks the network rules and whether work is already running, then
 * starts a worker thread. The worker calls back onCurrenJobCanceled or onCurrenJobCompleted, where
 * results are evaluated and saved. A job can be marked in pendingDeletions so that, when its
 * cancellation comes back, it is deleted instead of evaluated.
 */
package com.soltevo.android.transfers;

import android.content.Context;
import android.util.Log;

import com.soltevo.android.CloudiiService;
import com.soltevo.android.Utils;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.providers.methods.request.RequestStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class TransferQueue {
    private static final String LOG_TAG = TransferQueue.class.getSimpleName();

    /**
     * Returning null tells the executor the queue is empty and ends its loop.
     */
    protected abstract Transfer getNextJob();

    public abstract int getTransferCount();

    public abstract int getJobCount();

    protected abstract Object getFinishedEvent();

    protected abstract Object getStoppedEvent();

    protected abstract Object getCanceledEvent();

    private final TransferExecutor executor;

    private final TransferEvaluator evaluator;

    /**
     * Set when a cancel reaches a running executor, and cleared only in onCurrenJobCanceled.
     */
    private boolean canceling;

    /**
     * contains and remove use Transfer.equals to match the executor's job with the marked one.
     */
    private final List<Transfer> pendingDeletions;

    public TransferQueue() {
        executor = new TransferExecutor();
        evaluator = new TransferEvaluator();
        canceling = false;
        pendingDeletions = new ArrayList<Transfer>();
    }

    /**
     * Synchronized so two callers cannot both pass the isRunning check and start two threads.
     * Example: with Wi-Fi off and the mobile-network preference off, it returns without starting
     * anything.
     */
    public synchronized void start(Context pContext) {
        Log.d(LOG_TAG, "Start called");

        if (!Utils.isWifiConnected(pContext) && !CloudiiService.getPreferences().useMobileNetwork().get()) {
            Log.d(LOG_TAG, "Not connected to WIFI network.");
            return;
        }

        if (executor.isRunning()) {
            Log.d(LOG_TAG, "Already running.");
            return;
        }

        Log.d(LOG_TAG, "Start execution.");
        execute(pContext);
    }

    /**
     * Does nothing while idle; otherwise the current job runs to its end.
     */
    public void stopAfterCurrentJob() {
        if (executor.isRunning()) {
            executor.stop();
        }
    }

    public void cancelAndStop() {
        if (executor.isRunning()) {
            // stop comes before cancel, so the loop takes no further job after the canceled one
            // returns.
            executor.stop();
            cancelCurrentJob();
        }
    }

    public Transfer getCurrentJob() {
        return executor.getCurrentJob();
    }

    public void cancelCurrentJob() {
        if (executor.isRunning()) {
            canceling = true;
            executor.cancel();
        } else {
            // With nothing running, the canceled event is posted at once.
            EventBus.getDefault().post(getCanceledEvent());
        }
    }

    void onCurrenJobCanceled(Transfer pCurrentTransfer) {
        boolean deleted = false;
        if (pendingDeletions.contains(pCurrentTransfer)) {
            pendingDeletions.remove(pCurrentTransfer);
            pCurrentTransfer.delete();
            deleted = true;
        }
        canceling = false;

        if (!deleted) {
            // Evaluating a CANCELED result sets retries to the limit, and the record is saved; a
            // deleted job is not saved.
            onCurrenJobCompleted(pCurrentTransfer, RequestStatus.CANCELED);
        }
        EventBus.getDefault().post(getCanceledEvent());
        Log.i(LOG_TAG, "CancelEvent sent.");
    }

    public boolean isCanceling() {
        return canceling;
    }

    void onCurrenJobCompleted(Transfer pCurrentTransfer,
            RequestStatus pResultCode) {
        // Evaluates first, so the saved record holds the new done flag, error reason and retries.
        evaluator.evaluate(pCurrentTransfer, pResultCode);
        DaoHelper.save(pCurrentTransfer, pCurrentTransfer.getId());
    }

    public boolean isRunning() {
        // Also checks the executor for null, unlike the other methods.
        return executor != null && executor.isRunning();
    }

    protected void execute(Context pContext) {
        // run() reads the context and the queue, so both are set before the thread starts.
        executor.setContext(pContext);
        executor.setRequestManager(this);
        // Marked before its thread starts, so a start() that comes before the thread has taken its
        // first job starts no second one.
        executor.setRunning(true);
        // Each start makes a new Thread around the same executor object.
        new Thread(executor).start();
    }

    public void cancelAndDeleteCurrentJob() {
        // getCurrentJob returns null while idle; then nothing is marked and cancelCurrentJob just
        // posts the canceled event.
        Transfer current = getCurrentJob();
        if ( current != null && !pendingDeletions.contains(current)) {
            pendingDeletions.add(current);
        }
        cancelCurrentJob();
    }

}
