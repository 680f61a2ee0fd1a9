/*
 * Collects analytics events in one process-wide in-memory buffer of comma-separated JSON objects
 * and hands them out as a JSONArray. Events are built from a fragment and appended; getJson drains
 * the buffer so each batch is returned once. The data lives only in this static buffer, so it is
 * lost when the process ends.
 */
package com.ixdetro.ring.analysis;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.ixdetro.ring.fragment.AbstractRingFragment;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalysisEventManager {

    /**
     * Holds event JSON objects joined by commas, without enclosing brackets.
     */
    private static StringBuffer buffer = new StringBuffer();

    public static JSONArray getJson(Context context){
        try {
            String string = buffer.toString();
            if (TextUtils.isEmpty(string)) return null;
            // Emptied before parsing, so a batch that fails to parse is discarded and null is
            // returned.
            clean();
            // E.g. two buffered objects A,B become the array text [A,B].
            return new JSONArray(String.format("[%s]", string));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 数据统计
     */
    public static void setEventShareToPrefs(AbstractRingFragment fragment, EventType eventType, String id, String value) {
        // Takes the page field from the fragment's own page name.
        setEventShareToPrefs(fragment, eventType, id, value, fragment.getPageName());
    }
    /**
     * @param page 页面名称
     */
    public static void setEventShareToPrefs(Fragment fragment, EventType eventType, String id, String value, String page) {
        EventAnalysis eventAnalysis = new EventAnalysis();
        eventAnalysis.setEvent(eventType.name());
        eventAnalysis.setValue(value);
        eventAnalysis.setId(id);
        eventAnalysis.setPage(page);
        // Wall-clock milliseconds at the time the event is recorded.
        eventAnalysis.setClientTs(System.currentTimeMillis());
        setStringToPrefs(fragment.getActivity(), eventAnalysis);
    }

    /**
     * 数据保存
     */
    public static void setStringToPrefs(Context context, EventAnalysis analysis) {
        // Leaving the comma off the first entry keeps the buffer a valid array body.
        if (buffer.length() == 0) {
            buffer.append(analysis.toString());
        } else {
            buffer.append(String.format(",%s", analysis.toString()));
        }

    }

    public static String getString() {
        return buffer.toString();
    }

    public static void clean() {
        buffer.delete(0, buffer.length());
    }


    public enum EventType {
        play,// 播放
        down,// 下载
        delete,// 删除
        set,// 设为铃声
        set_to,
        pause// 暂停

    }
}
