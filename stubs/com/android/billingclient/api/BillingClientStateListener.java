/*
 * Stand-in for Google Play Billing (billing is not rebuilt here; see BillingClient):
 * told when the connection is made.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
