/*
 * Renders an ad by passing the activity, container and close listener to the matching render
 * method of the ad's metadata, one method for each form: floating view, popup window, native view
 * and banner. When the metadata is null, the call does nothing.
 */
package com.quarivik.adkit.polymers.polymer.wrapper;

import android.app.Activity;
import android.view.ViewGroup;

import com.quarivik.adkit.basics.data.ADMetaData;
import com.quarivik.adkit.basics.models.OnAdCloseListener;

public class NativeWrapperImpl extends NativeWrapper {

    @Override
    public void loadFloatView(Activity activity, ViewGroup container, ADMetaData metaData, OnAdCloseListener listener) {
        if (metaData != null) {
            metaData.renderFloat(activity, container, listener);
        }
    }

    @Override
    public void loadPopWindow(Activity activity, ADMetaData model, boolean showDislikeForOldAPI, OnAdCloseListener listener) {
        if (model != null){
            // The popup is the only form with no container, and the dislike flag goes straight to
            // the metadata.
            model.renderPopWindow(activity, showDislikeForOldAPI, listener);
        }
    }

    @Override
    public void loadNativeView(Activity activity, ViewGroup container, ADMetaData model, OnAdCloseListener listener) {
        if (model != null){
            model.render(activity, container, listener);
        }
    }

    @Override
    public void loadBannerView(Activity activity, ViewGroup container, ADMetaData model, OnAdCloseListener listener) {
        if (model != null){
            model.renderBanner(activity, container, listener);
        }
    }


}
