/*
 * Stand-in for Google Play Billing (billing is not rebuilt here; see BillingClient):
 * a product that the store lists.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    final String productType;
    private final String productId;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }
}
