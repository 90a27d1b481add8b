/*
 * Stand-in for Google Play Billing (billing is not rebuilt here; see BillingClient):
 * told of the products listed.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
