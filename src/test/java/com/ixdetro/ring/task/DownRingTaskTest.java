/*
 * Runs DownRingTask and SetRingTask after OlderHost.device() and reads each outcome from the toast
 * that OlderHost.toastAfter catches. The first test steps one Ring through the checks in order: no
 * temp path, a missing temp file, a partial _temp file, then a complete file that is copied to the
 * rings folder and entered in the media store, a second run on the saved ring, and removed storage
 * last. The second test uses a media store that takes no row from this code, and that refusal must
 * give a failure toast and leave the ringtone unset.
 */
package com.ixdetro.ring.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;
import com.ixdetro.ring.manager.StorageManager;
import com.ixdetro.ring.model.Ring;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import replacement.ReplacementServers;

/** DownRingTask's result codes, each shown by its toast; SetRingTask sets a ring only once it is saved,
 * and says so only once it is set. */
@RunWith(AppTestRunner.class)
public class DownRingTaskTest {
    @Test
    public void eachOutcomeShowsItsToast() throws Exception {
        OlderHost.device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ring ring = new Ring();
        ring.setName("Bell");
        ring.setDuring(5000);
        // The Ring has no temp path yet, so the task fails.
        assertEquals("下载失败", run(new DownRingTask(activity, ring)));
        File temp = new File(StorageManager.getInstance().getRingTempDir(), "Bell.ring");
        ring.setTempSavePath(temp.getPath());
        assertEquals("下载失败", run(new DownRingTask(activity, ring)));
        // A file named as the temp path plus _temp marks a download still in progress, which is
        // reported before anything else is tried.
        File partial = new File(temp.getPath() + "_temp");
        assertTrue(partial.createNewFile());
        assertEquals("文件正在下载", run(new DownRingTask(activity, ring)));
        assertTrue(partial.delete());

        Files.copy(ReplacementServers.audioFile("http://service.example/audio/1003.mp3").toPath(), temp.toPath());
        ring.setSize(temp.length());
        assertEquals("下载成功", run(new DownRingTask(activity, ring)));
        File saved = new File(StorageManager.getInstance().getRingsDir(), "Bell.ring");
        // On success the file is copied to getRingsDir under the same name, and that path is
        // recorded on the Ring; the temp file stays and matches byte for byte.
        assertEquals(saved.getPath(), ring.getSavedPath());
        assertArrayEquals(Files.readAllBytes(temp.toPath()), Files.readAllBytes(saved.toPath()));
        try (Cursor row = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"title", "duration", "_size"}, "_data=?", new String[] {saved.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Bell", row.getString(0));
            // The row holds during as set on the Ring, in ms: 5000.
            assertEquals(5000, row.getLong(1));
            assertEquals(saved.length(), row.getLong(2));
        }
        // With savedPath now set, a second run stops at 文件已存在 (the file already exists).
        assertEquals("文件已存在", run(new DownRingTask(activity, ring)));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Removed storage is checked ahead of the saved file, so both tasks stop there, and the
        // alarm URI staying null shows SetRingTask set nothing.
        assertEquals("未找到SD卡", run(new DownRingTask(activity, ring)));
        assertEquals("未找到SD卡", run(new SetRingTask(activity, SetRingTask.SET.set_alarm, ring)));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void aRingTheMediaStoreRefusesIsNotReportedAsSet() throws Exception {
        // today's media store (Robolectric's), which takes no row the older code makes
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ring ring = new Ring();
        ring.setName("Bell");
        File temp = new File(StorageManager.getInstance().getRingTempDir(), "Bell.ring");
        Files.copy(ReplacementServers.audioFile("http://service.example/audio/1003.mp3").toPath(), temp.toPath());
        Files.copy(temp.toPath(), new File(StorageManager.getInstance().getDownDir(), "Bell.ring").toPath());
        ring.setTempSavePath(temp.getPath());
        // The ring is copied to the down folder too, yet the media store refuses its row, so the
        // result is 设置铃声失败 and the ringtone URI stays null.
        assertEquals("设置铃声失败", run(new SetRingTask(activity, SetRingTask.SET.set_calling, ring)));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    private static String run(DownRingTask task) {
        // run takes a DownRingTask yet is handed SetRingTask as well, which compiles only because
        // SetRingTask is a subclass of DownRingTask.
        return OlderHost.toastAfter(() -> task.execute());
    }
}
