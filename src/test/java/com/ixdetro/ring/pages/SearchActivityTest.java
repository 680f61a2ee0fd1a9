/*
 * Exercises the search screen opened by 搜索铃声 on the home tab: keyword results, the empty view, the
 * saved history and its clearing, list pulls, and setting a found ring while write-settings is
 * withheld. search() opens the screen on a fresh host, and submit() types into the 'search' field
 * and presses enter, so every test goes through both. RESULTS holds the three rows that 林小雨
 * yields, checked after each way of searching it.
 */
package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.RingtoneManager;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.PreferenceUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SearchActivity, opened from the home tab: results from the catalog server and the history. */
@RunWith(AppTestRunner.class)
public class SearchActivityTest {
    /**
     * Each row gives the title, 林小雨, the length followed by '' and the listener count, in the
     * order the list shows them.
     */
    private static final String RESULTS = "春日来电  林小雨  3''  已有15W人试听\n雨中漫步  林小雨  8''  已有12W人试听\n"
            + "夏夜晚风  林小雨  8''  已有13W人试听\n";

    private static AppHost search() throws Exception {
        // The true is the same grant flag that MyDiyActivityTest's myDiy passes to AppHost.
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("搜索铃声");
        return host;
    }

    private static void submit(AppHost host, String keyword) throws Exception {
        host.type("search", keyword);
        host.enter();
    }

    @Test
    public void aKeywordShowsItsRingsOrNoneAndItsLabelSearchesAgain() throws Exception {
        AppHost host = search();
        // Before any search, SearchActivity shows its empty-history text.
        assertTrue(host.screen(), host.screen().startsWith("== SearchActivity\n") && host.screen().contains("暂无搜索记录"));
        submit(host, "林小雨");
        assertTrue(host.screen(), host.screen().contains(RESULTS));
        submit(host, "没有这首");
        // A keyword with no match shows the 'none' view instead of rows.
        assertTrue(host.view("none").isShown());
        host.type("search", "");
        // Clearing the field brings back the history with the newest first: 没有这首, then 林小雨.
        assertTrue(host.screen(), host.screen().contains("搜索历史  (delete)\n没有这首  林小雨\n"));
        // Tapping a history label runs that search again.
        host.tap("林小雨");
        assertTrue(host.screen(), host.screen().contains(RESULTS));
        ContentFragmentTest.pull(host, false);
        // With all three rows already loaded, this pull only brings the all-loaded toast.
        assertEquals("已经加载完所有数据哦！", ShadowToast.getTextOfLatestToast());
        // The adapter is taken first so the next check can prove that the refresh replaced it and
        // took the old one off EventBus, with the count still 3, not 6.
        Object before = ContentFragmentTest.adapter(host, "list");
        ContentFragmentTest.pull(host, true);
        assertEquals(3, ContentFragmentTest.rows(host, "list"));
        assertTrue(host.screen(), host.screen().contains(RESULTS));
        assertFalse(EventBus.getDefault().isRegistered(before));
        // Failed pulls must leave the shown rows as they were.
        ContentFragmentTest.failedPullsSettle(host);
        assertTrue(host.screen(), host.screen().contains(RESULTS));
        before = ContentFragmentTest.adapter(host, "list");
        host.tap("取消");
        // Leaving by 取消 must also unregister the adapter in use.
        assertFalse(EventBus.getDefault().isRegistered(before));
    }

    @Test
    public void theHistoryIsNewestFirstKeptAcrossLaunchesAndCleared() throws Exception {
        AppHost host = search();
        // 林小雨 comes twice, and the repeat is neither added again nor moved forward, so the history
        // stays 彩虹, 林小雨, newest by first use.
        for (String keyword : new String[]{"林小雨", "彩虹", "林小雨"}) {
            submit(host, keyword);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Running onCreate again reads the saved history back into Cache.history.
        app.onCreate(); // the next launch
        assertEquals(Arrays.asList("彩虹", "林小雨"), Cache.history.getDatas());
        host.tap("取消");
        host.tap("搜索铃声");
        assertTrue(host.screen(), host.screen().contains("搜索历史  (delete)\n彩虹  林小雨\n"));
        host.tap("delete");
        assertFalse(host.screen(), host.screen().contains("彩虹"));
        // The delete icon clears the panel and the stored JSON, which keeps an empty datas array
        // instead of disappearing.
        assertEquals("{\"datas\":[]}", PreferenceUtil.getString("history", ""));
    }

    @Test
    public void withoutTheGrantTheSearchStaysAndSetsTheRingOnceGranted() throws Exception {
        AppHost host = search();
        HomeFragmentTest.withoutWriteSettings();
        submit(host, "彩虹");
        host.tap("雨后彩虹");
        host.tap("设铃声");
        host.tap("设为来电");
        // Without the grant the search screen stays on top, and the ringtone still ends as the
        // file ringFile("1023") names.
        assertTrue(host.screen(), host.screen().startsWith("== SearchActivity\n"));
        assertEquals(HomeFragmentTest.ringFile("1023").getPath(), HomeFragmentTest.defaultSound(RingtoneManager.TYPE_RINGTONE));
    }
}
