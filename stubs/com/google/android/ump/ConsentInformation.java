/*
 * Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here):
 * the consent update succeeds; the status is "required" until a consent form was shown, then
 * "obtained".
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    static ConsentInformation instance;
    private int consentStatus = ConsentStatus.REQUIRED;

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /**
     * Calls onSuccess at once and ignores the activity and parameters, while the real update is
     * asynchronous and can report failure.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    void formShown() {
        consentStatus = ConsentStatus.OBTAINED;
    }
}
