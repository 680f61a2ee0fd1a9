/*
 * Stand-in for RxVolley, not served here: the request queue, which runs requests on the OkHttp
 * client of its stack.
 */
package com.kymjs.rxvolley.http;

import com.kymjs.okhttp3.OkHttpStack;

import java.io.File;

import okhttp3.Callback;
import okhttp3.Request;

public class RequestQueue {
    private final OkHttpStack stack;

    private RequestQueue(OkHttpStack stack) {
        this.stack = stack;
    }

    /** cacheFolder is not used: no response is cached here. */
    public static RequestQueue newRequestQueue(File cacheFolder, OkHttpStack stack) {
        return new RequestQueue(stack);
    }

    public void enqueue(Request request, Callback callback) {
        stack.getClient().newCall(request).enqueue(callback);
    }
}
