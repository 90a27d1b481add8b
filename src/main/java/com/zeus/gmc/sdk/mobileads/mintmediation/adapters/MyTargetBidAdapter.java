/*
 * Supplies MyTarget bidding: the token comes from MyTargetManager, while bid execution and the
 * init-before-bid choice stay with BidAdapter.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;

import com.my.target.common.MyTargetManager;
import com.zeus.gmc.sdk.mobileads.mintmediation.bid.BidAdapter;
import com.zeus.gmc.sdk.mobileads.mintmediation.bid.BidCallback;

import java.util.Map;

public class MyTargetBidAdapter extends BidAdapter {
    public MyTargetBidAdapter() {

    }

    @Override
    public void executeBid(Context context, Map<String, Object> localParams, BidCallback callback) {
        super.executeBid(context, localParams, callback);
    }

    @Override
    public String getBiddingToken(Context context, Map<String, Object> localParams) {
        // The token is whatever MyTargetManager.getBidderToken returns for this context;
        // localParams is not used.
        return MyTargetManager.getBidderToken(context);
    }

    @Override
    public boolean initSDKBeforeBid() {
        return super.initSDKBeforeBid();
    }
}
