// Stand-in for the maker's splash-ad SDK, not served here: the splash ad's callbacks.
package com.ixdetro.adsdk.listener;

public interface OnSplashListener {
    void onAdLoad();

    void onAdTick(long millisUntilFinished);

    void onAdFail();

    void onAdDismiss();
}
