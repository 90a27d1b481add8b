/*
 * Stand-in for Google Play Billing (billing is not rebuilt here; see BillingClient):
 * told of the purchases held.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
