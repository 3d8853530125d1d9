/*
 * TimerTask that asks the LinkHelper instance to sync each time it runs.
 */
package com.soltevo.android;

import android.content.Context;
import android.util.Log;

import com.soltevo.android.links.LinkHelper;

import java.util.TimerTask;

public class LinkExecutionTimerTaskImpl
        extends TimerTask
{
    final private static String LOG_TAG = LinkExecutionTimerTaskImpl.class.getSimpleName();

    /**
     * Held for the task's lifetime and passed to every sync call.
     */
    private final Context context;

    public LinkExecutionTimerTaskImpl(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        Log.d(LOG_TAG, "Running synchronisation task.");
        LinkHelper.getInstance().sync(null, context);
    }
}
