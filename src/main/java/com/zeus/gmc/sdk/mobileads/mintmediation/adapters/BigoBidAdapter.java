/*
 * Returns the Bigo SDK bidder token for bidding, ignoring the context and server extras, and
 * answers true to initSDKBeforeBid.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.mintmediation.bid.BidAdapter;

import java.util.Map;

import sg.bigo.ads.BigoAdSdk;

public class BigoBidAdapter extends BidAdapter {

    @Override
    public String getBiddingToken(Context context, Map<String, Object> serverExtras) {
        return BigoAdSdk.getBidderToken();
    }

    @Override
    public boolean initSDKBeforeBid() {
        return true;
    }
}
