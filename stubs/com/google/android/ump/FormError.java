/*
 * Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here):
 * why a form failed.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;

    public FormError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
