/*
 * Starts the whole app through AppRunner and checks its first screen (side-menu rows, the provider
 * overview grid) and its running service.
 */
package com.soltevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.soltevo.android.database.DaoHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theAppStartsWithItsSideMenuTheProviderOverviewAndItsServices() {
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();

        List<String> rows = runner.sideMenu();
        assertTrue(rows.toString(), rows.contains("Manage accounts") && rows.contains("Settings"));
        // The provider overview grid is expected to list ten providers.
        assertEquals(10, ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount());
        // AppRunner.idle creates each started service and keys it by class name, so this key shows
        // CloudiiService_ was started.
        assertTrue(runner.services.containsKey(CloudiiService_.class.getName()));
        // the service creates the device-storage account on its first start
        assertTrue(DaoHelper.getAccountDao().count() > 0);
    }
}
