// Stand-in for the ad kit's close listener, not served here: told when the user closes an ad.
package com.quarivik.adkit.basics.models;

public interface OnAdCloseListener {
    void closeAd();
}
