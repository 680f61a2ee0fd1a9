/*
 * Feeds hand-written JSON strings to JsonResolve's static parsers and checks the model objects
 * they build. Each reply wraps its data under resp, and the same RING object is reused in every
 * list. Missing keys, text that is not JSON and an empty string show what each parser gives when
 * it cannot read: getHome gives null, getRings an empty list.
 */
package com.ixdetro.ring.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdetro.ring.model.Home;
import com.ixdetro.ring.model.Ring;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonResolveTest {
    /**
     * RING carries during in seconds (30), which the parser turns into 30000 ms; its id becomes
     * the Ring's fid.
     */
    private static final String RING = "{\"id\":\"7\",\"name\":\"Bell\",\"durl\":\"http://service.example/a/7.mp3\","
            + "\"during\":30,\"size\":4096,\"napply\":\"1\",\"nlisten\":\"9\",\"type\":\"mp3\",\"desc\":\"d\"}";

    @Test
    public void homeReplyGivesCategoriesNewAndHot() {
        Home home = JsonResolve.getHome("{\"resp\":{\"category\":[{\"ename\":\"fun\",\"coverid\":\"http://c/1.png\","
                + "\"name\":\"搞笑\",\"cid\":\"3\",\"cateurl\":\"http://service.example/c?cid=3\"}],"
                + "\"new\":[" + RING + "],\"hot\":[" + RING + "," + RING + "]}}");
        assertEquals(1, home.getCategories().size());
        assertEquals("搞笑", home.getCategories().get(0).getName());
        assertEquals("http://service.example/c?cid=3", home.getCategories().get(0).getCateurl());
        assertEquals(1, home.getNews().size());
        assertEquals(2, home.getHots().size());
        Ring ring = home.getNews().get(0);
        assertEquals("7", ring.getFid());
        assertEquals("Bell", ring.getName());
        assertEquals(30000, ring.getDuring());
        assertEquals(4096, ring.getSize());
    }

    @Test
    public void homeWithoutCategoriesKeepsAnEmptyList() {
        Home home = JsonResolve.getHome("{\"resp\":{\"new\":[],\"hot\":[]}}");
        // A reply without category still gives an empty list, not null, while one without resp
        // gives no Home at all.
        assertTrue(home.getCategories().isEmpty());
        assertNull(JsonResolve.getHome("{\"other\":1}"));
        assertNull(JsonResolve.getHome(""));
    }

    @Test
    public void ringListAndHotTags() {
        ArrayList<Ring> rings = JsonResolve.getRings("{\"resp\":{\"msg\":[" + RING + "]}}");
        assertEquals(1, rings.size());
        assertEquals("http://service.example/a/7.mp3", rings.get(0).getDurl());
        assertTrue(JsonResolve.getRings("not json").isEmpty());
        // Hot search reads resp as a plain array of strings, kept in order.
        assertEquals("[铃声, 搞笑]", JsonResolve.getHotSearch("{\"resp\":[\"铃声\",\"搞笑\"]}").toString());
    }
}
