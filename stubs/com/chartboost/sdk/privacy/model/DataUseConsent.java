/*
 * Stand-in for the Chartboost SDK's consent model (an ad service, not rebuilt here): a privacy
 * standard and its consent value.
 */
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    private final String privacyStandard;
    private final Object consent;

    protected DataUseConsent(String privacyStandard, Object consent) {
        this.privacyStandard = privacyStandard;
        this.consent = consent;
    }

    @Override
    public String toString() {
        return privacyStandard + "=" + consent;
    }
}
