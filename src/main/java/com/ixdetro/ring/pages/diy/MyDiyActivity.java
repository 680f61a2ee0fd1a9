/*
 * Shows the audio files of the DIY folder in a list where a row can be played, shared, handed to
 * RingsUtil.setting with a RingtoneManager type, or marked and deleted in manager mode. onCreate
 * first runs handle(), which copies a file opened through the launching Intent's Uri into that
 * folder, then initData() reads the folder's audio metadata into DiyBean rows that DiyAdapter
 * draws. The static Cache fields (audioUrl, isPlaying, isNet) link the list, the bottom pop and
 * PlayService, and EventBus carries PlayEvent to the player and Set events back to this activity.
 * When write-settings permission is missing, the chosen type waits in ring_type until
 * onActivityResult applies it.
 */
package com.ixdetro.ring.pages.diy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.fuc_util.RingUtil;
import com.ixdetro.ring.fuc_util.RingsUtil;
import com.ixdetro.ring.pages.BaseActivity;
import com.ixdetro.ring.service.PlayService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyDiyActivity extends BaseActivity {

    /**
     * Log tag for every message this activity writes.
     */
    private static final String TAG = "MyDiyActivity";
    /**
     * Both views are looked up in initBase: manager is the bar of manager-mode buttons and none is
     * the empty-list placeholder that getView and the delete handler show or hide.
     */
    ListView listview;
    View manager,none;

    /**
     * Suffixes a file name must end with to be read in initData; a file matching none of them is
     * skipped.
     */
    final String[] MUSIC_TYPE = {".wav", ".mp3", ".wma", ".ape","aac"};
    /**
     * Rows read from the DIY folder; the adapter and the select and delete handlers all work on
     * this one list.
     */
    List<DiyBean> music = new ArrayList<>();
    DiyAdapter adapter;
    /**
     * Dim layer behind the pop; its background alpha is 0 while hidden and 100 while the pop
     * shows.
     */
    View cover;
    /**
     * Root view inflated in onCreate; the pop is shown at its bottom.
     */
    View view;

    PopupWindow setPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_my_diy, null);
        setContentView(view);
        // handle() runs before initData() so that a file copied in from the Intent is already in
        // the folder when it is scanned. initBase must run before initList and initsetPop, since
        // getView uses none and the pop uses cover.
        handle();
        initBase();
        initData();
        initList();
        initsetPop();
        // Registered last, after setPop exists, because update(Set) uses setPop and cover;
        // onDestroy undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops calling update on a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same PlayEvent(STATUS_STOP, false) the list posts when the playing row is tapped again, sent
        // whenever this screen leaves the foreground.
        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, false));
    }

    /**
     * Wires the top bar: back, the manager toggle, select-all and delete, then looks up manager
     * and none.
     */
    void initBase() {
        cover = findViewById(R.id.cover);
        // Starts the dim layer fully transparent, so nothing is dimmed until update(Set) shows the
        // pop.
        cover.getBackground().setAlpha(0);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        TextView mydiy = findViewById(R.id.mydiy);
        mydiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换到管理模式
                if (manager.getVisibility() == View.VISIBLE) {
                    manager.setVisibility(View.GONE);
                } else {
                    manager.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    if (adapter.isManager()) {
                        mydiy.setText("管理");
                        adapter.setManager(false);
                    } else {
                        mydiy.setText("完成");
                        adapter.setManager(true);
                    }
                }
            }
        });
        TextView select = findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks or clears every row's isDel; setAllSelect then redraws, and each checkbox
                // picks up the new flag in getView.
                if (!adapter.isAllSelect()) {
                    for (DiyBean diyBean : music) {
                        diyBean.setDel(true);
                    }
                    adapter.setAllSelect(true);
                    select.setText("取消全选");
                } else {
                    for (DiyBean diyBean : music) {
                        diyBean.setDel(false);
                    }
                    adapter.setAllSelect(false);
                    select.setText("全选");
                }
            }
        });
        findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every marked row, deleting its file when it still exists. After
                // remove(i) the next row shifts into index i, so i-- makes the loop check it: for
                // rows [a, b, c] with b marked, i=1 removes b, goes back to 0, and the loop's ++
                // then checks c at 1.
                for (int i = 0; i < music.size(); i++) {
                    DiyBean diyBean = music.get(i);
                    if (diyBean.isDel) {
                        if (diyBean.getFile().exists()) {
                            boolean deleted = diyBean.getFile().delete();
                            Log.i(TAG, "del: " + diyBean.getName() + " " + deleted);
                        }
                        // The row leaves the list even when delete() returns false or the file was
                        // already gone; the result is only logged.
                        music.remove(i);
                        i--;
                    }
                }
                // The adapter already holds this list, so update mainly triggers a redraw.
                adapter.update(music);
                // getView runs only for existing rows, so with no rows left the placeholder has to
                // be shown here.
                if (music == null || music.size() == 0) {
                    none.setVisibility(View.VISIBLE);
                }
            }
        });
        manager = findViewById(R.id.manager);
        none = findViewById(R.id.none);
    }

    //初始化数据
    void initData() {
        // Reads only the top level of the DIY folder; subfolders are not searched.
        String diyPath = FileUtil.getDiyPath(this);
        File file = new File(diyPath);
        File[] files = file.listFiles();
        // listFiles() gives null for a missing or unreadable folder; music then stays empty, so
        // select and del find no rows.
        if (files == null) {
            Log.i(TAG, "initData: 文件目录下无文件！");
            return;
        }
        for (File file_item : files) {
            Log.i(TAG, "initData: file_item " + file_item.getName());
            // Checks the name against each suffix; the break after a successful add stops a file
            // from being added twice.
            for (String type :
                    MUSIC_TYPE) {
                if (file_item.getName().endsWith(type)) {
                    if (music == null)
                        music = new ArrayList<>();
                    //初始化媒体资源解析器
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    Log.i(TAG, "initData: " + file_item.getName());
                    Log.i(TAG, "initData: " + file_item.length());
                    // Empty or missing files are skipped before the retriever opens them.
                    if (file_item.exists() && file_item.length() > 0) {
                        // A file the retriever cannot read, or one without a duration, gets no
                        // entry either.
                        try {
                            //数据源解析
                            retriever.setDataSource(file_item.getAbsolutePath());
                            String diy_title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            Log.i(TAG, "initData: title " + diy_title);
                            // Files without a title tag get a fallback name built around the value
                            // PreferenceUtil stores under the file name, or "" when none is
                            // stored.
                            if (diy_title == null || diy_title.equals("")) {
                                diy_title = "铃声来了[" + PreferenceUtil.getString(file_item.getName(), "") + "]";
                            }
                            //持续时间「毫」
                            int duration_ring = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            // 将得到的毫秒转化成分秒描述
                            //分
                            int min = duration_ring / (60 * 1000);
                             //秒
                            int sen = duration_ring / 1000 % 60;

                            //歌手
                            String singer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                            // New rows start unmarked for deletion.
                            DiyBean item = new DiyBean(file_item, min + "分" + sen + "秒", diy_title, singer, false);
                            music.add(item);
                            Log.i(TAG, "initData: " + new Gson().toJson(item));
                            break;
                        } catch (RuntimeException e) {
                            Log.e(TAG, "initData: " + file_item.getName() + " " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    //初始化列表
    void initList() {
        // The adapter keeps the same list object that the select and delete handlers change.
        adapter = new DiyAdapter(music);
        listview = findViewById(R.id.listview);
        listview.setAdapter(adapter);
    }

    //设置窗口
    private void initsetPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_bottom1, null, false);
        TextView call = contentView.findViewById(R.id.call);
        TextView msg = contentView.findViewById(R.id.msg);
        TextView alarm = contentView.findViewById(R.id.alarm);
        TextView all = contentView.findViewById(R.id.all);
        call.setOnClickListener(v -> {
            // Without write permission the type is only stored in ring_type; onActivityResult
            // applies it once the user grants access.
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_RINGTONE;
            } else {
                File file_ring = new File(Cache.audioUrl);
                // When no file exists at Cache.audioUrl, nothing is set and the pop just closes.
                if (file_ring.exists()) {
                    //数据源解析
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file_ring.getAbsolutePath());
                    String diy_title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    RingsUtil.setting(this, file_ring.getAbsolutePath(), diy_title, RingtoneManager.TYPE_RINGTONE);
                }
            }
            setPop.dismiss();
        });
        msg.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_NOTIFICATION;
            } else {
                File file_ring = new File(Cache.audioUrl);
                if (file_ring.exists()) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file_ring.getAbsolutePath());
                    String diy_title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    RingsUtil.setting(this, file_ring.getAbsolutePath(), diy_title, RingtoneManager.TYPE_NOTIFICATION);
                }
            }
            setPop.dismiss();
        });
        alarm.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALARM;
            } else {
                File file_ring = new File(Cache.audioUrl);
                if (file_ring.exists()) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file_ring.getAbsolutePath());
                    String diy_title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    RingsUtil.setting(this, file_ring.getAbsolutePath(), diy_title, RingtoneManager.TYPE_ALARM);
                }
            }
            setPop.dismiss();
        });
        all.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                // TYPE_ALL is the sum of the types the call, message and alarm buttons pass.
                ring_type = RingtoneManager.TYPE_ALL;
            } else {
                File file_ring = new File(Cache.audioUrl);
                if (file_ring.exists()) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file_ring.getAbsolutePath());
                    String diy_title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    RingsUtil.setting(this, file_ring.getAbsolutePath(), diy_title, RingtoneManager.TYPE_ALL);
                }
            }
            setPop.dismiss();
        });
        // Full width and as tall as its content; tapping outside closes it.
        setPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPop.setOutsideTouchable(true);
        setPop.setTouchable(true);
        setPop.setAnimationStyle(R.style.MyPopWindowAnim);
        setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new Set(false));
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(view -> setPop.dismiss());
        // setOnDismissListener keeps one listener, so this one replaces the listener set just
        // above; on dismiss the dim layer is cleared.
        setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cover.getBackground().setAlpha(0);
            }
        });

    }

    /**
     * Called by EventBus for each posted Set: true dims the screen and shows the pop at the bottom
     * of the root view, false closes it and clears the dim.
     */
    @Subscribe
    public void update(Set set) {
        Log.i(TAG, "update: show set POP !");
        //设置弹窗
        if (set.isShow()) {
            cover.getBackground().setAlpha(100);
            setPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            setPop.dismiss();
            cover.getBackground().setAlpha(0);
        }
    }


    /**
     * Event object telling update() whether to show or close the pop; the row's setting button
     * posts it with true.
     */
    private class Set {
        boolean isShow;

        public Set(boolean isShow) {
            this.isShow = isShow;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }
    }

    /**
     * One list row: the audio file, its duration text in the "m分s秒" form, its title, its artist,
     * and isDel, the deletion mark set by the checkbox and select-all.
     */
    private class DiyBean {
        private File file;
        private String duration;
        private String name;
        private String singer;
        boolean isDel;

        public DiyBean(File file, String duration, String name, String singer, boolean isDel) {
            this.file = file;
            this.duration = duration;
            this.name = name;
            this.singer = singer;
            this.isDel = isDel;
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

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public boolean isDel() {
            return isDel;
        }

        public void setDel(boolean del) {
            isDel = del;
        }
    }

    /**
     * Draws the DiyBean rows, highlights the row that is playing, and switches rows between play
     * mode and manager (checkbox) mode.
     */
    private class DiyAdapter extends BaseAdapter {
        /**
         * Position of the highlighted, playing row; -1 means none.
         */
        public int currentItem = -1;
        List<DiyBean> music;
        private boolean isManager = false;
        private boolean isAllSelect = false;

        public DiyAdapter(List<DiyBean> music) {
            this.music = music;
            // A null list is replaced by an empty one so that getCount can return 0.
            if (this.music == null)
                this.music = new ArrayList<>();
        }

        public boolean isManager() {
            return isManager;
        }

        /**
         * Redraws so every row swaps between checkbox and play controls.
         */
        public void setManager(boolean manager) {
            isManager = manager;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return music.size();
        }

        @Override
        public DiyBean getItem(int i) {
            return music.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, since rows have no other key.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each draw also updates the empty placeholder.
            if (music == null || music.size() == 0) {
                none.setVisibility(View.VISIBLE);
            } else {
                none.setVisibility(View.GONE);
            }

            ViewHolder viewHolder;
            // Views are inflated only for new rows; recycled rows reuse the holder stored in their
            // tag.
            if (view == null) {
                view = LayoutInflater.from(MyDiyActivity.this).inflate(R.layout.diy_content_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.name = view.findViewById(R.id.name);
                viewHolder.time = view.findViewById(R.id.time);
                viewHolder.fire = view.findViewById(R.id.fire);
                viewHolder.setting = view.findViewById(R.id.setting);
                viewHolder.download = view.findViewById(R.id.download);
                viewHolder.share = view.findViewById(R.id.share);
                viewHolder.audio_bar = view.findViewById(R.id.audio_bar);
                viewHolder.layout_showArea = view.findViewById(R.id.layout_showArea);
                viewHolder.layout_hideArea = view.findViewById(R.id.layout_hideArea);
                viewHolder.checkBox = view.findViewById(R.id.checkBox);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The tag stores this row's position so the click handler can compare it with
            // currentItem.
            viewHolder.layout_showArea.setTag(position);
            // Restores the highlight after a redraw: if audio is playing and its path equals this
            // row's file path, this row becomes currentItem.
            if (Cache.isPlaying) {
                if (Cache.audio != null) {
                    if (Cache.audioUrl.equals(getItem(position).getFile().getAbsolutePath())) {
                        currentItem = position;
                    }
                }
            }

            // The checkbox mirrors isDel, and checking it writes the flag back. A recycled row's
            // listener still names the row it was drawn for, so it goes before the box is set.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(getItem(position).isDel());
            viewHolder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> getItem(position).setDel(viewHolder.checkBox.isChecked()));

            // The playing row gets the color1 background and its hidden area and audio bar are
            // shown; every other row is white and collapsed.
            if (currentItem == position) {
                view.setBackground(getDrawable(R.color.color1));
                hide(viewHolder, false);
            } else {
                view.setBackground(getDrawable(R.color.white));
                hide(viewHolder, true);
            }

            viewHolder.layout_showArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    // A tap on the playing row clears the highlight and posts a stop; a tap on any
                    // other row stores its path in Cache.audioUrl and posts a play. PlayService is
                    // started first when isServiceRunning reports it is not running.
                    if (tag == currentItem) {
                        currentItem = -1;
                        Cache.isPlaying = false;
                        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                    } else {
                        currentItem = tag;
                        Cache.isPlaying = true;
                        //点击本地音频播放时，需要修改
                        Cache.isNet = false;
                        Cache.audioUrl = getItem(position).getFile().getAbsolutePath();
                        if (RingUtil.isServiceRunning(MyDiyActivity.this, "PlayService")) {
                            EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_PLAY, true));
                        } else {
                            startService(new Intent(MyDiyActivity.this, PlayService.class));
                            EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_PLAY, true));
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            viewHolder.title.setText(getItem(position).getName());
            String duration = getItem(position).getDuration();
            viewHolder.time.setText(duration);
            viewHolder.name.setText(getItem(position).getSinger());

            // Opens the bottom pop through EventBus; the pop acts on Cache.audioUrl and not on
            // this row's file.
            viewHolder.setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "show set pop!");
                    //设置弹窗
                    EventBus.getDefault().post(new Set(true));
                }
            });


            viewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //新建File
                    File file = new File(Cache.audioUrl);
                    //数据源解析
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file.getAbsolutePath());
                    String diy_title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    String title = "铃音来了:" + diy_title;
                    RingUtil.shareFile(MyDiyActivity.this, file, title);
                }
            });


            // Whichever branch runs sets the final click listener of layout_showArea and replaces
            // the one set above. In manager mode every row is collapsed and a tap flips the
            // checkbox, whose listener writes isDel.
            if (isManager) {
                hide(viewHolder, true);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.layout_showArea.setOnClickListener(view1 -> viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked()));
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                // Outside manager mode a tap plays or stops as above, but its PlayEvents carry
                // false as the second argument.
                viewHolder.layout_showArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tag = (int) view.getTag();
                        if (tag == currentItem) {
                            currentItem = -1;
                            Cache.isPlaying = false;
                            EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, false));
                        } else {
                            currentItem = tag;
                            Cache.isPlaying = true;
                            //点击本地音频播放时，需要修改
                            Cache.isNet = false;
                            Cache.audioUrl = getItem(position).getFile().getAbsolutePath();
                            if (RingUtil.isServiceRunning(MyDiyActivity.this, "PlayService")) {
                                EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_PLAY, false));
                            } else {
                                startService(new Intent(MyDiyActivity.this, PlayService.class));
                                EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_PLAY, false));
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }


            return view;
        }


        /**
         * true collapses the row by hiding its extra area and audio bar; false shows both.
         */
        public void hide(ViewHolder viewHolder, boolean ishide) {
            if (ishide) {
                viewHolder.layout_hideArea.setVisibility(View.GONE);
                viewHolder.audio_bar.setVisibility(View.GONE);
            } else {
                viewHolder.layout_hideArea.setVisibility(View.VISIBLE);
                viewHolder.audio_bar.setVisibility(View.VISIBLE);
            }
        }

        public boolean isAllSelect() {
            return isAllSelect;
        }

        public void setAllSelect(boolean allSelect) {
            isAllSelect = allSelect;
            notifyDataSetChanged();
        }

        /**
         * Swaps in a new list and redraws; getCount and getItem then read the new list.
         */
        public void update(List<DiyBean> data) {
            this.music = data;
            notifyDataSetChanged();
        }

        /**
         * Holds the row's views so a recycled row skips findViewById.
         */
        private class ViewHolder {
            TextView title;
            TextView name;
            TextView time;
            TextView fire;
            TextView setting;
            TextView download;
            TextView share;
            ImageView audio_bar;
            LinearLayout layout_showArea;
            LinearLayout layout_hideArea;
            CheckBox checkBox;
        }
    }

    /**
     * 定义请求WRITE_SETTINGS权限的请求码
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;
    /**
     * Not used by the code shown.
     */
    private static final int REQUEST_CODE_WRITE_FLOAT = 2;

    /**
     * Static, so it holds the chosen RingtoneManager type until the settings page returns; -1
     * before any choice.
     */
    private static int ring_type = -1;

    /**
     * 使用动态方法申请WRITE_SETTINGS权限
     */
    private void requestWriteSettings() {
        // Opens the system page where the user grants this package write-settings access; it does
        // nothing if access is already granted.
        if (!Settings.System.canWrite(this)) {
            //若当前应用没有写入系统的权限，则跳转系统设置页面手动授权
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // Started in this task (no NEW_TASK), so the result comes back once the user returns.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        }
    }

    /**
     * 获取到危险权限后处理方法
     *
     * @param requestCode  请求码
     * @param resultCode   接口调用返回码，用于判断是否调用成功
     * @param intent 返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the write-settings request is handled. A refusal shows a toast and leaves ring_type
        // as it was.
        switch (requestCode) {
            case REQUEST_CODE_WRITE_SETTINGS:
                if (Settings.System.canWrite(this)) {
                    Log.i(TAG, "onActivityResult write settings granted !");
                    // Applies the choice stored in ring_type to the file the pop acts on
                    // (Cache.audioUrl) once permission has been granted.
                    File file_ring = new File(Cache.audioUrl);
                    if (file_ring.exists()) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(file_ring.getAbsolutePath());
                        String diy_title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                        RingsUtil.setting(this, file_ring.getAbsolutePath(), diy_title, ring_type);
                    }
                } else {
                    Toast.makeText(this, "请先授权系统权限哦！", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }


    /**
     * When the activity was started with a data Uri, logs its parts, resolves it to a File and
     * copies that file into the DIY folder unless it already lies there. It runs before initData
     * so the copy shows up in the list.
     */
    private void handle() {
        Intent intent = getIntent();
        Uri uri_jump = intent.getData();
        if (uri_jump != null) {
            String scheme = uri_jump.getScheme();
            Log.i(TAG, "handle: scheme [" + scheme + "]");
            String host = uri_jump.getHost();
            Log.i(TAG, "handle: host [" + host + "]");
            String port = uri_jump.getPort() + "";
            Log.i(TAG, "handle: port [" + port + "]");
            String path = uri_jump.getPath();
            Log.i(TAG, "handle: path [" + path + "]");
            String query = uri_jump.getQuery();
            Log.i(TAG, "handle: query [" + query + "]");
            // For a content Uri this may already copy the stream into the DIY folder, and then the
            // parent check below skips a second copy.
            File file = getFileFromUri(uri_jump, this);
            if (file != null && file.exists()) {
                Log.i(TAG, "handle: filename [" + file.getName() + "]");
                Log.i(TAG, "handle: path [" + file.getAbsolutePath() + "]");
                Log.i(TAG, "handle: size [" + file.length() + "]");
                // A file outside the DIY folder is copied in, so the list shows it.
                if (!new File(FileUtil.getDiyPath(this)).equals(file.getParentFile())) {
                    // try-with-resources closes the input stream even when the copy throws.
                    try (InputStream in = new FileInputStream(file)) {
                        createTemporalFileFrom(this, in, file.getName());
                    } catch (IOException e) {
                        Log.e(TAG, "handle: " + e.getMessage());
                    }
                }
            } else {
                Log.i(TAG, "handle: 文件不存在");
            }
        }
    }


    /**
     * A file Uri maps straight to its path and a content Uri is resolved through the content
     * resolver; any other scheme gives null.
     */
    public static File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        switch (uri.getScheme()) {
            case ContentResolver.SCHEME_FILE:
                return new File(uri.getPath());
            case ContentResolver.SCHEME_CONTENT:
                return getFileFromContentUri(uri, context);
        }
        return null;
    }

    /**
     * First asks the provider for the DATA column, a file path, and for the display name. When no
     * usable file is found that way (no path, missing or empty file), it copies the Uri's stream
     * into the DIY folder under the display name and returns that copy. If the query returns null,
     * the result is null.
     */
    private static File getFileFromContentUri(Uri contentUri, Context context) {
        if (contentUri == null) {
            return null;
        }
        File file=null;
        String filePath="";
        String fileName="";

        // The image column constants are used for their names, which are the same columns on other
        // media content.
        String [] projection=new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME};

        Cursor cursor = context.getContentResolver().query(contentUri,
                projection, null, null, null);
        if (cursor != null) {
            // An empty cursor makes getString throw; the empty catch leaves filePath "", which
            // leads to the stream fallback.
            cursor.moveToFirst();
            try {
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            }catch(Exception e){

            }
            Log.i(TAG, "getFileFromContentUri: filePath ["+filePath +"] " );
            // Likewise an empty cursor or one without DISPLAY_NAME leaves fileName "", and no
            // file is copied under that name.
            try {
                fileName = cursor.getString(cursor.getColumnIndex(projection[1]));
            }catch(Exception e){

            }
            cursor.close();
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }
            if (file == null || !file.exists() || file.length() <= 0
                    || TextUtils.isEmpty(filePath)) {
                filePath = getPathFromInputStreamUri(context, contentUri, fileName);
            }
            // A failed stream copy returns null here, so file keeps the earlier candidate, which
            // may not exist; handle() checks exists() before using it.
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }
        }
        return file;
    }

    /**
     * Copies the Uri's stream into the DIY folder and returns the new path, or null when the Uri
     * has no authority or the open or the copy fails. The stream is closed in finally either way.
     */
    public static String getPathFromInputStreamUri(Context context, Uri uri, String fileName) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri); // context
                // needed
                File file = createTemporalFileFrom(context, inputStream,fileName);
                filePath = file.getPath();

            } catch (Exception e) {
                Log.e(TAG, "getPathFromInputStreamUri: "+e.getMessage() );
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getPathFromInputStreamUri: "+e.getMessage() );
                }
            }
        }

        return filePath;
    }

    /**
     * Writes the stream to a file in the DIY folder named after fileName and returns it, or null
     * when the stream is null. The caller owns the stream and closes it.
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String fileName) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];
            File diyDir = new File(FileUtil.getDiyPath(context));
            // getName() keeps only the last part of the name, so "a/b.mp3" becomes "b.mp3" in the
            // DIY folder.
            targetFile = new File(diyDir, new File(fileName).getName());
            // The canonical check refuses any name that does not end up directly inside the DIY
            // folder, such as "..".
            if (!diyDir.getCanonicalFile().equals(targetFile.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name: " + fileName);
            }
            //删除重复文件
            if (targetFile.exists()) {
                // An existing file of the same name is removed and replaced by the new copy.
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);

            // Copies in 8 KB chunks until read() returns -1 at the end of the stream.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetFile;
    }

}
