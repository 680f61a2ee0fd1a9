/*
 * Loads GDT reward-video and interstitial ads for one activity and app id and shows each ad as
 * soon as it arrives. The constructor initialises GDTAdManagerHolder before any load. Each render
 * method builds a new SDK ad object with a listener, resets isRewarded and calls loadAD. The
 * listener forwards show, reward, completion, close and error events to the optional
 * ArkVideoCallbacks and records shows through AnalysisUtils.
 */
package com.quarivik.adkit.polymers.gdt;

import android.app.Activity;
import android.util.Log;

import com.quarivik.adkit.basics.data.AdVideoData;
import com.quarivik.adkit.basics.models.ArkVideoCallbacks;
import com.quarivik.adkit.basics.utils.AnalysisUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通广告
 */
public class ExpressVideoDataOfGdt extends AdVideoData {
    private Activity activity;
    private String appid;
    /**
     * Only the reward callback sets this to true, and each render method resets it before loading,
     * so onAdClose reports whether the reward for the latest load arrived.
     */
    private boolean isRewarded = false;
    private RewardVideoAD rewardVideoAD;
    private UnifiedInterstitialAD iad;

    public ExpressVideoDataOfGdt(Activity activity, String appid) {
        this.activity = activity;
        this.appid = appid;
        GDTAdManagerHolder.init(activity, appid);
    }

    @Override
    public void renderRewardVideo(final ArkVideoCallbacks callbacks, String posId) {
        // Each call replaces the field with a new ad; the load callback shows its own ad, kept in
        // loaded, not the field's newer one.
        final RewardVideoAD[] loaded = new RewardVideoAD[1];
        rewardVideoAD = loaded[0] = new RewardVideoAD(activity, appid, posId,
                new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        // 广告加载成功后直接展示
                        loaded[0].showAD();
                    }

                    @Override
                    public void onVideoCached() { }

                    @Override
                    public void onADShow() {
                        // 激励视频广告页面展示
                        AnalysisUtils.record(activity, 3, "gdt", AnalysisUtils.ShowComplete);
                        if (callbacks != null) {
                            callbacks.onAdShow();
                        }
                    }

                    @Override
                    public void onADExpose() {  }

                    @Override
                    public void onReward(Map<String, Object> data) {
                        // 激励视频奖励时的回调
                        isRewarded = true;
                        if (callbacks != null) {
                            // The reward amount is always passed as 0 and the message as "ok"; the
                            // SDK's reward data map is not read.
                            callbacks.onRewardVerify(true, 0, "ok");
                        }
                    }

                    @Override
                    public void onADClick() {
                    }

                    @Override
                    public void onVideoComplete() {
                        if (callbacks != null) {
                            callbacks.onVideoComplete();
                        }
                    }

                    @Override
                    public void onADClose() {
                        // 激励视频广告被关闭时的回调
                        if (callbacks != null) {
                            callbacks.onAdClose(isRewarded);
                        }
                    }

                    @Override
                    public void onError(AdError error) {
                        // 当广告加载失败时的回调
                        if (callbacks != null) {
                            // Only the SDK message reaches the caller; the error code is not
                            // passed on.
                            callbacks.onLoadAdsError(error.getErrorMsg());
                        }
                    }
                });
        // The reset happens after the listener is built and before loading, so a reward from an
        // earlier ad cannot make this ad's close report true.
        isRewarded = false;
        rewardVideoAD.loadAD();
    }


    @Override
    public void renderInterstitial(final ArkVideoCallbacks callbacks, String posId) {
        // At most one interstitial is kept: a previous one is closed and destroyed before the
        // field is replaced.
        if (this.iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        iad = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.i("Logger", "onADReceive");
                // This reads the field at callback time, so it shows whichever ad the latest
                // renderInterstitial call stored. The show is recorded on receipt, not when the ad
                // opens.
                iad.show();
                AnalysisUtils.record(activity, 4, "gdt", AnalysisUtils.ShowComplete);
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpened() {
                if (callbacks != null) {
                    callbacks.onAdShow();
                }
            }

            @Override
            public void onADClosed() {
                if (callbacks != null) {
                    // The interstitial listener never sets isRewarded and it was reset to false
                    // before this load, so this passes false unless a reward video on this object
                    // has set it in the meantime.
                    callbacks.onAdClose(isRewarded);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                if (callbacks != null) {
                    callbacks.onLoadAdsError(error.getErrorMsg());
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
        isRewarded = false;
        iad.loadAD();
    }
}
