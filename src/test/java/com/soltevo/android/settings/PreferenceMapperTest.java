/*
 * Checks PreferenceMapper's string form of lists and of account-folder strings, using round trips
 * and fixed examples.
 */
package com.soltevo.android.settings;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceMapperTest {

    @Test
    public void listsSurviveTheRoundTripAndEmptyPartsAreDropped() {
        // 3, 7 and 12 come back as the same list in the same order after the round trip.
        String stored = PreferenceMapper.toPreferenceString(Arrays.asList(3L, 7L, 12L));
        assertEquals(Arrays.asList(3L, 7L, 12L), PreferenceMapper.toLongList(stored));
        // An empty string gives an empty list, not a list holding one empty string.
        assertEquals(Collections.emptyList(), PreferenceMapper.toStringList(""));
        // Only the two paths come back, so any empty parts between them are dropped.
        assertEquals(Arrays.asList("/DCIM", "/Pictures"),
                PreferenceMapper.toStringList("/DCIM=#;;#==!=#;;#==!/Pictures"));
    }

    @Test
    public void accountFolderStringsSplitIntoIdAndFolder() {
        // "12==AAB=F/Photos" splits into the account id 12 and the folder "/Photos".
        assertEquals(12L, PreferenceMapper.getAccountId("12==AAB=F/Photos"));
        assertEquals("/Photos", PreferenceMapper.getFolder("12==AAB=F/Photos"));
    }
}
