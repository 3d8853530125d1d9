/*
 * Checks that a boot-completed broadcast makes the app start CloudiiService_ and then
 * PushReceiveService_, read back from Robolectric's record of started services.
 */
package com.soltevo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soltevo.android.onlinebackup.PushReceiveService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    @Test
    public void theBootBroadcastStartsBothServicesInTheRunningProcess() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the receivers on the main looper before the started services are read.
        ShadowLooper.idleMainLooper();

        // Started intents come back in start order, so these two asserts also fix the order:
        // CloudiiService_ first.
        assertEquals(CloudiiService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PushReceiveService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
