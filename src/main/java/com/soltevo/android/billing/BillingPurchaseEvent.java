package com.soltevo.android.billing;

/**
 * A purchase flow ended: successful, or cancelled by the user.
 */
public class BillingPurchaseEvent {

    private final boolean successful;

    public BillingPurchaseEvent(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
