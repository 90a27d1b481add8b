/*
 * Stand-in for Google Play Billing (billing is not rebuilt here). It answers unpaid: a billing
 * flow ends in a purchase update with USER_CANCELED. Only a test's own call to
 * setTestPurchasesPaid(true) makes it deliver a purchase (PURCHASED, with a token, auto-renewing
 * for a subscription), which it then holds for the purchases query until it is consumed. Answers
 * come on the main looper, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static boolean testPurchasesPaid;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> held = new ArrayList<>();
    private boolean ready;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: whether a billing flow pays.
     */
    public static void setTestPurchasesPaid(boolean paid) {
        testPurchasesPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready and OK at once, unlike Play Billing, which binds to the Play Store service and can
        // fail; this stub never calls onBillingServiceDisconnected.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        // Details come back for every product asked for, unlike Play Billing, which answers only
        // for products the store lists.
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // With paying off, no purchase screen is shown and USER_CANCELED is returned; Play Billing
        // returns OK once its screen is shown.
        if (!testPurchasesPaid) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.USER_CANCELED);
        }
        List<Purchase> purchases = new ArrayList<>();
        for (ProductDetails details : params.productDetails) {
            Purchase purchase = new Purchase(details.getProductId(), details.productType, UUID.randomUUID().toString());
            held.add(purchase);
            purchases.add(purchase);
        }
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = find(params.purchaseToken);
        held.remove(purchase);
        int code = purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
        main.post(() -> consumeListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        int code = purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        main.post(() -> {
            List<Purchase> ofType = new ArrayList<>();
            for (Purchase purchase : held) {
                if (purchase.productType.equals(params.productType)) {
                    ofType.add(purchase);
                }
            }
            purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), ofType);
        });
    }

    private Purchase find(String purchaseToken) {
        for (Purchase purchase : held) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
