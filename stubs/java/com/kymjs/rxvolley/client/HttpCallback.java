/*
 * Stand-in for RxVolley, not served here: the answer to one request, delivered on the main
 * thread; override what you need.
 */
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.VolleyError;

public abstract class HttpCallback {
    /** The response body as text (a download passes the stored file's path). */
    public void onSuccess(String t) {
    }

    /** A network error or a response status outside 2xx. */
    public void onFailure(VolleyError error) {
    }
}
