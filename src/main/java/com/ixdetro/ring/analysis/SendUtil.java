/*
 * Uploads buffered analytics as the form parameter key, whose value is a JSON object holding the
 * batch and a device id. Page data is batched: each sendPage call counts one visit and posts only
 * once the count passes 5, while sendEvent posts whenever any events are buffered. null is passed
 * as the response handler.
 */
package com.ixdetro.ring.analysis;

import android.content.Context;
import android.util.Log;

import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.libary.http.RequestParams;
import com.ixdetro.libary.util.ConfigUtils;
import com.ixdetro.ring.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendUtil {

    private static int pageCount;

    public static void sendPage(Context context,AsyncHttpClient mClient){

        try {
            // Counted before the null-client check, so calls without a client still advance the
            // count.
            pageCount++;
            if (mClient == null) return;
            // E.g. from zero, the sixth call reaches 6 and sends; the count resets only after a
            // post, so with an empty buffer it stays above 5 and the next call tries again.
            if (pageCount > 5) {
                JSONArray json = AnalysisPageManager.getJson(context);
                if (json == null)return;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page", json);
                jsonObject.put("did", ConfigUtils.getUniqueID(context));
                RequestParams requestParams = new RequestParams("key", jsonObject.toString());
                Log.i("json",jsonObject.toString());
                mClient.post(context, Constant.URL.ANA_PAGE(),requestParams,null);
                pageCount = 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void sendPageNow(Context context,AsyncHttpClient mClient){

        // Any value above 5 makes this sendPage call post; the increment takes it to 7.
        pageCount = 6;

        sendPage(context,mClient);

    }

    public static void sendEvent(Context context,AsyncHttpClient mClient){

        try {
            // getJson empties the event buffer, so these events leave memory whether or not the
            // post succeeds.
            JSONArray json = AnalysisEventManager.getJson(context);
            if (json == null)return;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", json);
            jsonObject.put("did", ConfigUtils.getUniqueID(context));
            RequestParams requestParams = new RequestParams("key", jsonObject.toString());
            mClient.post(context, Constant.URL.ANA_BEHAVIOR(),requestParams,null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
