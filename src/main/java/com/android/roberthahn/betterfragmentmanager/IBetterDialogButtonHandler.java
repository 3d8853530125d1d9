package com.android.roberthahn.betterfragmentmanager;

import android.content.Intent;

/**
 * Implemented by components that receive the results of button presses in a {@link BetterDialogFragment} they have shown.
 *
 * @see BetterDialogFragment
 */
interface IBetterDialogButtonHandler {
    /**
     * buttonId is an AlertDialog button constant or a list position.
     */
    void onDialogButtonPressed(final int dialogId, final int buttonId, final Intent data);
}
