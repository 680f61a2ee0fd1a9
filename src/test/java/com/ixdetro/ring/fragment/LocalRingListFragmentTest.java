/*
 * Copies server audio into the rings folder and onto external storage outside it, registers each
 * file in MediaStore, then opens the local rings page from the home. The test plays, pauses and
 * resumes one ring, sets it as the call ringtone, deletes the other through its confirm dialog,
 * and opens About from the page's right button. Helpers find a row by title, check that a progress
 * bar advances, and read the file path behind a content URI.
 */
package com.ixdetro.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;
import com.ixdetro.ring.manager.StorageManager;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.RingsUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ReplacementServers;

/** The local rings: what MediaStore knows in the rings folder; play, pause, set, delete; About. */
@RunWith(AppTestRunner.class)
public class LocalRingListFragmentTest {
    @Test
    public void savedRingsPlayAreSetAndDeleted() throws Exception {
        OlderHost.device();
        File rings = StorageManager.getInstance().getRingsDir();
        File bell = saved(new File(rings, "Bell.ring"), 1001);
        File chime = saved(new File(rings, "Chime.ring"), 1002);
        // Other.mp3 lies outside the rings folder but has its own MediaStore entry. The count of 1
        // + 2 below therefore shows that the page lists only files in the rings folder.
        saved(new File(Environment.getExternalStorageDirectory(), "Other.mp3"), 1003);
        MainActivity main = OlderHost.home().get();
        main.findViewById(R.id.main_ib_right).performClick();
        LocalRingListFragment page = OlderHost.page(main, LocalRingListFragment.class);
        assertEquals("本地铃声", ((TextView) page.getView().findViewById(R.id.main_title)).getText().toString());
        ListView list = page.getView().findViewById(R.id.rings_listview);
        OlderHost.waitFor(() -> list.getCount() == 1 + 2);
        View bellRow = row(list, "Bell");

        bellRow.findViewById(R.id.play).performClick();
        // The player is read once after the first click. The same object is then paused and
        // resumed, so pausing keeps that player.
        MediaPlayer player = main.getPlayingPlayer();
        assertTrue(player.isPlaying());
        assertProgresses(bellRow);
        bellRow.findViewById(R.id.play).performClick();
        assertFalse(player.isPlaying());
        bellRow.findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());
        bellRow.findViewById(R.id.set_ring).performClick();
        RingSetDialogFragment dialog = OlderHost.page(main, RingSetDialogFragment.class);
        // toastAfter runs the click and returns the toast it raised. Afterwards the default call
        // ringtone URI must lead to a MediaStore row whose _data is Bell's path.
        assertEquals("设置来电铃声成功", OlderHost.toastAfter(() -> dialog.getDialog().findViewById(R.id.set_calling).performClick()));
        assertEquals(bell.getPath(), data(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE)));

        View chimeRow = row(list, "Chime");
        chimeRow.findViewById(R.id.play).performClick();
        // Chime is playing when its delete button is pressed. After the positive button and a
        // looper drain, the file and its MediaStore row are gone and the list drops to 1 + 1.
        chimeRow.findViewById(R.id.down_ring).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除Chime吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chime.exists());
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
                new String[] {chime.getPath()}, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(1 + 1, list.getCount());
        // Bell's row is looked up again by title because positions can differ after the delete. It
        // still plays with a moving bar.
        bellRow = row(list, "Bell");
        bellRow.findViewById(R.id.play).performClick();
        assertProgresses(bellRow);

        page.getView().findViewById(R.id.main_ib_right).performClick();
        View about = OlderHost.page(main, AboutFragment.class).getView();
        // About shows the installed version name, 1.0 here.
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** A ring file the device holds, registered in MediaStore as the app registers its downloads. */
    private static File saved(File file, int id) throws Exception {
        // The server's audio for that id is copied to the target path. The duration of 3000 and
        // the file's length fill the Ring passed to RingsUtil.getUri.
        Files.copy(ReplacementServers.audioFile("http://service.example/audio/" + id + ".mp3").toPath(), file.toPath());
        Ring ring = new Ring();
        ring.setSavedPath(file.getPath());
        ring.setDuring(3000);
        ring.setSize(file.length());
        RingsUtil.getUri(RuntimeEnvironment.getApplication(), ring, null);
        return file;
    }

    /**
     * Stops one short of getCount, because the count includes one entry that is not a ring. A
     * missing title fails the test.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getCount() - 1; i++) {
            View row = OlderHost.row(list, i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * One second of looper time gives the bar a starting value and a second one must raise it
     * while the bar stays visible. A paused or finished player would fail this check.
     */
    private static void assertProgresses(View row) {
        ProgressBar progress = row.findViewById(R.id.playprogress);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int before = progress.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(progress.getProgress() > before);
    }

    /**
     * Returns the _data path of the first row the URI resolves to, or null when there is no row.
     */
    private static String data(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
