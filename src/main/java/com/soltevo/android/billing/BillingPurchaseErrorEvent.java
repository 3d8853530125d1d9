package com.soltevo.android.billing;

/**
 * A purchase flow failed.
 */
public class BillingPurchaseErrorEvent {
}
