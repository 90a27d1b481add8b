package com.zeus.gmc.sdk.mobileads.mintmediation.mediation;

/**
 * 广告状态变化时回调的抽象类
 */
@SuppressWarnings("unused")
public abstract class Callback {

    /**
     * 广告加载成功时回调
     *
     * @param placementId  广告位ID
     * @param instancesKey 瀑布流广告源标识
     * @param adObj        广告实例对象
     */
    protected void onInsReady(String placementId, String instancesKey, Object adObj) {

    }

    /**
     * 广告展示失败时回调
     *
     * @param placementId  广告位ID
     * @param instancesKey 瀑布流广告源标识
     * @param error        广告的错误类型
     */
    protected void onInsShowFailed(String placementId, String instancesKey, AdapterError error) {

    }

    /**
     * 广告展示成功时回调
     *
     * @param placementId  广告位ID
     * @param instancesKey 瀑布流广告源标识
     */
    protected void onInsShowSuccess(String placementId, String instancesKey) {

    }

    /**
     * 广告被点击时回调
     *
     * @param placementId  广告位ID
     * @param instancesKey 瀑布流广告源标识
     */
    protected abstract void onInstanceClick(String placementId, String instancesKey);

    /**
     * 广告关闭时回调
     *
     * @param placementId  广告位ID
     * @param instancesKey 瀑布流广告源标识
     */
    protected void onInsClosed(String placementId, String instancesKey) {

    }

    /**
     * 广告倒计时回调
     *
     * @param placementId  广告位ID
     * @param instancesKey 瀑布流广告源标识
     * @param leftSecond   广告剩余时间
     */
    protected void onInsTick(String placementId, String instancesKey, long leftSecond) {

    }

    /**
     * 广告加载出错时回调
     *
     * @param placementId  广告位ID
     * @param instancesKey 瀑布流广告源标识
     * @param error        广告的错误类型
     */
    protected void onInsError(String placementId, String instancesKey, AdapterError error) {

    }

    /**
     * 广告展示上报eCpm
     *
     * @param placementId  广告位ID
     * @param instancesKey 瀑布流广告源标识
     * @param ecpm         广告ECPM
     */
    protected void onInsShowSuccess(String placementId, String instancesKey, double ecpm) {

    }
}
