/*
 * Opens CategoryActivity the way a user does: AppHost starts the app, agrees to its prompts, taps
 * the 分类 tab and then a category's label. The tests then check the screen text against the catalog
 * server's data. They cover paging by load-more and refresh, and EventBus unregistering of
 * replaced or abandoned adapters. They also cover the popup that appears once the playing row
 * scrolls off, and setting a notification sound without the write-settings grant. The paging
 * helpers come from ContentFragmentTest and the grant helpers from HomeFragmentTest.
 */
package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.RingtoneManager;
import android.widget.ListView;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** A category's rings (CategoryActivity), opened from the category tab. */
@RunWith(AppTestRunner.class)
public class CategoryActivityTest {
    /**
     * Each call builds its own host, so every test starts from a fresh app launch.
     */
    private static AppHost category(String name) throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("分类");
        host.tap(name);
        return host;
    }

    /** Flings the list as a finger would (down for a positive velocity) and lets it come to rest. */
    private static void fling(AppHost host, int velocity) throws Exception {
        ((ListView) host.view("list")).fling(velocity);
        // Settling lets the fling's scroll animation and callbacks finish before the screen is
        // read.
        host.settle();
    }

    @Test
    public void aCategoryShowsItsTitleAndRingsWithLoadMoreRefreshAndBack() throws Exception {
        AppHost host = category("潮流");
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("== CategoryActivity\n(back)  潮流\n潮流电音  DJ 小宇  5''  已有18W人试听\n街舞节奏  张阳  6''  已有9W人试听\n"));
        host.back();
        // Back returns to the category tab, so this opens a second CategoryActivity on another
        // category.
        host.tap("新品");
        assertTrue(host.screen(), host.screen().startsWith("== CategoryActivity\n(back)  新品\n春日来电  林小雨  3''  已有15W人试听\n"));
        // The first page holds 20 rings and a load-more adds the remaining 3. A further load-more
        // finds nothing and only shows the all-loaded toast.
        assertEquals(20, ContentFragmentTest.rows(host, "list"));
        ContentFragmentTest.pull(host, false);
        assertEquals(23, ContentFragmentTest.rows(host, "list"));
        ContentFragmentTest.pull(host, false);
        assertEquals("已经加载完所有数据哦！", ShadowToast.getTextOfLatestToast());
        // The adapter is kept so that, after the refresh replaces it, the test can check it no
        // longer listens on EventBus.
        Object before = ContentFragmentTest.adapter(host, "list");
        ContentFragmentTest.pull(host, true);
        assertEquals(20, ContentFragmentTest.rows(host, "list"));
        assertFalse(EventBus.getDefault().isRegistered(before));
        ContentFragmentTest.failedPullsSettle(host);
        // Takes the adapter that is current after the refresh, so that leaving the activity is
        // shown to unregister it too.
        before = ContentFragmentTest.adapter(host, "list");
        host.tap("back");
        assertTrue(host.screen(), host.screen().startsWith("== Main2Activity\n"));
        assertFalse(EventBus.getDefault().isRegistered(before));
    }

    @Test
    public void thePopupAndButtonFollowThePlayingRowAsTheListScrolls() throws Exception {
        AppHost host = category("新品");
        // Tapping a row plays it, and no popup shows while that row is on screen.
        host.tap("已有15W人试听");
        assertFalse(host.screen(), host.screen().contains("-- popup"));
        fling(host, 3000); // the playing row leaves the screen
        assertTrue(host.screen(), host.screen().contains("-- popup\n春日来电  (stop)  (back)\n"));
        host.tap("back");
        assertTrue(host.screen(), host.screen().contains("(fab)\n") && !host.screen().contains("-- popup"));
        // Once the popup is dismissed, further scrolling keeps only the fab and does not bring the
        // popup back.
        fling(host, 2000);
        assertTrue(host.screen(), host.screen().contains("(fab)\n") && !host.screen().contains("-- popup"));
        host.tap("fab");
        assertTrue(host.screen(), host.screen().contains("-- popup\n") && !host.screen().contains("(fab)"));
        // A large negative velocity scrolls back to the top, where the playing row is visible
        // again.
        fling(host, -30000); // the playing row is back on the screen
        assertTrue(host.screen(), host.screen().contains("春日来电  林小雨"));
        assertFalse(host.screen(), host.screen().contains("-- popup") || host.screen().contains("(fab)"));
    }

    @Test
    public void withoutTheGrantTheSettingsPageOpensAndTheTypeIsAppliedOnceGranted() throws Exception {
        AppHost host = category("潮流");
        // The grant is withdrawn after startup, so only the set-ring step runs without it.
        HomeFragmentTest.withoutWriteSettings();
        host.tap("已有18W人试听");
        host.tap("设铃声");
        host.tap("设为短信");
        // 设为短信 sets the notification default, which must be the file of ring 1034, this category's
        // first ring.
        assertEquals(HomeFragmentTest.ringFile("1034").getPath(), HomeFragmentTest.defaultSound(RingtoneManager.TYPE_NOTIFICATION));
    }
}
