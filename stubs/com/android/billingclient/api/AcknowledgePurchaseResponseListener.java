/*
 * Stand-in for Google Play Billing (billing is not rebuilt here; see BillingClient):
 * told when a purchase was acknowledged.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
