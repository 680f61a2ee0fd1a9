/*
 * Stand-in for RxVolley's OkHttp stack, not served here: the OkHttp client a RequestQueue sends
 * its requests with.
 */
package com.kymjs.okhttp3;

import okhttp3.OkHttpClient;

public class OkHttpStack {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
