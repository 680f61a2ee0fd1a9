/*
 * The first test drives the first hot ring. Playing downloads it into the temp folder and starts
 * the activity's player, whose progress the row shows. Downloading copies it into the rings
 * folder, and the set dialog makes it each kind of default sound. The second test follows the hot
 * list's paging as it is dragged to its end, until a short page removes the footer. Time is
 * advanced on the main looper, so progress and the end of playback are checked at set looper
 * times.
 */
package com.ixdetro.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;
import com.ixdetro.ring.manager.StorageManager;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

import replacement.ReplacementServers;

/** A catalog list's rows: play, pause and resume, download, set; and its pages. */
@RunWith(AppTestRunner.class)
public class RingListFragmentTest {
    @Test
    public void aHotRingPlaysPausesDownloadsAndIsSetAsEachDefault() {
        MainActivity main = OlderHost.home().get();
        ListView list = OlderHost.page(main, HotListFragment.class).getView().findViewById(R.id.rings_listview);
        View row = OlderHost.row(list, 0);
        ImageView play = row.findViewById(R.id.play);
        ProgressBar progress = row.findViewById(R.id.playprogress);

        play.performClick();
        // Play first fetches the audio, so the test waits until the player exists and is playing.
        // The temp file, named after the title, then has the server file's exact length.
        OlderHost.waitFor(() -> main.getPlayingPlayer() != null && main.getPlayingPlayer().isPlaying());
        File temp = new File(StorageManager.getInstance().getRingTempDir(), "想你的夜.ring");
        assertEquals(ReplacementServers.audioFile("http://service.example/audio/1003.mp3").length(), temp.length());
        assertEquals(R.drawable.pause_button, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, progress.getVisibility());
        // After 1000 ms of looper time the progress is at least 900, so it counts milliseconds. A
        // max of 5000 ± 100 then means a clip of about five seconds.
        assertTrue(progress.getProgress() >= 900);
        assertEquals(5000, progress.getMax(), 100);

        play.performClick();
        MediaPlayer player = main.getPlayingPlayer();
        assertFalse(player.isPlaying());
        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause_button, shadowOf(play.getDrawable()).getCreatedFromResId());

        File saved = new File(StorageManager.getInstance().getRingsDir(), "想你的夜.ring");
        // A second download of the same ring is refused with its own toast and leaves the saved
        // copy's length alone.
        assertEquals("下载成功", OlderHost.toastAfter(() -> row.findViewById(R.id.down_ring).performClick()));
        assertEquals(temp.length(), saved.length());
        assertEquals("文件已存在", OlderHost.toastAfter(() -> row.findViewById(R.id.down_ring).performClick()));

        // Each pair links a dialog button to the RingtoneManager type it must change. After each
        // click, that type's default URI must lead to the copy in the rings folder.
        int[][] choices = {{R.id.set_calling, RingtoneManager.TYPE_RINGTONE}, {R.id.set_msg, RingtoneManager.TYPE_NOTIFICATION},
                {R.id.set_alarm, RingtoneManager.TYPE_ALARM}};
        String[] toasts = {"设置来电铃声成功", "设置短信铃声成功", "设置闹钟铃声成功"};
        for (int i = 0; i < choices.length; i++) {
            int choice = choices[i][0];
            row.findViewById(R.id.set_ring).performClick();
            RingSetDialogFragment dialog = OlderHost.page(main, RingSetDialogFragment.class);
            assertEquals(toasts[i], OlderHost.toastAfter(() -> dialog.getDialog().findViewById(choice).performClick()));
            try (Cursor c = main.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(main, choices[i][1]),
                    new String[] {"_data"}, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals(saved.getPath(), c.getString(0));
            }
        }

        // Another 5000 ms of looper time takes playback past its end: the player stops, the button
        // shows the play image again and the bar is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_button_white, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void theHotListPagesByFiftyAfterTheHomesRingsUntilAShortPage() {
        MainActivity main = OlderHost.home().get();
        ListView list = OlderHost.page(main, HotListFragment.class).getView().findViewById(R.id.rings_listview);
        // The home's request gave the hot list 10 rings. The list then loads a first page of 50,
        // so the adapter holds one extra entry plus 60 rings, and the row at 10, the first of that
        // page, has the given title.
        OlderHost.waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 50);
        assertEquals("一起看海", title(list, 10));
        OlderHost.dragToEnd(list);
        // The tag turns to the string "false" once a page shorter than 50 arrives. Here it has 17
        // rings, giving 1 + 77.
        OlderHost.waitFor(() -> "false".equals(list.getTag()));
        assertEquals(1 + 10 + 50 + 17, list.getAdapter().getCount());
        assertEquals("整点报时 01", title(list, 76));
        OlderHost.dragToEnd(list);
        // Dragging again after the short page only removes the footer and adds no rings, so the
        // count stays 1 + 77.
        OlderHost.waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(1 + 77, list.getAdapter().getCount());
    }

    /**
     * Selects position + 1 so that the wanted row is laid out before OlderHost.row reads its
     * title.
     */
    private static String title(ListView list, int position) {
        list.setSelection(position + 1);
        return ((TextView) OlderHost.row(list, position).findViewById(R.id.title)).getText().toString();
    }
}
