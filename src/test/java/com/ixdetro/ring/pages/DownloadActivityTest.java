/*
 * Covers 我的下载. The helper starts from the Mine tab, downloads chosen home-tab rings, and opens the
 * list. The tests play, stop, set, share and re-download a ring. They set a ring when
 * write-settings is not granted and check that leaving unregisters the activity and its adapter.
 * They also check that deleting removes only the records, both from Cache.download and from the
 * "download" preference, while the mp3 files stay. defaultSoundTitle reads back which media-store
 * row a default sound points to.
 */
package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.MediaStore;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.fuc_util.PreferenceUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** 我的下载: the rings downloaded from the home tab, reached from the Mine tab. */
@RunWith(AppTestRunner.class)
public class DownloadActivityTest {
    /**
     * Set by openDownloads, so each test works on the host it opened.
     */
    private AppHost host;

    /** From the app's start: downloads these rings of the home tab, then opens 我的下载. */
    private void openDownloads(String... titles) throws Exception {
        host = MineFragmentTest.openMine();
        host.tap("首页");
        for (String title : titles) {
            host.tap(title);
            // Tapping a title opens that row's actions, and 下载 saves the ring.
            host.tap("下载");
        }
        host.tap("我");
        host.tap("我的下载");
        // Drains the recorded events, so later checks see only their own.
        host.events();
    }

    /** The title of the media-store row that a default sound (RingtoneManager.TYPE_*) names. */
    static String defaultSoundTitle(int type) {
        Context app = RuntimeEnvironment.getApplication();
        try (Cursor row = app.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(app, type),
                new String[]{MediaStore.MediaColumns.TITLE}, null, null, null)) {
            // Reads the TITLE column of the row that the default sound's URI names.
            row.moveToFirst();
            return row.getString(0);
        }
    }

    @Test
    public void downloadedRingsPlayStopSetShareAndDownloadAgain() throws Exception {
        openDownloads("春日来电", "笑一个吧");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\n春日来电  林小雨  3''  已有15W人试听\n笑一个吧  陈晨  4''  已有9W人试听"));

        host.tap("春日来电");
        // The first tap plays ring 1001 and records it in Cache.audio.
        assertTrue(Cache.isPlaying);
        assertEquals("1001", Cache.audio.getId());
        host.tap("春日来电");
        assertFalse(Cache.isPlaying);
        // A third tap plays again, so the row's action buttons are back for 设铃声.
        host.tap("春日来电");

        host.tap("设铃声");
        // The sheet offers the three single types, all types together, and cancel.
        assertTrue(host.screen().contains("-- popup\n设为来电\n设为短信\n设为闹钟\n设为全部\n取消\n"));
        host.tap("设为来电");
        assertEquals("春日来电", defaultSoundTitle(RingtoneManager.TYPE_RINGTONE));

        host.tap("分享");
        String events = host.events();
        assertTrue(events, events.contains("CHOOSER INTENT={android.intent.action.SEND type text/plain SUBJECT=铃音来了:春日来电 "
                + "TEXT=铃音来了:春日来电，点击试听：http://api.example/audio/1001.mp3。"));
        // A downloaded row shows 已下载; tapping it only toasts, and the record count stays at 2.
        host.tap("已下载");
        assertTrue(host.screen().endsWith("-- toast: 该文件已经下载过哦！\n"));
        assertEquals(2, Cache.download.getDataBeans().size());
    }

    @Test
    public void withoutTheGrantTheTypeIsSetOnceGrantedAndFewListensShowAsNoneYet() throws Exception {
        openDownloads("春日来电");
        HomeFragmentTest.withoutWriteSettings();
        // The row stays expanded only while its tone plays, so if it has stopped the row is tapped
        // to show the buttons again.
        if (!host.screen().contains("设铃声")) { // the tone played on the home tab ended before: its row opens again
            host.tap("春日来电");
        }
        host.tap("设铃声");
        host.tap("设为来电");
        assertEquals("春日来电", defaultSoundTitle(RingtoneManager.TYPE_RINGTONE));
        // The activity and its adapter are kept before leaving, to check that both drop their
        // EventBus registration.
        Activity downloads = host.top();
        Object rows = ContentFragmentTest.adapter(host, "listview");
        host.back();
        assertFalse(EventBus.getDefault().isRegistered(downloads) || EventBus.getDefault().isRegistered(rows));

        // a ring heard fewer than ten thousand times
        Cache.download.getDataBeans().get(0).getData().setListencount("800");
        // Reopening the list rebuilds it from Cache.download, so the edited count shows.
        host.tap("我的下载");
        assertTrue(host.screen(), host.screen().contains("\n春日来电  林小雨  3''  已有0W人试听"));
    }

    @Test
    public void deletingRemovesTheChosenRecordsNotTheFiles() throws Exception {
        openDownloads("春日来电", "笑一个吧");
        // 管理 turns on selection, and tapping a row then selects it instead of playing it.
        host.tap("管理");
        host.tap("春日来电");
        host.tap("删除");
        assertTrue(host.screen().contains("-- dialog\n确认删除所选铃声么？\n取消  删除\n"));
        // The second 删除 is the dialog's confirm button.
        host.tap("删除");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\n(back)  我的下载  完成\n笑一个吧  陈晨  4''  已有9W人试听\n全选  删除\n-- toast: 已删除！\n"));
        // The records are stored as text under the preference key "download", which no longer
        // holds the deleted title.
        String saved = PreferenceUtil.getString("download", "");
        assertTrue(saved, saved.contains("笑一个吧") && !saved.contains("春日来电"));
        // The ring's file stays in FileUtil.getPath after its record is gone.
        assertTrue(new File(FileUtil.getPath(RuntimeEnvironment.getApplication()), "1001.mp3").isFile());
        host.back();
        // The Mine tab's count follows the records: two minus one.
        assertTrue(host.screen().contains("\n我的下载  1\n"));

        host.tap("我的下载");
        host.tap("管理");
        host.tap("全选");
        host.tap("删除");
        host.tap("删除");
        // Selecting all and deleting leaves the empty-list text, and the count on Mine drops to 0.
        assertTrue(host.screen().contains("\n(back)  我的下载  完成\n暂无铃声\n全选  删除\n"));
        host.back();
        assertTrue(host.screen().contains("\n我的下载  0\n"));
    }
}
