/*
 * Defines the contract that each ad platform wrapper fulfils. The render methods place an ad into
 * a container, popup, float or interstitial slot, and report closing through an OnAdCloseListener.
 * getAdView, getData, getPlatform and isApp expose the wrapped ad to callers. A static map shared
 * by every subclass and caller holds Boolean close flags keyed by integer.
 */
package com.quarivik.adkit.basics.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quarivik.adkit.basics.models.OnAdCloseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @Describe: 统一广告类
 */
public abstract class ADMetaData {
    /**
     * 用户自主关闭浮窗广告标签
     */
    public static Map<Integer, Boolean> floatViewCloseItem = new HashMap<>();

    public abstract void render(Activity activity, ViewGroup adContainer, final OnAdCloseListener adCloseListener);

    public abstract void renderBanner(Activity activity, ViewGroup adContainer, final OnAdCloseListener adCloseListener);

    public abstract void renderPopWindow(Activity activity, boolean showFloat, final OnAdCloseListener adCloseListener);

    /**
     * 渲染浮窗广告
     */
    public abstract void renderFloat(Activity activity, ViewGroup adContainer, final OnAdCloseListener adCloseListener);

    /**
     * 渲染插屏广告
     */
    public abstract void renderInterstitialView(Activity activity, final OnAdCloseListener adCloseListener);

    public abstract View getAdView();

    public abstract Object getData();

    public abstract String getPlatform();

    /**
     * 是否下载类广告
     */
    public abstract boolean isApp();

    /**
     * 是否视频广告
     */
    public boolean isVideo() {
        // This is the default for any wrapper that does not override it: the ad is not treated as
        // a video.
        return false;
    }
}
