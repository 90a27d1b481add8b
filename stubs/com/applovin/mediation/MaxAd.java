/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here):
 * an ad that was loaded or shown.
 */
package com.applovin.mediation;

/**
 * Declares none of the real MaxAd's getters, such as getAdUnitId.
 */
public interface MaxAd {
}
