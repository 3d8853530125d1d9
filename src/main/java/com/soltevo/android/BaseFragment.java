/*
 * Base fragment that asks its host activity to rebuild the options menu when it is created, and
 * gives subclasses the shared preferences held by CloudiiService.
 */
package com.soltevo.android;

import android.os.Bundle;

import com.android.roberthahn.betterfragmentmanager.BetterFragment;
import com.soltevo.android.settings.CloudiiPreferences_;

public class BaseFragment extends BetterFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the activity rebuild its options menu, so menu items this fragment adds show up.
        getActivity().invalidateOptionsMenu();
    }

    public CloudiiPreferences_ preferences(){
        return CloudiiService.getPreferences();
    }
}
