/*
 * Batches page visits the same way AnalysisEventManager batches events: PageAnalysis JSON strings
 * are appended, separated by commas, to a static buffer that getJson drains into a JSONArray.
 */
package com.ixdetro.ring.analysis;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalysisPageManager {

    private static StringBuffer buffer = new StringBuffer();

    public static JSONArray getJson(Context context){
        try {
            String string = buffer.toString();
            if (TextUtils.isEmpty(string)) return null;
            // Clearing before parsing hands each batch out once, and loses it if parsing fails.
            clean();
            return new JSONArray(String.format("[%s]", string));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 统一的封装
     */
    public static void setStringToPrefs(Context context, PageAnalysis pageAnalysis) {
        if (buffer.length() == 0) {
            buffer.append(pageAnalysis.toString());
        } else {
            buffer.append(String.format(",%s", pageAnalysis.toString()));
        }

    }

    public static String getString() {
        return buffer.toString();
    }

    public static void clean() {
        buffer.delete(0, buffer.length());
    }

}
