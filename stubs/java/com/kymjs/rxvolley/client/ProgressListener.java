/*
 * Stand-in for RxVolley, not served here: download progress, on the main thread; the last call
 * has current == total.
 */
package com.kymjs.rxvolley.client;

public interface ProgressListener {
    /** Bytes written so far, of the content length. */
    void onProgress(long current, long total);
}
