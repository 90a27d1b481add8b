/*
 * Base class for native ad adapters that creates a separate network ad object for each load and
 * tracks the objects that are shown. loadNativeAd validates the ids in extras, then calls the
 * subclass's createNativeAd and immediately loads the result. registerNativeView hands the display
 * view to that ad object and records it in mShowedNativeAd. destroy(NativeAd) destroys one ad and
 * removes it from the list, while the deprecated destroy() destroys every recorded ad. Show and
 * click events go straight to CallbackManager on the calling thread, and SDK initialization
 * reports success at once.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 所有 原生 第三方广告的基类
 *
 */
@SuppressWarnings("unused")
public abstract class BaseNativeAdapter extends BaseAdsAdapter {

    /**
     * Ad objects that have had a view registered; entries are kept unique and are removed by
     * either destroy method.
     */
    private final List<AdNetworkingNativeAd> mShowedNativeAd = new ArrayList<>();
    protected String mPlacementId;
    protected String mInstancesKey;
    protected String mInsId;

    private boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /**
     * Same id checks as the full-screen base, but with no activity or Expired check; fields stay
     * partially set when a later check fails.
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
        return null;
    }

    protected boolean check(Activity activity) {
        return !isDestroyed(activity);
    }

    @Override
    protected void initSDKInternal(Context context, Map<String, Object> userInfo, CustomAdInitCallback callback) throws Exception {
        callback.onAdapterInitSucceed(getAdNetworkId());
    }

    @Deprecated
    public void destroy() {
        // Callbacks are removed before the ads are destroyed; the list is cleared afterwards so
        // the same objects are not destroyed twice.
        onDestroy();
        // 旧的原生广告，在 Adapter 中保存生成的原生广告对象。
        // 进行销毁时，需要销毁保存到列表中的全部广告对象。
        for (AdNetworkingNativeAd show : mShowedNativeAd) {
            show.destroy();
        }
        mShowedNativeAd.clear();
    }

    protected void onDestroy() {
        // Uses the placement id from the latest check, so it removes callbacks for the most
        // recently loaded placement.
        CallbackManager.getInstance().removeCallback(mPlacementId);
    }

    /**
     * 广告源的实例，在 MintMediation 内部为不可重复利用的。 使用时需要根据需求 针对每一个 MintMediation 的原生广告 重新创建。
     *
     * @param activity 用于广告拉取和显示的上下文环境
     * @param adUnit   广告位Id，不同广告平台的广告位字段命名不一致。这里统一命名
     * @param extras   额外传输字段
     * @param options  有关于原生广告ICON的大小、广告UI样式的选项
     * @param callback 广告状态回调
     */
    @Override
    public final void loadNativeAd(Activity activity, String adUnit, Map<String, String> extras, NativeAdOptions options, NativeAdCallback callback) {
        if (!check(activity, extras, "Native", callback)) {
            return;
        }
        // The ad object receives a read-only view of extras, so it cannot change the caller's map.
        // load is private to the nested class but can be called here because the nested class
        // belongs to this one.
        createNativeAd(activity, adUnit, Collections.unmodifiableMap(extras), options, callback).load();
    }

    protected boolean check(Activity activity, Map<String, String> extras, String adType, NativeAdCallback callback) {
        String errorMessage = checkErrorMessage(activity, extras);
        if (errorMessage == null) {
            return true;
        }
        // A null callback makes a failed check silent; the caller still gets false.
        if (callback != null) {
            callback.onNativeAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError(adType, mAdapterName, errorMessage));
        }
        return false;
    }

    /**
     * 为每次加载创建对应的广告源实例
     *
     * @param activity 用于第三方广告显示的上下文环境
     * @param adUnit   广告位ID。部分三方需要使用到这个Key
     * @param extras   额外传输字段
     * @param options  广告配置选项
     * @param callback 广告状态回调
     * @return 在这里生成对应的广告对象
     */
    protected abstract AdNetworkingNativeAd createNativeAd(Activity activity, String adUnit, Map<String, String> extras,
                                                           NativeAdOptions options, NativeAdCallback callback);


    /**
     * 将原生广告中的相关ui控件传递给第三方广告平台。 然后由第三方平台自行进行数据填充并驱动。
     *
     * @param adInfo   原生广告的数据信息
     * @param view     原生广告的显示载体
     */
    public final void registerNativeView(final AdInfo adInfo, final NativeAdView view) {
        if (adInfo == null || view == null) {
            return;
        }
        Object object = adInfo.getAdObject();
        // Objects from another source, including null, are ignored, so a view is never registered
        // on a foreign object.
        if (!(object instanceof BaseNativeAdapter.AdNetworkingNativeAd)) {
            return;
        }
        AdNetworkingNativeAd nativeAd = (AdNetworkingNativeAd) object;
        nativeAd.registerNativeView(view);
        // Registering the same ad again refreshes its view without adding a duplicate entry.
        if (!mShowedNativeAd.contains(nativeAd)) {
            mShowedNativeAd.add(nativeAd);
        }
    }

    /**
     * Unlike BaseAdEvent, this does not switch threads; the event is handled on the thread that
     * calls it.
     */
    protected synchronized void onInsShowSuccess() {
        CallbackManager.getInstance().onNativeInsShowSuccess(mPlacementId, mInstancesKey, mInsId);
    }

    protected synchronized void onInsClicked() {
        CallbackManager.getInstance().onNativeInsClick(mPlacementId, mInstancesKey, mInsId);
    }

    /**
     * 在内部统一将原生广告的销毁进行调用。 而第三方广告实例则可以仅处理销毁时所需要的内部数据。
     *
     * @param ad 被销毁广告的实例
     */
    public final void destroy(NativeAd ad) {
        // onDestroy runs even when ad is null. Clearing the ad object means a second call for the
        // same NativeAd skips the destroy step.
        onDestroy();
        if (ad != null) {
            Object object = ad.getAdObject();
            if (object != null && object instanceof AdNetworkingNativeAd) {
                AdNetworkingNativeAd nativeAd = (AdNetworkingNativeAd) object;
                nativeAd.destroy();
                ad.setAdObject(null);
                mShowedNativeAd.remove(nativeAd);
            }
        }
    }

    /**
     * One instance per load: it keeps the load's unit id, options, callback and read-only extras
     * for the network-specific subclass.
     */
    public static abstract class AdNetworkingNativeAd {

        protected final String adUnit;
        protected final NativeAdOptions options;
        protected final NativeAdCallback callback;
        protected final Map<String, String> extras;

        protected Context context;
        private boolean alreadyLoad = false;

        protected AdNetworkingNativeAd(Context context, String adUnit, Map<String, String> extra,
                                       NativeAdOptions options, NativeAdCallback callback) {
            this.context = context;
            this.adUnit = adUnit;
            this.extras = extra;
            this.options = options;
            this.callback = callback;
        }

        /**
         * 这里执行各个第三方不同的广告加载行为
         */
        private void load() {
            // The flag is set before internalLoad, so it is already true while the network load
            // runs.
            alreadyLoad = true;
            internalLoad();
        }

        protected abstract void internalLoad();

        /**
         * 原生广告在进行显示时，将显示载体交给第三方广告对象
         *
         * @param nativeAdView 当前广告所显示的载体控件
         */
        protected abstract void registerNativeView(NativeAdView nativeAdView);

        /**
         * Public entry point to the protected destroy, for code outside the adapter hierarchy.
         */
        public void destroyAd() {
            destroy();
        }

        protected abstract void destroy();
    }
}
