/*
 * Base class for full-screen ad adapters that validates load parameters and passes instance events
 * to CallbackManager. check(activity, extras, adType) reads the placement, instance key and
 * instance id from extras into fields, checks the activity and parses the Expired flag, and
 * reports a load-check error through onInsError when a check fails. Each onIns* method then uses
 * those three fields to identify the instance, so check must run first or the ids are null or left
 * over from an earlier load. Every event is sent to CallbackManager directly when already on the
 * main looper, and otherwise wrapped in a Runnable handed to ThreadHelper.runOnUiThread.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.thread.ThreadHelper;

import java.util.Map;

/**
 * 广告事件监听父类
 *
 */
@SuppressWarnings("unused")
public abstract class BaseAdEvent extends BaseAdParams {

    protected boolean isDestroyed;
    protected String mPlacementId;
    protected String mInstancesKey;
    protected String mInsId;
    protected boolean isExpired;

    /**
     * Returns the first failing message, or null when every check passes. Fields are assigned as
     * checks proceed, so a failure leaves earlier ids set: with no InstanceId, mPlacementId and
     * mInstancesKey hold their values, mInsId is null, and the result is "Mediation InstanceId is
     * empty". extras must not be null, because get is called on it before anything else.
     */
    private String checkErrorMessage(Activity activity, Map<String, String> extras) {
        mPlacementId = extras.get("PlacementId");
        if (TextUtils.isEmpty(mPlacementId)) {
            return "PlacementId is empty";
        }
        mInstancesKey = extras.get("InstanceKey");
        if (TextUtils.isEmpty(mInstancesKey)) {
            return "Mediation PlacementId is empty";
        }
        mInsId = extras.get("InstanceId");
        if (TextUtils.isEmpty(mInsId)) {
            return "Mediation InstanceId is empty";
        }

        if (activity == null || activity.isFinishing()) {
            return "Context not available";
        }
        // Reached only after all checks pass; parseBoolean gives true only for "true" in any
        // letter case, so a missing or other value leaves isExpired false.
        String _Expired = extras.get("Expired");
        isExpired = Boolean.parseBoolean(_Expired);
        return null;
    }

    /**
     * A null activity counts as destroyed, so check(activity) returns false for it.
     */
    private boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    protected boolean check(Activity activity) {
        return !isDestroyed(activity);
    }

    /**
     * Only clears isDestroyed; network-specific loading is supplied by overrides.
     */
    public void loadAd(Activity activity, Map<String, String> extras) throws Throwable {
        isDestroyed = false;
    }

    public abstract void destroy(Activity activity);

    protected void onInsClicked() {
        // The posted Runnable reads the id fields when it runs, not when it is posted.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CallbackManager.getInstance().onInsClick(mPlacementId, mInstancesKey, mInsId);
        } else {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackManager.getInstance().onInsClick(mPlacementId, mInstancesKey, mInsId);
                }
            });
        }
    }

    /**
     * Synchronized on this adapter, as are the ready and show-success methods; error is final so
     * the Runnable can capture it.
     */
    protected synchronized void onInsError(final AdapterError error) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CallbackManager.getInstance().onInsError(mPlacementId, mInstancesKey, mInsId, error);
        } else {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackManager.getInstance().onInsError(mPlacementId, mInstancesKey, mInsId, error);
                }
            });
        }
    }

    public abstract int getMediation();

    /**
     * adObject is forwarded unchanged as the loaded ad for this instance.
     */
    protected synchronized void onInsReady(final Object adObject) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CallbackManager.getInstance().onInsReady(mPlacementId, mInstancesKey, mInsId, adObject);
        } else {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackManager.getInstance().onInsReady(mPlacementId, mInstancesKey, mInsId, adObject);
                }
            });
        }
    }

    protected synchronized void onInsShowSuccess() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CallbackManager.getInstance().onInsShowSuccess(mPlacementId, mInstancesKey, mInsId);
        } else {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackManager.getInstance().onInsShowSuccess(mPlacementId, mInstancesKey, mInsId);
                }
            });
        }
    }

    /**
     * Combines validation and error reporting: for example, empty extras fail at the first check,
     * so onInsError receives a load-check error built from adType, mAdapterName and "PlacementId
     * is empty", and the method returns false.
     */
    protected boolean check(Activity activity, Map<String, String> extras, String adType) {
        String errorMessage = checkErrorMessage(activity, extras);
        if (errorMessage == null) {
            return true;
        }
        onInsError(AdapterErrorBuilder.buildLoadCheckError(adType, mAdapterName, errorMessage));
        return false;
    }


    /**
     * Same dispatch as the plain show-success event, but also passes the price for this
     * impression.
     */
    protected synchronized void onInsShowSuccess(final double price) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CallbackManager.getInstance().onInsShowSuccess(mPlacementId, mInstancesKey, mInsId, price);
        } else {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallbackManager.getInstance().onInsShowSuccess(mPlacementId, mInstancesKey, mInsId, price);
                }
            });
        }
    }
}
