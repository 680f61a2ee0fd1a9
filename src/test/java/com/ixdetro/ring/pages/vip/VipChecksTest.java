package com.ixdetro.ring.pages.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.pages.MineFragmentVipTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The VIP checks: the video tile, cuts over 30 s and the search's ad slot, unpaid and paid. */
@RunWith(AppTestRunner.class)
public class VipChecksTest {
    @Test
    public void aNonVipIsSentToTheVipScreenAndSearchShowsItsAdSlot() throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("DIY");
        host.tap("视频提取铃声");
        assertTrue(host.events().contains("-> started VipActivity\n"));
        host.back();
        host.tap("首页");
        host.tap("搜索铃声");
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.advf).getVisibility());
        // the DIY screen: 30 s may be cut, 45 s needs VIP
        assertEquals(1, cut(host, "30秒"));
        assertEquals(1, cut(host, "45秒"));
        assertTrue(host.screen().startsWith("== VipActivity\n"));
    }

    @Test
    public void aPaidVipPassesEveryCheck() throws Exception {
        AppHost host = new AppHost(true);
        MineFragmentVipTest.keepPaid();
        assertEquals(1, cut(host, "45秒"));
        host.start(".pages.SearchActivity");
        assertEquals(View.GONE, host.top().findViewById(R.id.advf).getVisibility());
        host.startAndAgree();
        host.tap("DIY");
        host.tap("视频提取铃声");
        assertFalse(host.events().contains("VipActivity"));
    }

    /**
     * Opens the DIY screen on a 90 s tone, the range from 30 s, picks the length and taps 完成.
     * Returns how many cuts the DIY folder holds then.
     */
    private static int cut(AppHost host, String length) throws Exception {
        File tone = new File(FileUtil.getPath(RuntimeEnvironment.getApplication()), "tone90.mp3");
        if (!tone.exists()) {
            new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=90", tone.getPath()).start().waitFor();
        }
        Cache.diyAudio = tone.getPath();
        host.start(".pages.diy.DiyActivity");
        host.tap(length);
        host.tap("完成");
        return new File(FileUtil.getDiyPath(RuntimeEnvironment.getApplication())).list().length;
    }
}
