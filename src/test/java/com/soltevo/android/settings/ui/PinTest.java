/*
 * Checks the PIN lock: setting a PIN in the settings, being asked for it again after time in the
 * background, and refusing a wrong PIN or a cancel. openPad takes the intent the main activity
 * started for a result and builds the PIN activity from it. type presses digit buttons, and answer
 * hands the pad's result back to the main activity. comeBackLater stops and restarts the activity
 * with the last correct entry time reset to 0, so that the next resume asks for the PIN again.
 */
package com.soltevo.android.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.PINActivity;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private AppRunner runner;
    private MainActivity_ activity;
    private ShadowActivity.IntentForResult asked;
    private PINActivity pad;

    /** Opens the PIN pad that the app asked for. */
    private void openPad() {
        // Each call uses up the next started-for-result intent, so it must come after the app has
        // asked for the pad.
        asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PINActivity.class.getName(), asked.intent.getComponent().getClassName());
        pad = Robolectric.buildActivity(PINActivity.class, asked.intent).setup().get();
    }

    private void type(String digits) {
        int[] buttons = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character into an index, so '7' presses button7; only the
            // digits 0 to 9 are valid.
            pad.findViewById(buttons[digit - '0']).performClick();
        }
    }

    /** The pad closes and hands its answer to the screen that asked. */
    private void answer() {
        assertTrue(pad.isFinishing());
        // The pad's result code and intent are handed to the main activity, as the framework would
        // do when the pad closes.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        runner.idle();
    }

    /** The app goes to the background for longer than the PIN timeout and comes back. */
    private void comeBackLater() {
        runner.controller.pause().stop();
        // An entry time of 0 is done while the activity is stopped, so on resume the last correct
        // PIN looks older than the timeout.
        StartupApplication.getPref().pinCorrectlyEnteredAt().put(0L);
        runner.controller.restart().start().resume();
        runner.idle();
    }

    @Test
    public void aPinSetInSecurityIsAskedForAfterTheTimeoutAndAWrongOneOrCancelIsRefused() {
        runner = new AppRunner();
        activity = runner.start();
        runner.tapMenu(1008);
        // Settings row 3, then row 0, is the path to setting a PIN.
        runner.tapRow((ListView) activity.findViewById(R.id.list), 3);
        runner.tapRow((ListView) activity.findViewById(R.id.list), 0);
        openPad();
        type("1234");
        // The first entry only asks for the PIN again; the second matching entry sets it.
        assertEquals("Please enter PIN again.", ShadowToast.getTextOfLatestToast());
        type("1234");
        answer();
        assertTrue(StartupApplication.getPref().usePin().get());
        assertEquals("1234", StartupApplication.getPref().pinPassword().get());

        comeBackLater();
        openPad();
        type("4321");
        // A wrong PIN keeps the pad open and shows a toast.
        assertFalse(pad.isFinishing());
        assertEquals("Wrong PIN entered. Please try again.", ShadowToast.getTextOfLatestToast());
        type("1234");
        answer();
        assertFalse(activity.isFinishing());

        comeBackLater();
        openPad();
        pad.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
        answer();
        // A cancelled pad finishes the main activity.
        assertTrue(activity.isFinishing());
    }
}
