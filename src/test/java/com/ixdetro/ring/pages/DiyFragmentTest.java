/*
 * Exercises the DIY tab of Main2Activity. Each tile must open its own screen, and the
 * video-extraction tile must behave three ways: it is gated to members, it sends members to a
 * system picker, and it asks for permissions before picking. A second test builds real clips with
 * Tones.ffmpeg and answers the picker with them. A clip with sound must become one timestamp-named
 * mp3 in FileUtil.getDiyPath, with its time in preferences and a row in 我的DIY; a silent clip must
 * fail with a toast and add no file.
 */
package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.pages.diy.Tones;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The DIY tab: its tiles, and a video's sound made a ring (Main2Activity.cut). */
@RunWith(AppTestRunner.class)
public class DiyFragmentTest {
    private AppHost diyTab() throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("DIY");
        return host;
    }

    /** A paid user: set by the test alone (the billing stand-in never pays). */
    private static void vip() {
        Cache.isVip = 1;
        // 86400000 ms is one day, so membership lasts a day past now.
        Cache.viptime = System.currentTimeMillis() + 86400000L;
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        AppHost host = diyTab();
        // Each pair is a tile label and the screen header it must open; 视频提取铃声 leads to
        // VipActivity while the user is not a member.
        String[][] tiles = {{"我的DIY", "== MyDiyActivity\n"}, {"铃声剪辑", "== RingDiyActivity\n"}, {"格式转换", "== ChangeActivity\n"},
                {"其他APP上传手册", "== WebActivity\n(back)  其他APP上传手册\nweb page http://landing.example/landing_page/ringComing/index.html\n"},
                {"视频提取铃声", "== VipActivity\n"}};
        for (String[] tile : tiles) {
            host.tap(tile[0]);
            String screen = host.screen();
            assertTrue(screen, screen.startsWith(tile[1]));
            // Back returns to the DIY tab, so the next tile is on screen.
            host.back();
        }
        vip();
        host.tap("视频提取铃声");
        String events = host.events();
        // For a member the tile asks the system for a video through GET_CONTENT, which the host
        // records instead of following.
        assertTrue(events, events.contains("-> not followed (outside the app): android.intent.action.GET_CONTENT type video/*"));

        // a user who refuses storage and camera gets no picker, but a word why
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host.screen();
        host.tap("视频提取铃声");
        events = host.events();
        assertTrue(events, events.contains("-> permission prompt") && !events.contains("GET_CONTENT"));
        assertTrue(host.screen().endsWith("-- toast: 请授权后使用！\n"));
    }

    @Test
    public void aPickedVideosSoundBecomesADiyRing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        // A 5-second test pattern with a sine audio track; -shortest ends the file with the
        // shorter stream.
        Tones.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=5:size=64x64:rate=10", "-f", "lavfi", "-i", "sine=duration=5",
                "-shortest", video.getPath());
        File silent = new File(app.getCacheDir(), "silent.mp4");
        // This clip has video only, so there is no sound to extract.
        Tones.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=64x64:rate=10", silent.getPath());
        AppHost host = diyTab();
        vip();
        host.tap("视频提取铃声");
        // Delivers the picker's result as if the user had chosen this file.
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        String screen = host.screen();
        // The editor opens on the extracted sound and shows its 5-second length.
        assertTrue(screen, screen.startsWith("== DiyActivity\n") && screen.contains("  00:05\n"));
        File[] made = new File(FileUtil.getDiyPath(app)).listFiles();
        assertEquals(1, made.length);
        // Thirteen digits is the width of the current epoch time in milliseconds.
        assertTrue(made[0].getName(), made[0].getName().matches("\\d{13}\\.mp3"));
        // The 100 ms tolerance allows for encoder padding around the 5000 ms tone.
        assertEquals(5000, Tones.millis(made[0]), 100);
        String time = PreferenceUtil.getString(made[0].getName(), "");
        // The file's name is the preference key, and its value has an 8-digit date, a dash and a
        // 6-digit time.
        assertTrue(time, time.matches("\\d{8}-\\d{6}"));
        host.back();
        host.tap("我的DIY");
        screen = host.screen();
        // 我的DIY shows the ring under that saved time, with its length as 0分5秒.
        assertTrue(screen, screen.contains("\n铃声来了[" + time + "]  0分5秒\n"));
        host.back();

        host.tap("视频提取铃声");
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(silent)));
        screen = host.screen();
        assertTrue(screen, screen.startsWith("== Main2Activity\n") && screen.endsWith("-- toast: 抽取视频失败！\n"));
        // The failed extraction leaves the directory with the one earlier file.
        assertEquals(1, new File(FileUtil.getDiyPath(app)).list().length);
    }
}
