/*
 * Adapts one TT express ad to the kit's ADMetaData interface, exposing its view, type flags and
 * platform tag, and drawing it into a container. render and renderBanner follow the same order:
 * attach an interaction listener, attach a dislike callback, then call the SDK's render. The
 * rendered view goes into the container only when the SDK reports success, and it replaces
 * whatever the container held. The two differ only in success handling: render also shows a toast
 * and records the show with type 1, while renderBanner records it with type 2. A dislike choice
 * empties the container and notifies the optional close listener.
 */
package com.quarivik.adkit.polymers.ttad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quarivik.adkit.basics.data.ADMetaData;
import com.quarivik.adkit.basics.models.OnAdCloseListener;
import com.quarivik.adkit.basics.utils.AnalysisUtils;
import com.quarivik.adkit.basics.utils.TToast;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ADMetaDataOfTT extends ADMetaData {

    /**
     * The wrapped SDK ad; every query and render call delegates to it, and getData returns it as
     * is.
     */
    private final TTNativeExpressAd mTTNativeExpressAd;

    public ADMetaDataOfTT(TTNativeExpressAd ttNativeExpressAd) {
        this.mTTNativeExpressAd = ttNativeExpressAd;
    }

    /**
     * A video image mode alone isn't enough; the ad must also have produced an express view.
     */
    @Override
    public boolean isVideo() {
        // image mode 5: video
        return mTTNativeExpressAd.getImageMode() == 5 && getAdView()!=null;
    }

    @Override
    public View getAdView() {
        return mTTNativeExpressAd.getExpressAdView();
    }

    @Override
    public Object getData() {
        return mTTNativeExpressAd;
    }

    @Override
    public boolean isApp() {
        // interaction type 4: download
        return mTTNativeExpressAd.getInteractionType() == 4;
    }

    @Override
    public void render(final Activity activity, final ViewGroup viewGroup, final OnAdCloseListener adCloseListener) {
        // The interaction listener is attached before render() is called, so the render result is
        // delivered to it.
        bindAdListener(activity,viewGroup,mTTNativeExpressAd);
        mTTNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                viewGroup.removeAllViews();
                // removeAllViews clears the whole container, not only the ad view; the close
                // listener is optional and skipped when null.
                if (adCloseListener!=null){
                    adCloseListener.closeAd();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }
        });
        // The container is filled in onRenderSuccess, not directly by this call.
        mTTNativeExpressAd.render();
    }
    @Override
    public void renderBanner(final Activity activity, final ViewGroup viewGroup, final OnAdCloseListener adCloseListener) {
        // Same sequence as render, but with the banner listener, which leaves out the success
        // toast and records the show under type 2.
        bindAdBannerListener(activity,viewGroup,mTTNativeExpressAd);
        mTTNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                viewGroup.removeAllViews();
                if (adCloseListener!=null){
                    adCloseListener.closeAd();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }
        });
        mTTNativeExpressAd.render();
    }

    @Override
    public void renderFloat(Activity activity, ViewGroup viewGroup, OnAdCloseListener adCloseListener) {

    }

    @Override
    public void renderPopWindow(Activity activity, boolean showFloat, OnAdCloseListener adCloseListener) {

    }

    @Override
    public void renderInterstitialView(Activity activity, OnAdCloseListener adCloseListener) {

    }

    /**
     * The context is used only for toasts and analytics; on success the container's previous
     * children are removed before the rendered view is added, so repeated renders don't stack
     * views.
     */
    private void bindAdListener(final Context context, final ViewGroup expressContainer, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failures surface only as a toast with the SDK message and code; the close
                // listener and the analytics record are not involved.
                TToast.show(context, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                TToast.show(context, "渲染成功");
                expressContainer.removeAllViews();
                expressContainer.addView(view);
                // The height is logged right after addView, before a layout pass has run, so it
                // may still be 0.
                Log.d("banner",""+view.getHeight());

                /**record*/
                AnalysisUtils.record(context,1,"ttad", AnalysisUtils.ShowComplete);

            }
        });
    }

    /**
     * Banner variant of bindAdListener; it takes an Activity and differs only in leaving out the
     * success toast and passing 2 to AnalysisUtils.record.
     */
    private void bindAdBannerListener(final Activity context, final ViewGroup expressContainer, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                TToast.show(context, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                expressContainer.removeAllViews();
                expressContainer.addView(view);
                Log.d("banner",""+view.getHeight());

                /**record*/
                AnalysisUtils.record(context,2,"ttad",AnalysisUtils.ShowComplete);

            }
        });
    }

    @Override
    public String getPlatform() {
        // Fixed platform tag, the same string that both success handlers pass to
        // AnalysisUtils.record.
        return "ttad";
    }



}
