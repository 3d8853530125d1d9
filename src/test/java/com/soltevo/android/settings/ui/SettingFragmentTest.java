/*
 * Checks the settings hub. It has seven rows; the first two open screens whose first row is
 * checked, and back returns to the hub. A row in the More screen flips the "press back twice"
 * preference, and a single back still returns to the hub. tap clicks a row, idles, and returns the
 * texts of the new list's first row.
 */
package com.soltevo.android.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;

import com.soltevo.android.AppRunner;
import com.soltevo.android.MainActivity_;
import com.soltevo.android.R;
import com.soltevo.android.StartupApplication;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private List<String> tap(AppRunner runner, MainActivity_ activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        runner.idle();
        // The list is looked up again, because the tapped row replaces the screen and the old view
        // is stale.
        list = (ListView) activity.findViewById(R.id.list);
        return AppRunner.texts(list.getAdapter().getView(0, null, list));
    }

    @Test
    public void theHubOpensEachScreenAndARowStoresItsSetting() {
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        runner.tapMenu(1008);
        ListView hub = (ListView) activity.findViewById(R.id.list);
        // The hub is expected to have 7 rows; the same count confirms the return to it below.
        assertEquals(7, hub.getAdapter().getCount());

        List<String> firstRows = Arrays.asList(
                activity.getString(R.string.setting_camera_upload_video),
                activity.getString(R.string.setting_download_folder));
        for (int position = 0; position < 2; position++) {
            assertEquals(firstRows.get(position), tap(runner, activity, position).get(0));
            // Popping back puts the hub back before the next position is tapped.
            activity.getSupportFragmentManager().popBackStackImmediate();
            runner.idle();
        }

        // More: the first row is "press back twice", stored in the preferences
        boolean before = StartupApplication.getPref().useBackButtonTwice().get();
        // Row 5 of the hub opens the More screen.
        tap(runner, activity, 5);
        ListView more = (ListView) activity.findViewById(R.id.list);
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        // Read straight after the click without idling, so the preference is expected to be stored
        // at once.
        assertNotEquals(before, StartupApplication.getPref().useBackButtonTwice().get());
        // once it is on, a single back still leaves a screen opened from another
        activity.onBackPressed();
        runner.idle();
        assertEquals(7, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }
}
