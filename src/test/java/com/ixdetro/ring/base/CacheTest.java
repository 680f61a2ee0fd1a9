/*
 * Calls Cache's static request methods with one shared callback and parses each answer into model
 * lists with Gson. The callback stores the body, or a "failed: " message, in the answer field.
 * await polls that field while running the main looper. Each request must therefore be awaited
 * before the next one is sent.
 */
package com.ixdetro.ring.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.model.ListModel1;
import com.ixdetro.ring.model.SearchModel;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.http.VolleyError;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Cache's catalog requests, answered by the replacement catalog server. */
@RunWith(AppTestRunner.class)
public class CacheTest {
    private String answer;

    /**
     * Both outcomes write answer, so await also returns on a failure, with text that is not a JSON
     * model.
     */
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            answer = t;
        }

        @Override
        public void onFailure(VolleyError error) {
            answer = "failed: " + error.getMessage();
        }
    };

    /**
     * Waits up to 10 s of wall time, running the main looper every 10 ms so that callbacks posted
     * there are delivered. It returns null on timeout. It resets answer so that the next request
     * starts from null.
     */
    private String await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String t = answer;
        answer = null;
        return t;
    }

    /**
     * px is the page number. Page 1 of the new column holds a full Cache.PS rings, page 2 holds 3
     * and page 3 is empty, which marks the end.
     */
    private List<ListModel1.DataBean> column(String id, int px) throws InterruptedException {
        Cache.getQCOLRES(id, px, callback);
        return new Gson().fromJson(await(), ListModel1.class).getData();
    }

    @Test
    public void columnPagesEndWithAnEmptyPage() throws Exception {
        List<ListModel1.DataBean> first = column(Cache.ID_NEW, 1);
        assertEquals(Cache.PS, first.size());
        assertEquals("春日来电", first.get(0).getTitle());
        assertTrue(first.get(0).getAudiourl().startsWith("http://"));
        assertEquals(3, column(Cache.ID_NEW, 2).size());
        assertTrue(column(Cache.ID_NEW, 3).isEmpty());
        assertEquals(2, column(Cache.ID_RING, 1).size());
    }

    @Test
    public void searchFindsTheKeywordInTitlesAndSingers() throws Exception {
        // A singer's name matches three rings, each by that singer. A word inside a title matches
        // by title. An unknown keyword gives an empty data list, not a failure.
        Cache.search("林小雨", 1, callback);
        List<ListModel1.DataBean> bySinger = new Gson().fromJson(await(), SearchModel.class).getData();
        assertEquals(3, bySinger.size());
        for (ListModel1.DataBean ring : bySinger) {
            assertEquals("林小雨", ring.getSinger());
        }
        Cache.search("彩虹", 1, callback);
        assertEquals("雨后彩虹", new Gson().fromJson(await(), SearchModel.class).getData().get(0).getTitle());
        Cache.search("没有这首", 1, callback);
        assertTrue(new Gson().fromJson(await(), SearchModel.class).getData().isEmpty());
    }
}
