package com.soltevo.android;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (`mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`) and prints
 * what its first screen shows: the side menu and the provider overview.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AppRunner runner = new AppRunner();
        MainActivity_ activity = runner.start();
        System.out.println("== Side menu");
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("  " + AppRunner.texts(menu.getAdapter().getView(i, null, menu)));
        }
        System.out.println("== Screen");
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("  " + AppRunner.texts(grid.getAdapter().getView(i, null, grid)));
        }
        System.out.println("== Services running: " + runner.services.keySet());
    }
}
