/*
 * Lists the audio files found in one folder and lets the user preview one and pick it. onCreate
 * reads the "type" and "opt_type" extras, initData scans the folder into the shared `music` list,
 * and only then does initList attach PhoneAdapter to that list. Tapping a row's show area selects
 * it, stores its path in Cache and posts a sticky play event; tapping it again posts a stop event.
 * The row's use button stores the path in Cache.diyAudio, acts on opt_type, posts stop and hide
 * events and closes the screen.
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
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.fuc_util.RingUtil;
import com.ixdetro.ring.pages.BaseActivity;
import com.ixdetro.ring.service.PlayService;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FromPhoneActivity extends BaseActivity {
    private static final String TAG = "FromPhoneActivity";
    /**
     * Empty-state view, made visible when the scan finds no playable file and hidden again once
     * rows are bound.
     */
    View none;
    TextView title;
    String path;
    /**
     * Read from the intent in initData; only the use button reads it, to choose between opening
     * DiyActivity and setting a result.
     */
    int opt_type = RingDiyActivity.INPUT_TYPE_DIY;
    /**
     * Matched with a case-sensitive endsWith, so a name such as "SONG.MP3" is not picked up.
     */
    final String[] MUSIC_TYPE = {".wav", ".mp3", ".wma", ".ape", "aac"};
    /**
     * Null until the first matching file or the adapter's constructor creates it; initData fills
     * it and PhoneAdapter reads it.
     */
    List<PhoneBean> music;
    ListView listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_phone);
        none = findViewById(R.id.none);
        title = findViewById(R.id.title);
        // An IOException is only logged, so the screen still builds its list from whatever the
        // scan added before it failed.
        try {
            initData();
        } catch (IOException e) {
            Log.e(TAG, "initData: " + e.getMessage());
        }
        // Back clears the shared playing flag and posts a stop event before closing, so preview
        // audio does not outlive this screen.
        findViewById(R.id.back).setOnClickListener(v -> {
            Cache.isPlaying = false;
            EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
            finish();
        });
        // Must follow initData: the adapter reads `music` as it stands when it is built.
        initList();
    }

    private void initData() throws IOException {
        // A missing "type" extra gives 0, the phone music folder; any other value picks the DIY
        // folder.
        int type = getIntent().getIntExtra("type", 0);
        opt_type = getIntent().getIntExtra("opt_type", RingDiyActivity.INPUT_TYPE_DIY);
        if (type == 0) {
            Log.i(TAG, "initData: 获取系统音乐文件！");
            path =  FileUtil.getMusicPath();
            title.setText("从手机导入");
        } else {
            Log.i(TAG, "initData: 获取DIY音乐文件！");
            path =  FileUtil.getDiyPath(this);
            title.setText("从我的DIY导入");
        }
        Log.i(TAG, "initData: ");
        // File.listFiles returns null when the path is not a readable directory; that case returns
        // early, skipping the empty-state check at the end.
        File[] files = new File(path).listFiles();
        if (files == null) {
            Log.i(TAG, "initData: 文件目录下无文件！");
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        Log.i(TAG, "### duration: " + (double)mediaPlayer.getDuration());
        List<String> strings = FileUtil.getFilesAllName(path);
        for (String file_item: strings) {
            Log.i(TAG, "initData: file_item " + file_item);
        }
        for (File file_item: files) {
            Log.i(TAG, "initData: file_item " + file_item.getName());
            // Each file is tested against each suffix; the break after a successful add stops the
            // loop, so a file is added at most once.
            for (String s: MUSIC_TYPE) {
                if (file_item.getName().endsWith(s)) {
                    // Created lazily, so a folder without audio leaves `music` null, which the
                    // check at the end treats the same as an empty list.
                    if (music == null) {
                        music = new ArrayList<>();
                    }
                    // A fresh retriever for each file, released in the finally block whether or
                    // not the metadata could be read.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Log.i(TAG, "initData: " + file_item.getName());
                    if (file_item.exists()) {
                        // A file the retriever cannot read, or one without a duration, is left
                        // out; the retriever is released either way.
                        try {
                            media.setDataSource(file_item.getAbsolutePath());
                            String name = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            String duration_string = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // The duration metadata is in milliseconds.
                            int duration = Integer.parseInt(duration_string);
                            // Integer division drops any part of a second: 185000 ms is 185 s,
                            // giving min 3 and sec 5, shown as 3分5秒.
                            int min = duration / 1000 / 60;
                            int sec = (duration / 1000) % 60;
                            // The title may be null when the file has no title tag; getView then
                            // builds a fallback name.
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
        if (music== null || music.size() == 0) {
            none.setVisibility(View.VISIBLE);
        }
    }

    private void initList() {
        listview = findViewById(R.id.listview);
        PhoneAdapter phoneAdapter = new PhoneAdapter();
        listview.setAdapter(phoneAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Row model holding the file, its formatted duration text and its metadata title, which may be
     * null.
     */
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
     * Binds `music` to rows; currentItem holds the position of the selected row, or -1 when none
     * is selected.
     */
    private class PhoneAdapter extends BaseAdapter {
        public int currentItem = -1;

        /**
         * Makes sure `music` is non-null so that getCount works even when the scan returned early.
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
            // The empty-state view is updated each time a row is bound, hiding it once there is at
            // least one item.
            if (music != null && music.size() != 0) {
                none.setVisibility(View.GONE);
            } else {
                none.setVisibility(View.VISIBLE);
            }
            // Rows are recycled: only a new view is inflated and given a holder; a reused view
            // gets its holder back from the tag.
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
            // The position is stored on the show area so its click handler can compare it with
            // currentItem.
            holder.layout_showArea.setTag(i);
            hide(holder, true);
            // Every bind must set both the background and the use button, because a recycled view
            // may still show another row's state.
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
                    // Tapping the selected row again clears the selection, stops playback and
                    // hides any popup.
                    if (tag == currentItem) {
                        currentItem = -1;
                        Cache.isPlaying = false;
                        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    } else {
                        currentItem = tag;
                        Cache.isPlaying = true;
                        Cache.isNet = false;
                        // Playback reads the path from the shared Cache, with isNet false marking
                        // it as a local file.
                        Cache.audioUrl = getItem(i).getFile().getAbsolutePath();
                        // Either way a sticky play event is posted; postSticky keeps the last
                        // event for subscribers that register later, such as a service started
                        // just above.
                        if (RingUtil.isServiceRunning(FromPhoneActivity.this, "PlayService")) {
                            Log.e(TAG, "开始播放本地音乐: " + getItem(i).getFile().getAbsolutePath());
                            EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY, false));
                        } else {
                            startService(new Intent(FromPhoneActivity.this, PlayService.class));
                            EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY, false));
                        }
                    }
                    // Rebinding every row removes the highlight and use button from the previously
                    // selected row.
                    notifyDataSetChanged();
                }
            });
            String music_name = getItem(i).getName();
            // With no title, the label becomes 铃声来了[…] holding the preference stored under the
            // file name, or 铃声来了[] when there is none.
            if (music_name == null || music_name.equals("")) {
                music_name = "铃声来了[" + PreferenceUtil.getString(getItem(i).getFile().getName(), "") + "]";
            }
            holder.title.setText(music_name);
            holder.time.setText(getItem(i).getDuration());
            // In DIY mode this opens DiyActivity; in change mode it sets result code 1; in both it
            // posts stop and hide events and closes this screen.
            holder.use.setOnClickListener(v -> {
                Cache.diyAudio = getItem(i).getFile().getAbsolutePath();
                if (opt_type == RingDiyActivity.INPUT_TYPE_DIY) {
                    startActivity(new Intent(FromPhoneActivity.this, DiyActivity.class));
                }
                if (opt_type == RingDiyActivity.INPUT_TYPE_CHANGE) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                }
                EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                finish();
            });
            return view;
        }

        /**
         * Shows the use button when isHide is false and removes it from the layout when true.
         */
        public void hide(ViewHolder viewHolder, boolean isHide) {
            if (isHide) {
                viewHolder.use.setVisibility(View.GONE);
            } else {
                viewHolder.use.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Caches the row's child views so a recycled row skips the findViewById lookups.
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
