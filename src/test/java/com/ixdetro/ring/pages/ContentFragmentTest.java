package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServers;

/** A column page of the home tab, paged by the catalog server. */
@RunWith(AppTestRunner.class)
public class ContentFragmentTest {
    /** The rings the shown list holds. */
    static int rows(AppHost host, String list) {
        return ((ListView) host.view(list)).getAdapter().getCount();
    }

    /** The shown list's adapter. */
    static Object adapter(AppHost host, String list) {
        return ((ListView) host.view(list)).getAdapter();
    }

    /** Pulls the shown list down to refresh (up to load more), and waits for the server. */
    static void pull(AppHost host, boolean down) throws Exception {
        SmartRefreshLayout layout = (SmartRefreshLayout) host.view("chat_refresh");
        // the layout takes a new pull once the last one has settled back
        for (int i = 0; i < 10 && !(down ? layout.autoRefresh() : layout.autoLoadMore()); i++) {
            host.settle();
        }
        host.settle();
    }

    /** With the servers unreachable, a pull either way settles back instead of spinning on. */
    static void failedPullsSettle(AppHost host) throws Exception {
        SmartRefreshLayout layout = (SmartRefreshLayout) host.view("chat_refresh");
        ReplacementServers.stop();
        try {
            for (boolean down : new boolean[]{false, true}) {
                pull(host, down);
                host.waitMillis(1000); // the footer or header shows how it ended for a moment
                assertEquals(RefreshState.None, layout.getState());
            }
        } finally {
            ReplacementServers.start();
        }
    }

    @Test
    public void aColumnLoadsPageByPageRefreshesAndSwitches() throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        String screen = host.screen();
        assertTrue(screen, screen.contains("\n新品  闹钟  影视  搞笑  欧美日韩\n春日来电  林小雨  3''  已有15W人试听\n"));
        assertFalse(screen, screen.contains("104561"));
        assertEquals(20, rows(host, "content_list"));
        pull(host, false);
        assertEquals(23, rows(host, "content_list"));
        pull(host, false);
        assertEquals(23, rows(host, "content_list"));
        assertEquals("已经加载完所有数据哦！", ShadowToast.getTextOfLatestToast());
        Object before = adapter(host, "content_list");
        pull(host, true);
        assertEquals(20, rows(host, "content_list"));
        assertFalse(EventBus.getDefault().isRegistered(before));
        pull(host, false);
        assertEquals(23, rows(host, "content_list"));
        failedPullsSettle(host);
        assertEquals(23, rows(host, "content_list"));

        // a column two tabs away lets the first one's view go
        before = adapter(host, "content_list");
        host.tap("影视");
        assertFalse(EventBus.getDefault().isRegistered(before));
        host.tap("闹钟");
        screen = host.screen();
        assertTrue(screen, screen.contains("\n清脆闹钟  张阳  3''  已有8W人试听\n渐强唤醒  自然之声  5''  已有4W人试听\n首页"));
    }
}
