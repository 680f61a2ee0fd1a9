/*
 * Drives the app with AppHost taps from the DIY tab into the ring-cut list and its two import
 * screens, reading the printed screen text and what playback leaves in Cache. Tones.make writes
 * real audio, so the lengths shown come from the files themselves, while text files given audio
 * extensions must stay out of every list. One tone goes to the device's Music folder, outside the
 * app's storage, so the finally block removes it and any folders left empty.
 */
package com.ixdetro.ring.pages.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.FileUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Picking a ring to cut: the downloaded rings, the phone's Music folder and the DIY folder. */
@RunWith(AppTestRunner.class)
public class RingDiyActivityTest {
    @Test
    public void listsTheRingsToPickPlaysOneAndUsesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File downloaded = Tones.make(new File(app.getExternalFilesDir(""), "down.mp3"), 4, "下载的铃声");
        Tones.make(new File(FileUtil.getDiyPath(app), "mine.wav"), 5, null);
        // files no player reads are left out of both lists
        Files.write(new File(app.getExternalFilesDir(""), "broken.mp3").toPath(), "no audio".getBytes());
        Files.write(new File(FileUtil.getDiyPath(app), "broken.wav").toPath(), "no audio".getBytes());
        // the device's Music folder, outside the app
        File music = Tones.make(new File("/storage/emulated/0/Music", "ring-diy-test.mp3"), 7, "手机里的歌");
        try {
            AppHost host = new AppHost(true);
            host.startAndAgree();
            host.tap("DIY");
            host.tap("铃声剪辑");
            String screen = host.screen();
            // Each row shows the title tag rather than the file name, and the length in minutes
            // and seconds: the 4 s tone gives 0分4秒.
            assertTrue(screen, screen.contains("\n下载的铃声  0分4秒\n"));
            host.tap("下载的铃声");
            // A tapped row starts playing its own file and gains the 使用 button; tapping the same
            // row again stops playback.
            assertTrue(host.screen().contains("\n下载的铃声  0分4秒  使用\n"));
            assertTrue(Cache.isPlaying);
            assertEquals(downloaded.getPath(), Cache.audioUrl);
            host.tap("下载的铃声");
            assertFalse(Cache.isPlaying);

            host.tap("从手机导入");
            screen = host.screen();
            assertTrue(screen, screen.startsWith("== FromPhoneActivity\n(back)  从手机导入\n") && screen.contains("\n手机里的歌  0分7秒\n"));
            host.back();
            host.tap("从我的DIY导入");
            screen = host.screen();
            // mine.wav was made without a title, and its row shows 铃声来了[] instead of the file
            // name, with its 5 s length.
            assertTrue(screen, screen.startsWith("== FromPhoneActivity\n(back)  从我的DIY导入\n") && screen.contains("\n铃声来了[]  0分5秒\n"));
            host.tap("铃声来了[]");
            host.tap("使用");
            screen = host.screen();
            // Using the picked cut opens DiyActivity, which shows the same 5 s as 00:05.
            assertTrue(screen, screen.startsWith("== DiyActivity\n") && screen.contains("  00:05\n"));
        } finally {
            // delete() fails on a folder that still holds other files, which ends the loop, so
            // that folder and every folder above it stay.
            for (File gone = music; gone.delete(); gone = gone.getParentFile()) {
                // the file, then the folders it alone kept
            }
        }
    }
}
