package com.android.roberthahn.betterfragmentmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Random;

/**
 * Used by {@link BetterFragment}, {@link BetterFragmentActivity}, and {@link BetterDialogFragment} to process results of user interaction with
 * a {@link BetterDialogFragment}.
 *
 * @see BetterDialogFragment
 * @see BetterFragmentActivity
 * @see BetterFragment
 */
final class BetterDialogBroadcastReceiver extends BroadcastReceiver {
    // Unique action ID - used by BroadcastReceiver to determine what to do with it
    protected static final String ACTION = "com.android.roberthahn.betterfragmentmanager.DIALOG_ACTION";
    // Different keys for values that will need to be handed back to the IBetterDialogButtonHandler
    protected static final String BUTTON_ID = "BROADCAST_BUTTON_KEY";
    protected static final String DIALOG_ID = "BROADCAST_DIALOG_KEY";
    protected static final String RECEIVER_ID = "BROADCAST_UNIQUE_KEY";
    // Used to handle the results of a dialogHandler's actions.
    private final IBetterDialogButtonHandler handler;
    // To determine if our currently-attached dialog sent this broadcast.
    private String receiverId;

    protected BetterDialogBroadcastReceiver(final IBetterDialogButtonHandler dialogHandler) {
        handler = dialogHandler;
        // Create a random instance ID so each component can tell its own broadcasts apart
        final byte[] unique = new byte[100];
        final Random random = new Random();
        random.nextBytes(unique);
        // The id only has to compare equal to the copy that travels through the dialog's arguments
        // and back in the broadcast, so any random bytes will do.
        receiverId = new String(unique);
    }

    /**
     * Get this receiver's unique ID
     *
     * @return The identifier for this receiver.
     */
    public String getId() {
        return receiverId;
    }

    /**
     * A component recreated from its saved state takes back the id that its dialogs still carry.
     */
    protected void restoreId(final Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(RECEIVER_ID)) {
            receiverId = savedInstanceState.getString(RECEIVER_ID);
        }
    }

    protected void saveId(final Bundle outState) {
        outState.putString(RECEIVER_ID, receiverId);
    }

    /**
     * Every registered receiver gets every DIALOG_ACTION broadcast, so the id check below is what
     * picks the one component that showed the dialog.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only broadcasts carrying a button id are dialog results
        if (intent.hasExtra(BUTTON_ID)) {
            // -1 is the fallback for a missing extra. A dialog id of -1 counts as missing below,
            // so a dialog shown under id -1 never delivers a result.
            final int buttonId = intent.getIntExtra(BUTTON_ID, -1);
            final int dialogId = intent.getIntExtra(DIALOG_ID, -1);
            final String callerId = intent.getStringExtra(RECEIVER_ID);
            // Only handle the event if it carries a dialog id and was meant for us.
            if ((dialogId != -1) && (getId().equals(callerId))) {
                // Clean up the extras before we hand it off
                intent.removeExtra(BUTTON_ID);
                // RECEIVER_ID stays in the intent. The handler gets the dialog's own result extras
                // plus that id.
                intent.removeExtra(DIALOG_ID);
                // Handle the intent
                handler.onDialogButtonPressed(dialogId, buttonId, intent);
            }
        }
    }

}
