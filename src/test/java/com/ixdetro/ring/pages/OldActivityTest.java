/*
 * Drives the older-rings screen from the Mine tab and checks its rendered screen text, Cache's
 * playback fields, the files in OldFile's rings folder and the system's default sounds. Each test
 * starts from MineFragmentTest.openMine with the titles the list is to show, so the folder is
 * filled before the app runs. The first test plays, sets three sound types, stops and deletes in
 * manage mode. The second sets a ring with write-settings withheld and checks that nothing stays
 * on EventBus after leaving. The third opens the screen with no folder.
 */
package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.RingtoneManager;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.OldFile;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 旧版铃声: the rings the older generation saved, reached from the Mine tab. */
@RunWith(AppTestRunner.class)
public class OldActivityTest {
    @Test
    public void oldRingsPlayStopSetAndDeleteAfterTheConfirm() throws Exception {
        AppHost host = MineFragmentTest.openMine("晨曦", "海浪");
        host.tap("旧版铃声");
        String screen = host.screen();
        // Every field but the title reads 未知 for these rings, and both rows must appear, in either
        // order.
        assertTrue(screen, screen.contains("\n晨曦  未知  未知''  已有未知W人试听\n")
                && screen.contains("\n海浪  未知  未知''  已有未知W人试听\n"));

        host.tap("晨曦");
        assertTrue(Cache.isPlaying);
        // Playing an old ring points Cache.audioUrl at its file, the title plus .ring, inside
        // OldFile's rings folder.
        assertEquals(new File(OldFile.getRingsDir(), "晨曦.ring").getPath(), Cache.audioUrl);
        host.tap("设铃声");
        host.tap("设为来电");
        assertTrue(host.screen().endsWith("-- toast: 设置来电铃声成功！\n"));
        // The default ringtone now resolves to a media-store entry titled after the ring.
        assertEquals("晨曦", DownloadActivityTest.defaultSoundTitle(RingtoneManager.TYPE_RINGTONE));
        // another ring as the alarm leaves the ringtone as it is
        host.tap("海浪");
        host.tap("设铃声");
        host.tap("设为闹钟");
        assertEquals("海浪", DownloadActivityTest.defaultSoundTitle(RingtoneManager.TYPE_ALARM));
        assertEquals("晨曦", DownloadActivityTest.defaultSoundTitle(RingtoneManager.TYPE_RINGTONE));
        // set again, a ring's new media-store row takes over the defaults it held, no others
        host.tap("晨曦");
        host.tap("设铃声");
        host.tap("设为短信");
        assertEquals("晨曦", DownloadActivityTest.defaultSoundTitle(RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("晨曦", DownloadActivityTest.defaultSoundTitle(RingtoneManager.TYPE_RINGTONE));
        assertEquals("海浪", DownloadActivityTest.defaultSoundTitle(RingtoneManager.TYPE_ALARM));
        // A second tap on the playing row stops it, so Cache.isPlaying goes back to false.
        host.tap("晨曦");
        assertFalse(Cache.isPlaying);

        host.tap("管理");
        host.tap("海浪");
        // The first 删除 is the bar's delete and the second is the confirm, so one tap alone would
        // leave the file.
        host.tap("删除");
        host.tap("删除");
        screen = host.screen();
        // After the delete the header action reads 完成, only 晨曦 remains, and the toast follows the
        // bottom bar.
        assertTrue(screen, screen.contains("\n(back)  旧版铃声  完成\n晨曦  未知  未知''  已有未知W人试听\n全选  删除\n-- toast: 已删除！\n"));
        // The file itself is gone from disk, not only its row.
        assertEquals("[晨曦.ring]", Arrays.toString(OldFile.getRingsDir().list()));
        host.back();
        // Back on the Mine tab, the entry counts the one file left.
        assertTrue(host.screen().contains("\n旧版铃声  1\n"));
    }

    @Test
    public void withoutTheGrantTheChosenOldRingIsSetOnceGranted() throws Exception {
        AppHost host = MineFragmentTest.openMine("晨曦");
        HomeFragmentTest.withoutWriteSettings();
        host.tap("旧版铃声");
        host.tap("晨曦");
        host.tap("设铃声");
        host.tap("设为来电");
        // The grant is withheld at first, yet the ring ends as the ringtone, so the set goes
        // through once it is granted.
        assertEquals("晨曦", DownloadActivityTest.defaultSoundTitle(RingtoneManager.TYPE_RINGTONE));
        // The activity and its list adapter are captured before back, so the check can show that
        // neither stays registered with EventBus.
        Activity old = host.top();
        Object rows = ContentFragmentTest.adapter(host, "listview");
        host.back();
        assertFalse(EventBus.getDefault().isRegistered(old) || EventBus.getDefault().isRegistered(rows));
    }

    @Test
    public void withoutTheOlderRingsFolderThereAreNone() throws Exception {
        AppHost host = MineFragmentTest.openMine();
        // With no titles there is no folder, and the entry counts 0.
        assertTrue(host.screen().contains("\n旧版铃声  0\n"));
        host.tap("旧版铃声");
        assertTrue(host.screen().contains("\n(back)  旧版铃声  管理\n暂无铃声\n"));
    }
}
