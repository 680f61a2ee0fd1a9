// Stand-in for the maker's splash-ad SDK, not served here: no ad loads, so every splash reports onAdFail.
package com.ixdetro.adsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixdetro.adsdk.listener.OnSplashListener;
import com.ixdetro.adsdk.loader.ILoaderProxy;

public class JAdSDK {
    private static final JAdSDK SDK = new JAdSDK();

    public static JAdSDK get() {
        return SDK;
    }

    public void initialize(Application application, ILoaderProxy loaderProxy) {
    }

    /**
     * Reports the failure on the main thread after the caller returns, as a real load would.
     */
    public void loadSplash(Activity activity, ViewGroup container, OnSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onAdFail);
    }
}
