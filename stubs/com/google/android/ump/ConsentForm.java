/*
 * Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here):
 * a loaded consent form.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
