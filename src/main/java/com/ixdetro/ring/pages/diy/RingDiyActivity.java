/*
 * Lists the audio files in the folder given by FileUtil.getPath and lets the user preview one and
 * pick it, with two entries leading to FromPhoneActivity for the phone music folder or the DIY
 * folder. onCreate reads "opt_type", clears the shared playing flag and posts stop and hide
 * events, then scans the folder in initData before initList builds the adapter on the same `music`
 * list. Row taps toggle preview playback through Cache and EventBus, and the use button either
 * opens DiyActivity or returns result code 1 and finishes. opt_type is forwarded unchanged to
 * FromPhoneActivity so its use button behaves the same way.
 */
package com.ixdetro.ring.pages.diy;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.fuc_util.RingUtil;
import com.ixdetro.ring.pages.BaseActivity;
import com.ixdetro.ring.service.PlayService;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RingDiyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of opt_type: DIY makes the use button open DiyActivity, CHANGE makes it set result
     * code 1 and finish.
     */
    public static final int INPUT_TYPE_DIY = 0;
    public static final int INPUT_TYPE_CHANGE = 1;
    /**
     * Taken from the "opt_type" extra, defaulting to DIY, and passed on to FromPhoneActivity.
     */
    int opt_type = INPUT_TYPE_DIY;
    View contentView;
    View none;
    ListView listView;
    String path;
    /**
     * Created in initData only when the folder listing succeeds, so it can stay null; onPause
     * checks for that.
     */
    MediaPlayer player;
    private static final String TAG = "RingDiyActivity";
    /**
     * Suffixes are compared case-sensitively against the end of each file name.
     */
    final String[] MUSIC_TYPE = {".wav", ".mp3", ".wma", ".ape", "aac"};
    List<PhoneBean> music;
    TextView from_phone, from_diy;
    View back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView = getLayoutInflater().inflate(R.layout.activity_ring_diy, null));
        opt_type = getIntent().getIntExtra("opt_type", INPUT_TYPE_DIY);
        // Entering this screen stops any preview still playing and hides popups before the list is
        // built.
        Cache.isPlaying = false;
        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, false));
        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
        try {
            initData();
        } catch (IOException e) {
            Log.e(TAG, "initData: " + e.getMessage());
        }
        from_phone = findViewById(R.id.from_phone);
        from_phone.setOnClickListener(this);
        from_diy = findViewById(R.id.from_diy);
        from_diy.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        initList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the player only if it was created and is playing; the row preview runs through
        // events instead.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    private void initData() throws IOException {
        path = FileUtil.getPath(this);
        Log.i(TAG, "initData: ");
        // A null listing returns early, leaving `music` null until the adapter creates an empty
        // list.
        File[] files = new File(path).listFiles();
        if (files == null) {
            Log.i(TAG, "initData: 文件目录下无文件！");
            return;
        }
        player = new MediaPlayer();
        Log.i(TAG, "### duration: " + (double) player.getDuration());
        List<String> strings = FileUtil.getFilesAllName(path);
        for (String file_item : strings) {
            Log.i(TAG, "initData: file_item " + file_item);
        }
        for (File file_item : files) {
            Log.i(TAG, "initData: file_item " + file_item.getName());
            for (String s : MUSIC_TYPE) {
                // The break after a successful add keeps a file from being added once for each
                // matching suffix.
                if (file_item.getName().endsWith(s)) {
                    if (music == null) {
                        music = new ArrayList<>();
                    }
                    // One retriever per file, released in finally even when reading its metadata
                    // fails.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Log.i(TAG, "initData: " + file_item.getName());
                    // A file the retriever cannot read, or one without a duration, is left out;
                    // the retriever is released either way.
                    try {
                        media.setDataSource(file_item.getAbsolutePath());
                        String name = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                        String duration_string = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration is in milliseconds. For example, 62500 ms gives 1分2秒.
                        int duration = Integer.parseInt(duration_string);
                        // Fractions of a second are dropped: 59999 ms becomes 59 s, shown as
                        // 0分59秒.
                        int min = duration / 1000 / 60;
                        int sec = (duration / 1000) % 60;
                        // The title can be null; this screen shows it as is, with no fallback
                        // label.
                        PhoneBean bean = new PhoneBean(file_item, min + "分" + sec + "秒", name);
                        music.add(bean);
                        Log.i(TAG, "initData: " + new Gson().toJson(bean));
                        break;
                    } catch (RuntimeException e) {
                        Log.e(TAG, "initData: " + file_item.getName() + " " + e.getMessage());
                    } finally {
                        media.release();
                    }
                }
            }
        }
    }

    /**
     * Selection is handled by each row's show area listener; the list-level item listener does
     * nothing.
     */
    private void initList() {
        listView = findViewById(R.id.diy_list);
        PhoneAdapter phoneAdapter = new PhoneAdapter();
        listView.setAdapter(phoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_diy:
                Intent diyIntent = new Intent(RingDiyActivity.this, FromPhoneActivity.class);
                diyIntent.putExtra("type", 1);
                diyIntent.putExtra("opt_type", opt_type);
                startActivity(diyIntent);
                break;
            case R.id.from_phone:
                Intent intent = new Intent(RingDiyActivity.this, FromPhoneActivity.class);
                intent.putExtra("opt_type", opt_type);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private class PhoneBean {
        private File file;
        private String duration;
        private String name;

        public PhoneBean(File file, String duration, String name) {
            this.file = file;
            this.duration = duration;
            this.name = name;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Same binding as in FromPhoneActivity: currentItem is the selected position, or -1 when no
     * row is selected.
     */
    private class PhoneAdapter extends BaseAdapter {

        public int currentItem = -1;

        /**
         * Guarantees a non-null list so getCount and getItem work after an early return from
         * initData.
         */
        public PhoneAdapter() {
            if (music == null) {
                music = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return music.size();
        }

        @Override
        public PhoneBean getItem(int position) {
            return music.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates and caches child views only for a new row; a recycled row takes its holder
            // from the view tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.audio_diy_content_item, null);
                holder = new ViewHolder();
                holder.title = view.findViewById(R.id.title);
                holder.time = view.findViewById(R.id.time);
                holder.setting = view.findViewById(R.id.setting);
                holder.share = view.findViewById(R.id.share);
                holder.use = view.findViewById(R.id.use);
                holder.layout_showArea = view.findViewById(R.id.layout_showArea);
                holder.layout_hideArea = view.findViewById(R.id.layout_hideArea);
                holder.checkBox = view.findViewById(R.id.checkBox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The stored position lets the click handler tell whether the tapped row is the one
            // already selected.
            holder.layout_showArea.setTag(i);
            hide(holder, true);
            // Both branches reset background and button visibility, since a recycled view may
            // carry another row's state.
            if (currentItem == i) {
                view.setBackground(getDrawable(R.color.color1));
                hide(holder, false);
            } else {
                view.setBackground(getDrawable(R.color.white));
                hide(holder, true);
            }

            holder.layout_showArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // A second tap on the selected row deselects it, stops playback and hides
                    // popups.
                    if (tag == currentItem) {
                        currentItem = -1;
                        Cache.isPlaying = false;
                        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    } else {
                        currentItem = tag;
                        Cache.isPlaying = true;
                        Cache.isNet = false;
                        // The chosen file's path is put in Cache for playback, with isNet false
                        // marking it as local.
                        Cache.audioUrl = getItem(i).getFile().getAbsolutePath();
                        // The service is looked up by name and started if absent; a sticky play
                        // event is posted in both cases so a late subscriber still receives it.
                        if (RingUtil.isServiceRunning(RingDiyActivity.this, "PlayService")) {
                            Log.e(TAG, "开始播放本地音乐: " + getItem(i).getFile().getAbsolutePath());
                            EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY, false));
                        } else {
                            startService(new Intent(RingDiyActivity.this, PlayService.class));
                            EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY, false));
                        }
                    }
                    // Rebinding all rows clears the old highlight and shows the use button only on
                    // the new selection.
                    notifyDataSetChanged();
                }
            });

            holder.title.setText(getItem(i).getName());
            holder.time.setText(getItem(i).getDuration());
            // In DIY mode this screen stays open behind DiyActivity; only change mode sets result
            // code 1 and finishes. Stop and hide events are posted in both cases.
            holder.use.setOnClickListener(v -> {
                Cache.diyAudio = getItem(i).getFile().getAbsolutePath();
                if (opt_type == INPUT_TYPE_DIY) {
                    startActivity(new Intent(RingDiyActivity.this, DiyActivity.class));
                }
                if (opt_type == INPUT_TYPE_CHANGE) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                }
                EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
            });
            return view;
        }

        /**
         * true removes the use button from the layout; false shows it.
         */
        public void hide(ViewHolder viewHolder, boolean isHide) {
            if (isHide) {
                viewHolder.use.setVisibility(View.GONE);
            } else {
                viewHolder.use.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds the row's child views so recycled rows avoid repeated findViewById calls.
         */
        private class ViewHolder {
            TextView title, time, setting, download, share, name, fire;
            CheckBox checkBox;
            Button use;
            ImageView audio_bar;
            LinearLayout layout_hideArea, layout_showArea;
        }
    }
}
