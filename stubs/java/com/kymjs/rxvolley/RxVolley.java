/*
 * Stand-in for RxVolley, not served here: builds GET (params in the query string) and form POST
 * requests, runs them through OkHttp on the queue set by setRequestQueue, and downloads files with
 * progress; every callback runs on the main thread.
 */
package com.kymjs.rxvolley;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.kymjs.okhttp3.OkHttpStack;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.ProgressListener;
import com.kymjs.rxvolley.http.RequestQueue;
import com.kymjs.rxvolley.http.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxVolley {
    /** Folder handed to RequestQueue.newRequestQueue; no response is cached (see Builder.shouldCache). */
    public static final File CACHE_FOLDER = new File(Environment.getExternalStorageDirectory(), "RxVolley");

    private static RequestQueue requestQueue;

    public enum Method { GET, POST }

    /** FORM: GET params go into the query string, POST params into a form body. */
    public enum ContentType { FORM }

    public static void setRequestQueue(RequestQueue queue) {
        requestQueue = queue;
    }

    private static synchronized RequestQueue queue() {
        if (requestQueue == null) {
            requestQueue = RequestQueue.newRequestQueue(CACHE_FOLDER, new OkHttpStack(new OkHttpClient()));
        }
        return requestQueue;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void fail(HttpCallback callback, VolleyError error) {
        if (callback != null) {
            onMain(() -> callback.onFailure(error));
        }
    }

    /**
     * Downloads url into the file at storeFilePath, reporting progress (bytes so far, content
     * length) and finally (size, size) once the file is complete, then callback.onSuccess(path).
     */
    public static void download(String storeFilePath, String url, ProgressListener listener, HttpCallback callback) {
        queue().enqueue(new Request.Builder().url(url).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, new VolleyError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callback, new VolleyError(response.code() + " " + response.message()));
                        return;
                    }
                    long total = body.contentLength();
                    long current = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(storeFilePath)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = current;
                            if (listener != null && now < total) {
                                onMain(() -> listener.onProgress(now, total));
                            }
                        }
                    }
                    long size = current;
                    onMain(() -> {
                        if (listener != null) {
                            listener.onProgress(size, size);
                        }
                        if (callback != null) {
                            callback.onSuccess(storeFilePath);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, new VolleyError(e));
                }
            }
        });
    }

    public static class Builder {
        private String url;
        private Method method = Method.GET;
        private HttpParams params = new HttpParams();
        private HttpCallback callback;
        private Charset encoding = StandardCharsets.UTF_8;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder httpMethod(Method method) {
            this.method = method;
            return this;
        }

        /** FORM is the only content type. */
        public Builder contentType(ContentType contentType) {
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        /** Responses are never cached here: every request goes to the network. */
        public Builder shouldCache(boolean shouldCache) {
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Charset of the form body and of the response text. */
        public Builder encoding(String charsetName) {
            this.encoding = Charset.forName(charsetName);
            return this;
        }

        public void doTask() {
            Request.Builder request = new Request.Builder();
            if (method == Method.GET) {
                // values go in as given: a caller that needs escaping encodes the value itself
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
                request.url(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
            } else {
                FormBody.Builder form = new FormBody.Builder(encoding);
                for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                request.url(url).post(form.build());
            }
            HttpCallback callback = this.callback;
            Charset encoding = this.encoding;
            queue().enqueue(request.build(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(callback, new VolleyError(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        String text = new String(body.bytes(), encoding);
                        if (!response.isSuccessful()) {
                            fail(callback, new VolleyError(response.code() + " " + response.message()));
                        } else if (callback != null) {
                            onMain(() -> callback.onSuccess(text));
                        }
                    } catch (IOException e) {
                        fail(callback, new VolleyError(e));
                    }
                }
            });
        }
    }
}
