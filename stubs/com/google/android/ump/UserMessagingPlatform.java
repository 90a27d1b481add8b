/*
 * Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here):
 * the form loads, and the privacy-options form is dismissed with no error, which obtains the
 * consent.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (ConsentInformation.instance == null) {
            ConsentInformation.instance = new ConsentInformation();
        }
        return ConsentInformation.instance;
    }

    /**
     * Succeeds at once with an empty form and never calls onFailure; the real load is
     * asynchronous.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        onSuccess.onConsentFormLoadSuccess(new ConsentForm() {
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener onDismissed) {
        getConsentInformation(activity).formShown();
        onDismissed.onConsentFormDismissed(null);
    }
}
