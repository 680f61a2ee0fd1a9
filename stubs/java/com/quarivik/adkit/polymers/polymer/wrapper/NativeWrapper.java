// Stand-in for the ad kit's native-ad wrapper, not served here: no ad network, so no ad loads.
package com.quarivik.adkit.polymers.polymer.wrapper;

import android.app.Activity;
import android.view.ViewGroup;

import com.quarivik.adkit.basics.data.ADMetaData;
import com.quarivik.adkit.basics.models.OnAdCloseListener;

public abstract class NativeWrapper {

    public abstract void loadFloatView(Activity activity, ViewGroup container, ADMetaData metaData, OnAdCloseListener listener);

    public abstract void loadPopWindow(Activity activity, ADMetaData model, boolean showDislikeForOldAPI, OnAdCloseListener listener);

    public abstract void loadNativeView(Activity activity, ViewGroup container, ADMetaData model, OnAdCloseListener listener);

    public abstract void loadBannerView(Activity activity, ViewGroup container, ADMetaData model, OnAdCloseListener listener);

    /**
     * Loads a native ad into container. No ad loads here: there is no ad data to render, so the
     * container stays empty.
     */
    public void loadNativeView(Activity activity, ViewGroup container) {
        loadNativeView(activity, container, null, null);
    }
}
