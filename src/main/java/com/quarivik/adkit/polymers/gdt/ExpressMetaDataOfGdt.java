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
    /**
     * The SDK express ad is itself a View, so it serves as both the ad view and the data object.
     */
    private final NativeExpressADView mNativeADDataRef;

    public ExpressMetaDataOfGdt(NativeExpressADView mNativeExpressADData) {
        mNativeADDataRef = mNativeExpressADData;
    }

    @Override
    public View getAdView() {
        return mNativeADDataRef;
    }

    @Override
    public Object getData() {
        return mNativeADDataRef;
    }

    @Override
    public void render(Activity activity, ViewGroup adContainer, final OnAdCloseListener unifyADClickListener) {
        renderNative(activity, adContainer, unifyADClickListener);
    }

    @Override
    public void renderBanner(Activity activity, ViewGroup adContainer, final OnAdCloseListener unifyADClickListener) {
        renderNative(activity, adContainer, unifyADClickListener);
    }

    /**
     * Shared by render and renderBanner; empties the container and makes it visible so this ad
     * ends up as its only child.
     */
    public void renderNative(Activity activity, ViewGroup adContainer, final OnAdCloseListener unifyADClickListener) {
        adContainer.removeAllViews();
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        // A View may have only one parent; adding it while still attached to an earlier container
        // throws IllegalStateException.
        if (mNativeADDataRef.getParent() != null) {
            ((ViewGroup) mNativeADDataRef.getParent()).removeView(mNativeADDataRef);
        }
        adContainer.setBackgroundColor(Color.WHITE);
        mNativeADDataRef.render();
        adContainer.addView(mNativeADDataRef);
        // Height is read before the next layout pass, so it may still be 0 or the previous
        // content's height.
        Log.d("banner", adContainer.getHeight() + "");
    }

    @Override
    public void renderPopWindow(Activity activity, boolean showFloat, final OnAdCloseListener unifyADClickListener) {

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
    public void renderFloat(Activity activity, ViewGroup adContainer, final OnAdCloseListener unifyADClickListener) {

    }

    @Override
    public void renderInterstitialView(Activity activity, final OnAdCloseListener unifyADClickListener) {

    }
}
