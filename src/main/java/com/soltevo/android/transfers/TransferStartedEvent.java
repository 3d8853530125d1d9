/*
 * Event with no data, posted by TransferExecutor when a job begins.
 */
package com.soltevo.android.transfers;

public class TransferStartedEvent {
    public TransferStartedEvent() {
        super();
    }
}
