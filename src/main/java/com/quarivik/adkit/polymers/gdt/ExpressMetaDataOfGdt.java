/*
 * Wraps one GDT NativeExpressADView behind the ADMetaData contract. render and renderBanner both
 * delegate to renderNative, which clears and shows the target container, detaches the view from
 * any earlier parent, renders it and adds it. getAdView and getData both return that same view.
 * The popup, float and interstitial methods have empty bodies, and isApp reports false.
 */
package com.quarivik.adkit.polymers.gdt;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quarivik.adkit.basics.data.ADMetaData;
import com.quarivik.adkit.basics.models.OnAdCloseListener;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * @Describe: 广点通原生广告
 */
public class ExpressMetaDataOfGdt extends ADMetaData {
    private final NativeExpressADView mNativeExpressADView;

    public ExpressMetaDataOfGdt(NativeExpressADView nativeExpressADView) {
        mNativeExpressADView = nativeExpressADView;
    }

    @Override
    public View getAdView() {
        return mNativeExpressADView;
    }

    @Override
    public Object getData() {
        return mNativeExpressADView;
    }

    @Override
    public void render(Activity activity, ViewGroup adContainer, final OnAdCloseListener adCloseListener) {
        renderNative(activity, adContainer, adCloseListener);
    }

    @Override
    public void renderBanner(Activity activity, ViewGroup adContainer, final OnAdCloseListener adCloseListener) {
        renderNative(activity, adContainer, adCloseListener);
    }

    public void renderNative(Activity activity, ViewGroup adContainer, final OnAdCloseListener adCloseListener) {
        // Clearing first leaves only this ad in the container, even when the same container is
        // rendered into repeatedly.
        adContainer.removeAllViews();
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        // A View can have only one parent, and addView below throws IllegalStateException if the
        // view is still attached elsewhere. This happens when the same wrapper is rendered again
        // into another container.
        if (mNativeExpressADView.getParent() != null) {
            ((ViewGroup) mNativeExpressADView.getParent()).removeView(mNativeExpressADView);
        }
        adContainer.setBackgroundColor(Color.WHITE);
        mNativeExpressADView.render();
        adContainer.addView(mNativeExpressADView);
        // This logs the height from the container's last layout, before the newly added view is
        // laid out, so on a first render it can still be 0.
        Log.d("banner", adContainer.getHeight() + "");
    }

    @Override
    public void renderPopWindow(Activity activity, boolean showFloat, final OnAdCloseListener adCloseListener) {

    }

    @Override
    public String getPlatform() {
        return "gdt";
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public void renderFloat(Activity activity, ViewGroup adContainer, final OnAdCloseListener adCloseListener) {

    }

    @Override
    public void renderInterstitialView(Activity activity, final OnAdCloseListener adCloseListener) {

    }
}
