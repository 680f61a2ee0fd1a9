/*
 * Tests the 我的DIY list over rings Tones.make writes to the DIY folder: playing, the set-ring
 * sheet, sharing through the app's FileProvider, manage mode with select and delete, row reuse
 * while scrolling, and files other apps open in the app by VIEW intent. myDiy(grant) writes the
 * rings 甲 4 s, 乙 5 s and 丙 6 s and opens the list on a host with or without the grant. sound()
 * resolves a type's system default to its media-store _data path. OtherAppFiles serves another
 * app's files by name from a static folder.
 */
package com.ixdetro.ring.pages.diy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The DIY list: play, share, set, manage; and the files other apps hand over. */
@RunWith(AppTestRunner.class)
public class MyDiyActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private AppHost myDiy() throws Exception {
        // Granted by default; myDiy(false) is used for the permission test.
        return myDiy(true);
    }

    private AppHost myDiy(boolean grant) throws Exception {
        // The files are named a, b and c, but the list shows the titles and lengths, not the file
        // names.
        Tones.make(new File(FileUtil.getDiyPath(app), "a.mp3"), 4, "甲");
        Tones.make(new File(FileUtil.getDiyPath(app), "b.mp3"), 5, "乙");
        Tones.make(new File(FileUtil.getDiyPath(app), "c.mp3"), 6, "丙");
        AppHost host = new AppHost(grant);
        host.startAndAgree();
        host.tap("DIY");
        host.tap("我的DIY");
        return host;
    }

    @Test
    public void listsPlaysSharesAndDeletesTheDiyRings() throws Exception {
        AppHost host = myDiy();
        String screen = host.screen();
        assertTrue(screen, screen.contains("\n甲  0分4秒\n") && screen.contains("\n乙  0分5秒\n") && screen.contains("\n丙  0分6秒\n"));
        host.tap("乙");
        // The tapped row expands with its 设铃声 and 分享 actions and starts playing.
        assertTrue(host.screen().contains("\n乙  0分5秒  设铃声  分享\n"));
        assertTrue(Cache.isPlaying);
        assertEquals(new File(FileUtil.getDiyPath(app), "b.mp3").getPath(), Cache.audioUrl);
        host.tap("设铃声");
        // The sheet offers the three types, all of them, and cancel, as a popup at the end of the
        // screen.
        assertTrue(host.screen().endsWith("-- popup\n设为来电\n设为短信\n设为闹钟\n设为全部\n取消\n"));
        host.tap("取消");
        host.tap("分享");
        String events = host.events();
        Uri shared = Uri.parse("content://com.ixdetro.ring.fileprovider/files/diy/b.mp3"); // the receiving app reads it
        assertTrue(events, events.contains("-> not followed (outside the app): android.intent.action.CHOOSER INTENT={android.intent.action.SEND type audio/* STREAM="
                + shared + "} TITLE=铃音来了:乙\n"));
        // Reading the shared uri gives the same bytes as the playing file, so files/diy maps to
        // the DIY folder.
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(Files.readAllBytes(Paths.get(Cache.audioUrl)), in.readAllBytes());
        }
        host.tap("乙");
        // A second tap on the playing row stops it.
        assertFalse(Cache.isPlaying);

        host.tap("管理");
        assertTrue(host.screen().contains("\n全选  删除\n"));
        host.tap("甲");
        host.tap("删除");
        screen = host.screen();
        assertTrue(screen, !screen.contains("甲") && screen.contains("\n乙  0分5秒\n") && screen.contains("\n丙  0分6秒\n"));
        // Only a.mp3 is removed; the TreeSet sorts the listing, so the check does not depend on
        // the order list() returns.
        assertEquals("[b.mp3, c.mp3]", String.valueOf(new java.util.TreeSet<>(java.util.Arrays.asList(new File(FileUtil.getDiyPath(app)).list()))));
        host.tap("全选");
        host.tap("删除");
        // 全选, then 删除, empties both the list and the folder.
        assertTrue(host.screen().contains("\n暂无DIY铃声\n"));
        assertEquals(0, new File(FileUtil.getDiyPath(app)).list().length);
        // opened on an empty folder, manage mode finds no rows to select or delete
        MyDiyActivity closed = (MyDiyActivity) host.top();
        host.back();
        assertFalse(EventBus.getDefault().isRegistered(closed));
        host.tap("我的DIY");
        host.tap("管理");
        host.tap("全选");
        host.tap("删除");
        assertTrue(host.screen().contains("\n暂无DIY铃声\n"));
    }

    @Test
    public void theSheetSetsTheRingOnceTheUserGrants() throws Exception {
        AppHost host = myDiy(false);
        host.tap("丙");
        host.tap("设铃声");
        host.tap("设为来电");
        // With the grant off, the settings page is left without granting, a toast asks for the
        // grant, and the default ringtone stays null.
        assertTrue(host.events().contains("-> settings page android.settings.action.MANAGE_WRITE_SETTINGS package:com.ixdetro.ring: left off\n"));
        assertTrue(host.screen().endsWith("-- toast: 请先授权系统权限哦！\n"));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        host = myDiy(true);
        host.tap("丙");
        host.tap("设铃声");
        // 设为全部 points the ringtone, notification and alarm at the same c.mp3 file.
        host.tap("设为全部");
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
            assertEquals(new File(FileUtil.getDiyPath(app), "c.mp3").getPath(), sound(type));
        }

        // not yet granted: the user grants it on the settings page, and the type is set on return
        host = myDiy(true);
        // The permission is withdrawn after this host is built, and the events below show the
        // settings page granting it and the alarm being set on return.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_SETTINGS);
        host.tap("甲");
        host.tap("设铃声");
        host.tap("设为闹钟");
        assertTrue(host.events().contains("-> settings page android.settings.action.MANAGE_WRITE_SETTINGS package:com.ixdetro.ring: granted\n"));
        assertEquals(new File(FileUtil.getDiyPath(app), "a.mp3").getPath(), sound(RingtoneManager.TYPE_ALARM));
    }

    private String sound(int type) {
        // The default uri names the media-store row the type points at; its _data column holds the
        // file path, and null comes back when the cursor has no row.
        try (Cursor c = app.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(app, type), new String[]{"_data"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void scrolledRowsKeepTheirOwnChecks() throws Exception {
        // Twenty one-second rings, titled 铃0 to 铃19 in files 0.mp3 to 19.mp3, more than fit on
        // screen.
        for (int i = 0; i < 20; i++) {
            Tones.make(new File(FileUtil.getDiyPath(app), i + ".mp3"), 1, "铃" + i);
        }
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("DIY");
        host.tap("我的DIY");
        host.tap("管理");
        host.tap("全选");
        ListView list = (ListView) host.view("listview");
        // The first visible row is unchecked after select-all, and substring(1) maps its title 铃N
        // to the file N.mp3.
        String kept = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
        host.tap(kept);
        // its row is drawn again for a row further down, which is checked
        list.fling(30000);
        host.settle();
        host.tap("删除");
        // Every file but the unchecked one must be deleted, so exactly one name remains.
        assertEquals("[" + kept.substring(1) + ".mp3]", java.util.Arrays.toString(new File(FileUtil.getDiyPath(app)).list()));
    }

    /** Another app's files, served by content Uri with a name and no path, as its FileProvider would. */
    public static class OtherAppFiles extends ContentProvider {
        /**
         * Set by the test before the provider is used; each uri's last segment is a file name in
         * this folder.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only DISPLAY_NAME is offered, with no _data path, so the app learns the name but no
            // file location.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            // a file that has gone: no row
            if (new File(dir, uri.getLastPathSegment()).exists()) {
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only; ParcelFileDescriptor.open throws FileNotFoundException
            // when it is missing.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void takesInAFileAnotherAppHandsOver() throws Exception {
        OtherAppFiles.dir = app.getCacheDir();
        // The provider is registered under the authority that the content uri below uses.
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.example.other.files");
        File given = Tones.make(new File(OtherAppFiles.dir, "given.mp3"), 4, "别人的铃声");
        Tones.make(new File(OtherAppFiles.dir, "shared.wav"), 3, "分享的铃声");
        AppHost host = new AppHost(true);
        // A VIEW on a file uri opens the DIY list with the ring taken in under its title 别人的铃声.
        host.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(given), "audio/mpeg"));
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("== MyDiyActivity\n") && screen.contains("\n别人的铃声  0分4秒\n"));
        // A content uri that gives only a name is taken in too, and the first ring stays.
        host.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.example.other.files/shared.wav"), "audio/x-wav"));
        screen = host.screen();
        assertTrue(screen, screen.contains("\n别人的铃声  0分4秒\n") && screen.contains("\n分享的铃声  0分3秒\n"));
        // a file no player reads, and one gone from its app: the list opens as it was
        File broken = new File(OtherAppFiles.dir, "broken.mp3");
        // Bytes that are not audio.
        Files.write(broken.toPath(), "no audio".getBytes());
        host.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(broken), "audio/mpeg"));
        // gone.mp3 has no file, so the provider's query returns no row.
        host.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.example.other.files/gone.mp3"), "audio/mpeg"));
        screen = host.screen();
        // Both earlier rings still show on the list.
        assertTrue(screen, screen.startsWith("== MyDiyActivity\n") && screen.contains("\n别人的铃声  0分4秒\n") && screen.contains("\n分享的铃声  0分3秒\n"));
    }
}
