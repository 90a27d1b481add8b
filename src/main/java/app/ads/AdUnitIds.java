/*
 * Holds fixed ad unit id lists for banners, interstitials and rewarded ads, three of each at
 * indexes 0 to 2, plus a shared map from event names to tokens.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

public abstract class AdUnitIds {
    public static final String[] bannerUnitIds = {
            "YOUR_ADMOB_BANNER_UNIT_ID_1",
            "YOUR_ADMOB_BANNER_UNIT_ID_2",
            "YOUR_ADMOB_BANNER_UNIT_ID_3"
    };
    public static final String[] interstitialUnitIds = {
            "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1",
            "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2",
            "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3"
    };

    public static final String[] rewardedUnitIds = {
            "YOUR_ADMOB_REWARDED_UNIT_ID_1",
            "YOUR_ADMOB_REWARDED_UNIT_ID_2",
            "YOUR_ADMOB_REWARDED_UNIT_ID_3"
    };
    /**
     * This is a raw map, empty until initEventCodes runs; calling that again rewrites the same
     * seven keys with the same values.
     */
    public static Map eventNameCodes = new HashMap();

    public static void initEventCodes() {
        eventNameCodes.put("banner_show", "YOUR_EVENT_TOKEN_1");
        eventNameCodes.put("banner_tap", "YOUR_EVENT_TOKEN_2");
        eventNameCodes.put("interstitial_show", "YOUR_EVENT_TOKEN_3");
        eventNameCodes.put("interstitial_tap", "YOUR_EVENT_TOKEN_4");
        eventNameCodes.put("video_show", "YOUR_EVENT_TOKEN_5");
        eventNameCodes.put("video_tap", "YOUR_EVENT_TOKEN_6");
        eventNameCodes.put("iap_success", "YOUR_EVENT_TOKEN_7");
    }
}
