/*
 * Empty event class with no fields; receivers act on its type alone.
 */
package com.soltevo.android.transfers.ui.events;

public class StartTransfersEvent {
}
