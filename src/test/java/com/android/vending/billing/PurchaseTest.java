/*
 * Exercises buying through FennoTorSdk on GameTest's started game, with a test BillingClient whose
 * purchases count as paid only after setTestPurchasesPaid(true). Results are read from
 * ShadowFennoTorSdk.calls, where the native callbacks are recorded as text, and from the log.
 * userPurchases clears that record and waits for the asynchronous purchase query to answer.
 */
package com.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.fennotor.FennoTorSdk;
import com.fennotor.ShadowFennoTorSdk;

import org.cocos2dx.cpp.GameTest;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import catalog.SkuRegistry;

public class PurchaseTest extends GameTest {
    /**
     * Positions in SkuRegistry.skus; they must change together with that list.
     */
    private static final int NO_ADS = 0;
    private static final int COINS = 1;
    private static final int WEEKLY = 2;

    private String userPurchases() throws InterruptedException {
        ShadowFennoTorSdk.calls.clear();
        FennoTorSdk.getUserPurchases();
        // Polls up to 200 times, sleeping 10 ms and idling the main looper each time, which is
        // about two seconds, until a callback is recorded.
        for (int i = 0; i < 200 && ShadowFennoTorSdk.calls.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return ShadowFennoTorSdk.calls.get(0);
    }

    @Test
    public void anUnpaidBuyFails() throws Exception {
        start();

        FennoTorSdk.buyGoods(NO_ADS);
        idle();
        // An unpaid buy reports 0 together with the index.
        assertEquals(Collections.singletonList("BuyCallBack(0," + NO_ADS + ")"), ShadowFennoTorSdk.calls);
    }

    @Test
    public void aPaidInAppBuySucceedsAndIsTracked() throws Exception {
        BillingClient.setTestPurchasesPaid(true);
        start();

        FennoTorSdk.buyGoods(COINS);
        idle();
        assertEquals(Collections.singletonList("BuyCallBack(1," + COINS + ")"), ShadowFennoTorSdk.calls);
        // The paid buy also fires the tracking event whose token AdUnitIds maps to iap_success.
        assertTrue(logged("Adjust", "trackEvent YOUR_EVENT_TOKEN_7"));
        // The in-app buy leaves the query at -200, the same result the next test sees before its
        // subscription.
        assertEquals("GetUserPurchasesCallBack(-200)", userPurchases());
    }

    @Test
    public void aPaidSubscriptionIsBoughtAndThenReported() throws Exception {
        BillingClient.setTestPurchasesPaid(true);
        start();
        assertEquals("subs", SkuRegistry.skus.get(WEEKLY).getType());
        assertEquals("GetUserPurchasesCallBack(-200)", userPurchases());

        ShadowFennoTorSdk.calls.clear();
        FennoTorSdk.buyGoods(WEEKLY);
        idle();
        assertEquals(Collections.singletonList("BuyCallBack(1," + WEEKLY + ")"), ShadowFennoTorSdk.calls);
        // After the weekly subscription, the query reports 1 instead.
        assertEquals("GetUserPurchasesCallBack(1)", userPurchases());
    }

    @Test
    public void aProductThatTheStoreDidNotListFails() {
        BillingClient.setTestPurchasesPaid(true);
        start();
        List<Integer> failures = new ArrayList<>();
        GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseSuccess() {
            }

            @Override
            public void onPurchaseFail(int responseCode) {
                failures.add(responseCode);
            }

            @Override
            public void onPurchaseError() {
            }
        });

        // A product id missing from the catalogue reaches onPurchaseFail with -200 at once, since
        // no idle runs before the check.
        GoogleBillingUtil.getInstance().purchaseInApp(activity, "not_listed");
        assertEquals(List.of(-200), failures);
    }
}
