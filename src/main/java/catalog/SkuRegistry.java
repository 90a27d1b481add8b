/*
 * Fixed list of the products the game can buy, each with the billing type that GoogleBillingUtil
 * uses for it.
 */
package catalog;

import com.android.vending.billing.GoogleBillingUtil;

import java.util.Arrays;
import java.util.List;

import billing.SkuInfo;

/**
 * The store catalogue. The index that the game passes to buyGoods is a position in this list.
 */
public abstract class SkuRegistry {
    /**
     * Order matters: the tests buy index 0, 1 and 2 as the no-ads, coins and weekly items, so
     * inserting an entry shifts every later index.
     */
    public static final List<SkuInfo> skus = Arrays.asList(
            new SkuInfo("noads", GoogleBillingUtil.BILLING_TYPE_INAPP),
            new SkuInfo("coins_pack", GoogleBillingUtil.BILLING_TYPE_INAPP),
            new SkuInfo("vip_weekly", GoogleBillingUtil.BILLING_TYPE_SUBS)
    );
}
