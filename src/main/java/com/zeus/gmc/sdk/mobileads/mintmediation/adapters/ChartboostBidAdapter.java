/*
 * Supplies the bidding layer with a token for Chartboost, which is always the fixed string
 * "chartboost" whatever context or extras are passed.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.mintmediation.bid.BidAdapter;

import java.util.Map;

public class ChartboostBidAdapter extends BidAdapter {
    @Override
    public String getBiddingToken(Context context, Map<String, Object> extrasParams) {
        return "chartboost";
    }
}
