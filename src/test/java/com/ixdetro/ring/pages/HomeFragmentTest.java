/*
 * Drives the home tab's ring rows through AppHost and reads PlayService's MediaPlayer through its
 * Robolectric shadow. The tests check play and pause, and the popup that names the playing ring
 * once its row is out of view. They check that each set type changes only the matching
 * RingtoneManager defaults, that the settings page opens when the grant is missing, that downloads
 * are recorded once, and that sharing builds the expected chooser. They also check that clicked
 * ids kept in preferences last only for the day. Static helpers here are also used by the category
 * and download tests.
 */
package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.service.PlayService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab's rings: play, the playing-ring popup, set, download and share. */
@RunWith(AppTestRunner.class)
public class HomeFragmentTest {
    /**
     * The row text of ring 1006 as the list shows it when collapsed.
     */
    private static final String RAIN = "雨中漫步  林小雨  8''  已有12W人试听";

    private final Application app = RuntimeEnvironment.getApplication();

    private AppHost home() throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        return host;
    }

    /** The user has not yet let the app change system settings, as on a new device. */
    static void withoutWriteSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the write-settings app op and denies the permission, so neither of them reports a
        // grant.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_SETTINGS);
    }

    /** The file the default sound of this type is, through its media store row, or null. */
    static String defaultSound(int type) {
        // Null when no default of this type is set.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
        if (uri == null) {
            return null;
        }
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The DATA column holds the file path; a URI that matches no row gives null.
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** Where the app keeps the catalog's ring of this id. */
    static File ringFile(String id) {
        // Catalog rings are saved as <id>.mp3 at the root of the app's external files directory.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), id + ".mp3");
    }

    private static ShadowMediaPlayer.State player(AppHost host) {
        // Reads PlayService's private field "player" by reflection; its shadow reports the state
        // machine.
        MediaPlayer player = ReflectionHelpers.getField(host.service(PlayService.class), "player");
        return shadowOf(player).getState();
    }

    @Test
    public void aTapPlaysTheRingFromTheServerAndASecondStopsIt() throws Exception {
        AppHost host = home();
        host.tap("已有12W人试听");
        // A playing row expands with its three actions.
        assertTrue(host.screen(), host.screen().contains(RAIN + "  设铃声  下载  分享\n"));
        MediaPlayer player = ReflectionHelpers.getField(host.service(PlayService.class), "player");
        // The player streams ring 1006 straight from the server's audio URL.
        assertEquals("http://api.example/audio/1006.mp3", ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player(host));

        host.tap("已有12W人试听");
        // A second tap pauses the player instead of releasing it, and the row collapses.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player(host));
        assertTrue(host.screen(), host.screen().contains(RAIN + "\n"));
    }

    @Test
    public void thePopupFollowsThePlayingRing() throws Exception {
        AppHost host = home();
        host.tap("已有12W人试听");
        assertFalse(host.screen().contains("-- popup"));
        host.tap("分类");
        host.tap("首页");
        // Returning to the tab while the ring still plays shows the popup for it.
        assertTrue(host.screen(), host.screen().contains("-- popup\n雨中漫步  (stop)  (back)\n"));
        host.tap("stop");
        assertEquals(ShadowMediaPlayer.State.PAUSED, player(host));
        host.tap("stop");
        // resumed: playing, or already at the end of the 8 s tone on a slow machine
        assertTrue(player(host) + "", player(host) == ShadowMediaPlayer.State.STARTED
                || player(host) == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        host.tap("back");
        assertTrue(host.screen(), host.screen().contains("(fab)") && !host.screen().contains("-- popup"));
        host.tap("fab");
        assertTrue(host.screen(), host.screen().contains("-- popup") && !host.screen().contains("(fab)"));
        // A ring played on the search page becomes the one that the home popup names.
        host.tap("搜索铃声"); // a ring played there, the popup names it back home
        host.type("search", "彩虹");
        host.enter();
        host.tap("雨后彩虹");
        host.tap("取消");
        assertTrue(host.screen(), host.screen().contains("-- popup\n雨后彩虹  (stop)  (back)\n"));
        host.tap("分类");
        // The 分类 tab shows neither the popup nor the fab.
        assertFalse(host.screen(), host.screen().contains("-- popup") || host.screen().contains("(fab)"));
    }

    @Test
    public void eachTypeOfTheSheetMakesTheRingThatDefault() throws Exception {
        AppHost host = home();
        // The rows are those of rings 1001 to 1004 in order, so row i is checked against
        // ringFile(1001 + i).
        String[] rows = {"已有15W人试听", "已有9W人试听", "已有20W人试听", "已有4W人试听"};
        String[] types = {"设为来电", "设为短信", "设为闹钟", "设为全部"};
        String[] toasts = {"设置来电铃音成功", "设置短信音成功", "设置闹铃成功", "设置铃音成功"};
        // 设为全部, at i = 3, must set all three of these types.
        int[] defaults = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        // A row with the same display name in another folder, so the app has to match its own file
        // by full path, not by name.
        ContentValues music = new ContentValues(); // a song of the same file name in another folder
        music.put(MediaStore.MediaColumns.DATA, "/sdcard/Music/1001.mp3");
        music.put(MediaStore.MediaColumns.DISPLAY_NAME, "1001.mp3");
        Uri song = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music);
        for (int i = 0; i < 4; i++) {
            host.tap(rows[i]);
            host.tap("设铃声");
            host.tap(types[i]);
            assertTrue(toasts[i], ShadowToast.showedToast(toasts[i]));
            String file = ringFile(String.valueOf(1001 + i)).getPath();
            assertTrue(file, new File(file).length() > 0);
            for (int type = 0; type < 3; type++) {
                // For example, at i = 1 (短信) only type 1, TYPE_NOTIFICATION, names this file,
                // while at i = 3 every type does.
                assertEquals(type == i || i == 3, file.equals(defaultSound(defaults[type])));
            }
        }
        // The sheet closes after each choice.
        assertFalse(host.screen(), host.screen().contains("设为来电"));
        try (Cursor row = app.getContentResolver().query(song, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The other song's row still points at its own path after all four settings.
            assertEquals("/sdcard/Music/1001.mp3", row.getString(0));
        }
    }

    @Test
    public void withoutTheGrantTheSettingsPageOpensAndTheTypeIsAppliedOnceGranted() throws Exception {
        AppHost host = home();
        withoutWriteSettings();
        host.tap("已有12W人试听");
        host.tap("设铃声");
        host.tap("设为闹钟");
        String events = host.events();
        // Without the grant, the app opens the system page where the user allows writing settings.
        assertTrue(events, events.contains("-> settings page android.settings.action.MANAGE_WRITE_SETTINGS"));
        // The alarm default still ends up on ring 1006 and the plea toast never shows, so the
        // choice is applied after the settings page.
        assertEquals(ringFile("1006").getPath(), defaultSound(RingtoneManager.TYPE_ALARM));
        assertFalse(ShadowToast.showedToast("请先授权系统权限哦！"));
    }

    @Test
    public void aDownloadIsSavedAndRecordedOnce() throws Exception {
        AppHost host = home();
        host.tap("已有12W人试听");
        host.tap("下载");
        assertEquals("已下载！", ShadowToast.getTextOfLatestToast());
        assertTrue(ringFile("1006").length() > 0);
        // After downloading, the row's button changes to 已下载.
        assertTrue(host.screen(), host.screen().contains(RAIN + "  设铃声  已下载  分享\n"));
        host.tap("已下载");
        assertEquals("该文件已经下载过哦！", ShadowToast.getTextOfLatestToast());

        // Running onCreate again reloads the saved records as a new launch would, and the second
        // tap added no duplicate.
        app.onCreate(); // the next launch
        assertEquals(1, Cache.download.getDataBeans().size());
        assertEquals("1006", Cache.download.getDataBeans().get(0).getData().getId());
    }

    @Test
    public void shareOpensAChooserWithTheRingsUrl() throws Exception {
        AppHost host = home();
        host.tap("已有12W人试听");
        host.tap("分享");
        String events = host.events();
        assertTrue(events, events.contains("android.intent.action.CHOOSER INTENT={android.intent.action.SEND type text/plain"
                + " SUBJECT=铃音来了:雨中漫步 TEXT=铃音来了:雨中漫步，点击试听：http://api.example/audio/1006.mp3。"));
    }

    @Test
    public void clickedRingsAreKeptForTheDayOnly() throws Exception {
        AppHost host = home();
        host.tap("已有12W人试听");
        // The click is saved, so a relaunch loads it back.
        app.onCreate();
        assertTrue(Cache.clickBean.getIds().contains("1006"));

        // A record dated on an earlier day is dropped at launch, and it is saved again with
        // today's date and no ids.
        PreferenceUtil.commitString("clickBean", "{\"date\":\"20000101\",\"ids\":[\"1006\"]}");
        app.onCreate();
        assertTrue(Cache.clickBean.getIds().isEmpty());
        assertEquals(PreferenceUtil.getString("clickBean", ""), "{\"date\":\"" + Cache.clickBean.getDate() + "\",\"ids\":[]}");
    }
}
