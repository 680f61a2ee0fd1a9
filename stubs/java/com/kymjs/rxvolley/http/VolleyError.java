/*
 * Stand-in for RxVolley, not served here: why a request failed.
 */
package com.kymjs.rxvolley.http;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
