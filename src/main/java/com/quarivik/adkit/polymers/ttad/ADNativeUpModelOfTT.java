/*
 * Loads TT express native ads for the kit's up slot and hands them out one at a time. It mirrors
 * the banner model: init registers the app key and builds an ad slot, loadData lazily creates the
 * SDK ad-native object and requests ads, and the shared listener passes results to handleUpSuccess
 * and errors to handleFailure. getData polls UplinkedQueue and schedules a refill on the UI thread
 * once it runs dry. Unlike the banner model, the slot takes both width and height from the online
 * config. init has to run before loadData so that the slot exists.
 */
package com.quarivik.adkit.polymers.ttad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quarivik.adkit.basics.configs.ADOnlineConfig;
import com.quarivik.adkit.basics.handler.Action;
import com.quarivik.adkit.basics.handler.Run;
import com.quarivik.adkit.basics.models.ADNativeModel;
import com.quarivik.adkit.basics.utils.LogUtils;
import com.quarivik.adkit.polymers.ttad.config.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class ADNativeUpModelOfTT extends ADNativeModel {

    /**
     * Built on the first load from that call's activity and reused until onCleared resets it.
     */
    private TTAdNative mTTAdNative;
    private AdSlot adSlot;

    /**
     * Shared by all requests; a null list is ignored, producing neither a success nor a failure
     * callback.
     */
    private TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            handleFailure(mConfig.platform,code,message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads != null){
                handleUpSuccess(mConfig.platform,ads);
            }
        }

    };

    @Override
    public void init(Context context, ADOnlineConfig onlineConfig) {
        super.init(context, onlineConfig);
        if (onlineConfig != null){
            TTAdManagerHolder.init(context,onlineConfig.appKey);
            float width = onlineConfig.getTtadUpNativeWidth();
            float height = onlineConfig.getTtadUpNativeHeight();
            // Requests up to three ads; both expected view dimensions come from the config's
            // up-native getters.
            adSlot = new AdSlot.Builder()
                    .setCodeId(onlineConfig.subKey)
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setDownloadType(1)
                    .setExpressViewAcceptedSize(width, height)//期望模板广告view的size,单位dp
                    .setImageAcceptedSize(640,320)//这个参数设置即可，不影响模板广告的size
                    .build();
        }


    }

    @Override
    public void loadData(Activity activity,int cacheCount) {
        if (activity == null){
            LogUtils.e("拉取广告被终止,当前上下文已被销毁");
            return;
        }
        // Invalid keys or platform are reported with code -1 through handleFailure, and no request
        // is made.
        if (TextUtils.isEmpty(mConfig.appKey)||TextUtils.isEmpty(mConfig.subKey)||TextUtils.isEmpty(mConfig.platform)){
            handleFailure(mConfig.platform,-1,"appkey or subKey or platform is invalid");
            return;
        }

        try {
            if (mTTAdNative == null){
                LogUtils.i("初始化广告");
                // Without a manager instance the method returns silently, so no callback fires for
                // this attempt.
                if (TTAdManagerHolder.get() == null){
                    return;
                }
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
            }
            mTTAdNative.loadNativeExpressAd(adSlot,listener);
            LogUtils.i("拉取广告中......");
        }catch (Exception e){
            // Exceptions are logged and swallowed, so the caller receives no failure callback.
            LogUtils.e("拉取广告时出错{"+e.getLocalizedMessage()+"}");
        }
    }

    @Override
    public Object getData(final Activity context) {
        if (context == null){
            LogUtils.e("取出广告被终止,当前上下文已被销毁");
            return null;
        }
        // Returns null when nothing is queued; because emptiness is checked after polling, taking
        // the last ad and every call on an empty queue both post a refill.
        Object obj = UplinkedQueue.poll();
        if (UplinkedQueue.peek()==null){
            // The refill goes through Run.onUiAsync rather than loading inline, so getData itself
            // never calls the SDK.
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    loadData(context,3);
                }
            });
        }
        return obj;
    }

    @Override
    public void onCleared() {
        // Clearing the native object makes the next loadData create it again from that call's
        // activity.
        super.onCleared();
        mTTAdNative = null;
    }
}
