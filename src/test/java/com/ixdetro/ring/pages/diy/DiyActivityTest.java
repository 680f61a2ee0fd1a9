/*
 * Covers the cut screen opened from DIY, then 铃声剪辑, on rings Tones.make writes into the external
 * files dir, for a user without VIP. ringList writes the rings and opens the list, use() picks one
 * and confirms, and assertRange reads the start and end rows with their minus and plus controls.
 * The tests check the default range, the steps and presets, the preview player and clock, the cut
 * file in the DIY folder, too-short rings, and the VIP gate above 30 s. zoneBack undoes the time
 * zone that rangeKeepsToTheFile sets.
 */
package com.ixdetro.ring.pages.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.fuc_util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The cut screen, opened on a downloaded ring as a user picks it; a non-VIP user. */
@RunWith(AppTestRunner.class)
public class DiyActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The app on the DIY tab's ring list, the downloaded rings (title, seconds) in it. */
    private AppHost ringList(Object... rings) throws Exception {
        // rings alternates title and seconds, so i steps by 2 and the files are named by the even
        // index: ring 0, ring 2 and so on.
        for (int i = 0; i < rings.length; i += 2) {
            Tones.make(new File(app.getExternalFilesDir(""), "ring " + i + ".mp3"), (int) rings[i + 1], (String) rings[i]);
        }
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("DIY");
        host.tap("铃声剪辑");
        return host;
    }

    private static void use(AppHost host, String title) throws Exception {
        host.tap(title);
        host.tap("使用");
    }

    /**
     * Both range rows are matched whole, with their control names, so any change in spacing or
     * order fails.
     */
    private static void assertRange(AppHost host, String start, String end) {
        String screen = host.screen();
        assertTrue(screen, screen.contains("\n开始  (start_del)  " + start + "  (start_add)\n结束  (end_del)  " + end + "  (end_add)\n"));
    }

    private File[] diyFiles() {
        // listFiles gives null, not an empty array, when the folder does not exist.
        return new File(FileUtil.getDiyPath(app)).listFiles();
    }

    @After
    public void zoneBack() {
        // Setting null restores the JVM's own default zone, so the Kolkata zone does not carry
        // into later tests.
        TimeZone.setDefault(null);
    }

    /** The screen's clock and preview player end with it: the player released, the clock taking no task. */
    private static void assertEnded(DiyActivity diy, MediaPlayer player) {
        // END means the player was released; a cancelled Timer throws IllegalStateException on
        // schedule, which shows the clock has stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertThrows(IllegalStateException.class, () -> diy.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void finishCutsTheRangeIntoTheDiyFolder() throws Exception {
        // ffmpeg writes no APE, so cutting one fails (the host reads a file by its content)
        Tones.make(new File(app.getCacheDir(), "lossless.mp3"), 4, "无损").renameTo(new File(app.getExternalFilesDir(""), "lossless.ape"));
        AppHost host = ringList("十二秒", 12);
        use(host, "十二秒");
        DiyActivity diy = (DiyActivity) host.top();
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("== DiyActivity\n") && screen.contains("  00:12\n"));
        // The default range is the middle third: 12 s gives 00:04 to 00:08.
        assertRange(host, "00:04", "00:08");
        // Three plus taps at the default 0.1 s step and one minus at 0.2 s give 4.0 + 0.3 = 4.3 s
        // and 8.0 − 0.2 = 7.8 s.
        for (int i = 0; i < 3; i++) {
            host.tap("start_add");
        }
        host.tap("0.2秒");
        host.tap("end_del");
        // The preview is already running, so this tap pauses it.
        host.tap("play");
        String paused = host.screen();
        host.settle();
        assertEquals("paused, the preview stands still", paused, host.screen());
        // The preview resumes before 完成, so the cut runs while it plays.
        host.tap("play");
        host.tap("完成");
        screen = host.screen();
        assertTrue(screen, screen.startsWith("== RingDiyActivity\n") && screen.endsWith("-- toast: 文件剪裁成功，请在DIY列表中查看哦！\n"));
        File[] cut = diyFiles();
        assertEquals(1, cut.length);
        // Thirteen digits followed by the source's file name, ring 0.mp3.
        assertTrue(cut[0].getName(), cut[0].getName().matches("\\d{13}ring 0\\.mp3"));
        // 4.3 s to 7.8 s
        assertEquals(3500, Tones.millis(cut[0]), 60);
        // The player is read from the activity's mediaPlayer field, since the test holds no other
        // reference to it.
        assertEnded(diy, ReflectionHelpers.getField(diy, "mediaPlayer"));

        use(host, "无损");
        host.tap("完成");
        screen = host.screen();
        // The APE cut fails: the screen stays on DiyActivity with the failure toast, the 'pro'
        // progress view is hidden, and only the first cut remains.
        assertTrue(screen, screen.startsWith("== DiyActivity\n") && screen.endsWith("-- toast: 文件剪裁失败！\n"));
        assertFalse(host.top().findViewById(com.ixdetro.ring.R.id.pro).isShown());
        assertEquals(1, diyFiles().length);
    }

    @Test
    public void rangeKeepsToTheFile() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a user whose zone is +05:30
        AppHost host = ringList("两秒", 2, "六秒", 6);
        host.tap("两秒");
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is set before 使用 so it records the player the cut screen creates for the 2
        // s ring.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host.tap("使用");
        String screen = host.screen();
        // A 2 s ring is refused, and the screen returns to the list with the longer-than-3-seconds
        // toast.
        assertTrue(screen, screen.startsWith("== RingDiyActivity\n") && screen.endsWith("-- toast: 截取视频或音频文件长度要超过3秒的哦\n"));
        // closed at once: its preview does not play on
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        use(host, "六秒");
        // the middle third is 2 s to 4 s: the range gets its 3 s at least
        assertRange(host, "00:02", "00:05");
        host.tap("0.5秒");
        // Five 0.5 s steps each way would reach −0.5 s and 5 + 2.5 = 7.5 s, but the range stops at
        // 00:00 and at the file's 00:06.
        for (int i = 0; i < 5; i++) {
            host.tap("start_del");
            host.tap("end_add");
        }
        assertRange(host, "00:00", "00:06");
        // From 00:00, the 10 s preset would end at 00:10, past the file, so the end holds at
        // 00:06.
        host.tap("10秒");
        assertRange(host, "00:00", "00:06");
    }

    @Test
    public void presetsSetTheSpanAndOver30sNeedsVip() throws Exception {
        AppHost host = ringList("两分钟", 120);
        use(host, "两分钟");
        // 120 s gives a middle third of 00:40 to 01:20.
        assertRange(host, "00:40", "01:20");
        // a preset still checked in the other group takes again
        String[][] presets = {{"45秒", "01:25"}, {"5秒", "00:45"}, {"45秒", "01:25"}, {"60秒", "01:40"}, {"10秒", "00:50"}, {"15秒", "00:55"},
                {"20秒", "01:00"}, {"30秒", "01:10"}};
        // Each preset sets the end to the start plus its span, e.g. 45秒 gives 00:40 + 45 s =
        // 01:25, and the start stays at 00:40.
        for (String[] preset : presets) {
            host.tap(preset[0]);
            assertRange(host, "00:40", preset[1]);
        }
        // The last preset, 30秒, is allowed without VIP and gives a 30000 ms cut.
        host.tap("完成");
        File[] cut = diyFiles();
        assertEquals(1, cut.length);
        assertEquals(30000, Tones.millis(cut[0]), 60);
        // 使用 again reopens the cut screen on the same ring; a 45 s span sends a non-VIP user to
        // VipActivity and writes no file.
        host.tap("使用");
        host.tap("45秒");
        host.tap("完成");
        assertTrue(host.screen().startsWith("== VipActivity\n"));
        assertEquals(1, diyFiles().length);
    }
}
