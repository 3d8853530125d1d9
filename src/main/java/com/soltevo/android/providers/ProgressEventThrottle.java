/*
 * Posts transfer progress to the default EventBus at most once per 700 ms window; calls that fall
 * inside the window are dropped, not queued.
 */
package com.soltevo.android.providers;

import com.soltevo.android.transfers.ui.events.DownloadProgressEvent;
import com.soltevo.android.transfers.ui.events.UploadProgressEvent;

import de.greenrobot.event.EventBus;

public class ProgressEventThrottle
{
    private static final long HOLD_FOR = 700;
    private long lastEvent = 0;

    public void sendProgressEvent(long remoteId, long progress, long to)
    {
        long current = System.currentTimeMillis();
        // Because lastEvent starts at 0, the first call always posts. After a post at t=1000, a
        // call at 1600 is dropped and one at 1701 posts.
        if (current - lastEvent > HOLD_FOR) {
            // A positive remoteId selects a download event; zero or a negative value, including
            // the -1 from the two-argument overload, selects an upload event.
            if (remoteId > 0)
                EventBus.getDefault().post( new DownloadProgressEvent( remoteId, progress, to ) );
            else
                EventBus.getDefault().post(new UploadProgressEvent(progress, to));
            lastEvent = System.currentTimeMillis();
        }
    }

    public void sendProgressEvent(long progress, long to)
    {
        sendProgressEvent(-1, progress, to);
    }
}
