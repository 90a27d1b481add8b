/*
 * Stand-in for Google Play Billing (billing is not rebuilt here; see BillingClient):
 * told of the purchases that a billing flow delivered.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
