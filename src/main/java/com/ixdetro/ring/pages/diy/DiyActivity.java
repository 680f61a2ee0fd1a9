/*
 * Lets the user pick a section of an audio file, preview it in a loop and save that section as a
 * new file with FFmpeg. onCreate gets the source path, then initBase reads its length, initRange
 * builds both bars from that length and starts a 200 ms tick, and initMediaplayer starts playback
 * at the chosen start. The order matters because each step reads fields set by the step before it.
 * Buttons, presets and range drags only change startTime and endTime. The tick copies those values
 * back to the bars and labels and keeps the playhead inside the range. cut checks the section
 * length against the VIP time, then runs FFmpeg on a pool thread and closes the screen when it
 * succeeds.
 */
package com.ixdetro.ring.pages.diy;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.fuc_util.ThreadUtil;
import com.ixdetro.ring.fuc_util.TimeUtil;
import com.ixdetro.ring.pages.BaseActivity;
import com.ixdetro.ring.pages.vip.VipActivity;
import com.ixdetro.ring.ui_util.seekbar_copy.OnRangeChangedListenerCopy;
import com.ixdetro.ring.ui_util.seekbar_copy.RangeSeekBarCopy;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class DiyActivity extends BaseActivity {
    private static final String TAG = "DiyActivity";
    private MediaPlayer mediaPlayer;
    ImageView start_del, end_add;
    TextView times, start, end;
    Timer timer;
    TimerTask task;
    RadioGroup radios, dur1, dur2;
    RangeSeekBarCopy sb_range_3;
    RangeSeekBar sb_single5;
    ImageView play;
    String url;
    boolean isChange = false;
    /**
     * adj_dur is the step in ms that the four nudge buttons add or subtract, chosen by the radios
     * group. cut_dur is the section length shown in the times label; changeCutDur sets it, and
     * each tick recomputes it as endTime - startTime.
     */
    int adj_dur = 100, cut_dur = 5000;

    /**
     * Total length of the source in ms, taken from its metadata in initBase. It stays 0 until
     * then, so initRange, which uses it as the bar maximum, must run after initBase.
     */
    int dur_i;
    /**
     * Selected section in ms on the source's time line. These starting values are replaced in
     * initRange before playback seeks to startTime.
     */
    int startTime = 0, endTime = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);

        // The path comes from the "url" extra. If the extra is missing or empty, Cache.diyAudio is
        // used instead.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
            url = bundle.getString("url");
        if (url == null || url.equals("")) {
            url = Cache.diyAudio;
        }
        // initBase must come before initRange because it sets dur_i. initRange must come before
        // initMediaplayer because it sets the startTime that playback seeks to.
        initBase();
        initRange();

        // An IOException while opening the file is only logged, and onCreate goes on setting up
        // the rest of the screen.
        try {
            initMediaplayer();
        } catch (IOException e) {
            Log.i(TAG, "initMediaplayer: " + e.getMessage());
        }
        initRadioGroup();
        initDur();
        initPlay();
        initPro();
        initDiy();
    }

    /**
     * 进度条控制初始化
     */
    void initRange() {
        Log.i(TAG, "initRange: file size " + new File(url).length());
        Log.i(TAG, "initRange: dur_i" + dur_i);
        sb_range_3 = findViewById(R.id.sb_range_3);
        sb_range_3.setRange(0, dur_i);

        // Starts with the middle third of the clip selected, then widens the end so the section is
        // at least 3000 ms where the clip allows. For dur_i 9000: start 3000, end 6000, and the
        // gap is already 3000. For dur_i 6000: start 2000, end 4000, then widened to 5000. For
        // dur_i 4000: start 1333, end 2666, widened to 4333, pulled back to 3000, and finally set
        // to 4000.
        int dur = dur_i / 3;
        startTime = dur;
        endTime = dur_i / 3 * 2;
        //防止两个位置间隔太小的问题
        if (endTime - dur < 3000) {
            endTime = dur + 3000;
            if (endTime > dur_i) {
                endTime = dur_i - 1000;
                if (endTime - dur < 3000) {
                    endTime = dur_i;
                }
            }

        }

        sb_range_3.setProgress(dur, endTime);
        sb_range_3.setOnRangeChangedListener(new OnRangeChangedListenerCopy() {
            @Override
            public void onRangeChanged(RangeSeekBarCopy view, float leftValue, float rightValue, boolean isFromUser) {

                // At either end of the range, the matching nudge icon switches to its greyed
                // variant. The comparisons are exact, so they only match when the thumb sits
                // exactly on 0 or on dur_i.
                start_del = findViewById(R.id.start_del);
                end_add = findViewById(R.id.end_add);
                if (leftValue == 0) {
                    start_del.setImageResource(R.mipmap.diy_icon_cut_un);
                } else {
                    start_del.setImageResource(R.mipmap.diy_icon_cut);
                }
                if (rightValue == dur_i) {
                    end_add.setImageResource(R.mipmap.diy_icon_add_un);
                } else {
                    end_add.setImageResource(R.mipmap.diy_icon_add);
                }
                // Dragging the range bar writes the selection straight into the shared fields that
                // the tick, the preset buttons and cut all read.
                startTime = (int) leftValue;
                endTime = (int) rightValue;
                view.getLeftSeekBar().setIndicatorText(TimeUtil.getTime(startTime));
                view.getRightSeekBar().setIndicatorText(TimeUtil.getTime(endTime));


            }

            @Override
            public void onStartTrackingTouch(RangeSeekBarCopy view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBarCopy view, boolean isLeft) {

            }
        });
        sb_single5 = findViewById(R.id.sb_single5);
        sb_single5.setRange(0, dur_i);
        sb_single5.setProgress(1000);
        sb_single5.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // If the playhead leaves the selection on either side, playback jumps back to
                // startTime. The tick sets this bar to the player's position every 200 ms, so once
                // playback passes endTime this listener fires and restarts the section. That is
                // how the preview loops within the selection even though the player loops the
                // whole file. isFromUser is not checked, so a drag outside the range does the
                // same.
                if (leftValue > endTime) {
                    mediaPlayer.seekTo(startTime);
                }
                if (leftValue < startTime) {
                    mediaPlayer.seekTo(startTime);
                }
                view.getLeftSeekBar().setIndicatorText(TimeUtil.getTime((long) leftValue));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        //设置进度条
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //设置定位条位置
                if (null != mediaPlayer) {
                    if (mediaPlayer.getCurrentPosition() > 0) {
                        // A position of 0 leaves the playhead bar where it is, for example before
                        // playback has started.
                        sb_single5.setProgress(mediaPlayer.getCurrentPosition());

                    }
                }
                //刷新剪切时长时间
                start.setText(TimeUtil.getTime(startTime));
                end.setText(TimeUtil.getTime(endTime));
                // The nudge buttons and changeCutDur only change startTime and endTime. This line
                // pushes those values onto the range bar, so their effect appears on the next
                // tick, within 200 ms.
                sb_range_3.setProgress(startTime, endTime);

                if (mediaPlayer.getCurrentPosition() >= 0) {

                    cut_dur = endTime - startTime;

                    // Shows time played into the section over the section length. For a position
                    // of 7000 ms with a 5000 to 10000 ms selection, that is 2000 ms out of 5000
                    // ms.
                    times.setText(TimeUtil.getTime(mediaPlayer.getCurrentPosition() - startTime) + "/" + TimeUtil.getTime(cut_dur));
                }
                return false;
            }
        });
        // Timer(true) runs on a daemon thread. The task fires at once and then every 200 ms until
        // onDestroy cancels the timer.
        if (timer == null) {
            timer = new Timer(true);
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    handler.sendMessage(message);
                }
            };
        }
        timer.schedule(task, 0, 200);

    }

    /**
     * 初始化数据源等信息
     */
    void initBase() {
        Log.i(TAG, "initBase:数据源 " + url);

        // The finish button starts the cut. The back button stops other playback through the event
        // bus before closing the screen.
        findViewById(R.id.finish).setOnClickListener(view -> cut(this));
        findViewById(R.id.back).setOnClickListener(view -> {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, false));
            finish();
        });

        // Opening this screen posts a stop event, so other playback in the app stops while the
        // preview plays.
        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, false));
        start = findViewById(R.id.start);
        end = findViewById(R.id.end);
        start.setText("00:00");
        end.setText(TimeUtil.getTime(cut_dur));
        times = findViewById(R.id.times);
        times.setText("00:00/" + TimeUtil.getTime(cut_dur));

        if (!url.equals("")) {
            Log.i(TAG, "initBase: Audio Source " + url);

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(url);
            String dur_ms = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.i(TAG, "initBase: dur_ms " + dur_ms);
            // The duration metadata is a count of milliseconds, parsed into dur_i.
            dur_i = Integer.parseInt(dur_ms);
            // Clips shorter than 3000 ms show a toast and close. finish only schedules the close,
            // so the rest of setup in onCreate still runs.
            if (dur_i < 3000) {
                Log.i(TAG, "onCreate: 剪切的音频时长" + dur_i);
                Toast.makeText(getApplicationContext(), "截取视频或音频文件长度要超过3秒的哦", Toast.LENGTH_LONG).show();
                finish();
            }
            String totalTime = TimeUtil.getTime(dur_i);
            ((TextView) findViewById(R.id.endTime)).setText(totalTime);
        } else {
            Log.i(TAG, "initBase: Cache.audioUrl is null !");
        }

        // The nudge buttons move an edge by the current adj_dur. There is no bound check here; the
        // new value appears on the bars at the next tick.
        findViewById(R.id.start_add).setOnClickListener(view -> {
            startTime += adj_dur;
        });
        findViewById(R.id.start_del).setOnClickListener(view -> {
            startTime -= adj_dur;
        });
        findViewById(R.id.end_add).setOnClickListener(view -> {
            endTime += adj_dur;
        });
        findViewById(R.id.end_del).setOnClickListener(view -> {
            endTime -= adj_dur;
        });
    }

    private void initPlay() {
        play = findViewById(R.id.play);
        play.setOnClickListener(view -> {

            // Toggles playback and swaps the icon to show the action the next tap will take.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                play.setImageResource(R.mipmap.diy_icon_play);
                mediaPlayer.pause();

            } else {
                play.setImageResource(R.mipmap.diy_icon_stop);
                mediaPlayer.start();
            }
        });
    }

    private void initRadioGroup() {
        radios = findViewById(R.id.radios);
        RadioButton
                r1 = findViewById(R.id.r1),
                r2 = findViewById(R.id.r2),
                r3 = findViewById(R.id.r3),
                r4 = findViewById(R.id.r4);
        r1.setChecked(true);
        r1.setBackground(getDrawable(R.mipmap.diy_bot_bg));
        // Each radio button sets the nudge step: r1 is 100 ms, r2 is 200 ms, r3 is 300 ms and r4
        // is 500 ms. It also highlights the chosen button and resets the others, since the
        // drawable and text colours are set by hand, not by the checked state.
        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (radios.getCheckedRadioButtonId()) {
                    case R.id.r1:
                        adj_dur = 100;
                        r1.setTextColor(getColor(R.color.white));
                        r1.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        r2.setBackground(null);
                        r2.setTextColor(getColor(R.color.black));
                        r3.setBackground(null);
                        r3.setTextColor(getColor(R.color.black));
                        r4.setBackground(null);
                        r4.setTextColor(getColor(R.color.black));
                        break;
                    case R.id.r2:
                        r2.setTextColor(getColor(R.color.white));
                        adj_dur = 200;
                        r2.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        r1.setBackground(null);
                        r1.setTextColor(getColor(R.color.black));
                        r3.setBackground(null);
                        r3.setTextColor(getColor(R.color.black));
                        r4.setTextColor(getColor(R.color.black));
                        r4.setBackground(null);
                        break;
                    case R.id.r3:
                        adj_dur = 300;
                        r3.setTextColor(getColor(R.color.white));
                        r3.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        r2.setBackground(null);
                        r2.setTextColor(getColor(R.color.black));
                        r1.setBackground(null);
                        r1.setTextColor(getColor(R.color.black));
                        r4.setBackground(null);
                        r4.setTextColor(getColor(R.color.black));
                        break;
                    case R.id.r4:
                        adj_dur = 500;
                        r4.setTextColor(getColor(R.color.white));
                        r4.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        r2.setBackground(null);
                        r2.setTextColor(getColor(R.color.black));
                        r3.setBackground(null);
                        r3.setTextColor(getColor(R.color.black));
                        r1.setBackground(null);
                        r1.setTextColor(getColor(R.color.black));
                        break;
                }
            }
        });


    }

    /**
     * The seven length presets are split over two groups: dur1 holds t1 to t4 (5, 10, 15 and 20
     * s), and dur2 holds t5 to t7 (30, 45 and 60 s). Each group's listener clears the other group,
     * so only one preset across both groups looks selected.
     */
    private void initDur() {
        dur1 = findViewById(R.id.dur1);
        dur2 = findViewById(R.id.dur2);
        RadioButton
                t1 = findViewById(R.id.t1),
                t2 = findViewById(R.id.t2),
                t3 = findViewById(R.id.t3),
                t4 = findViewById(R.id.t4),
                t5 = findViewById(R.id.t5),
                t6 = findViewById(R.id.t6),
                t7 = findViewById(R.id.t7);
        // t1 starts checked, matching the default 5000 ms cut_dur.
        t1.setChecked(true);
        t1.setBackground(getDrawable(R.mipmap.diy_bot_bg));

        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // A preset of one group unchecks the other's, so that one can be chosen again.
                // Clearing a group calls back with its old button, now unchecked: that is skipped.
                if (checkedId == View.NO_ID || !((RadioButton) findViewById(checkedId)).isChecked()) return;
                dur2.clearCheck();
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.t1:
                        changeCutDur(5000);
                        t1.setTextColor(getColor(R.color.white));
                        t1.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        t2.setBackground(null);
                        t2.setTextColor(getColor(R.color.black));
                        t3.setBackground(null);
                        t3.setTextColor(getColor(R.color.black));
                        t4.setBackground(null);
                        t4.setTextColor(getColor(R.color.black));
                        t5.setBackground(null);
                        t5.setTextColor(getColor(R.color.black));
                        t6.setBackground(null);
                        t6.setTextColor(getColor(R.color.black));
                        t7.setBackground(null);
                        t7.setTextColor(getColor(R.color.black));
                        break;
                    case R.id.t2:
                        t2.setTextColor(getColor(R.color.white));
                        changeCutDur(10000);
                        t2.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        t1.setBackground(null);
                        t1.setTextColor(getColor(R.color.black));
                        t3.setBackground(null);
                        t3.setTextColor(getColor(R.color.black));
                        t4.setBackground(null);
                        t4.setTextColor(getColor(R.color.black));
                        t5.setBackground(null);
                        t5.setTextColor(getColor(R.color.black));
                        t6.setBackground(null);
                        t6.setTextColor(getColor(R.color.black));
                        t7.setBackground(null);
                        t7.setTextColor(getColor(R.color.black));
                        break;
                    case R.id.t3:
                        changeCutDur(15000);
                        t3.setTextColor(getColor(R.color.white));
                        t3.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        t2.setBackground(null);
                        t2.setTextColor(getColor(R.color.black));
                        t1.setBackground(null);
                        t1.setTextColor(getColor(R.color.black));
                        t4.setBackground(null);
                        t4.setTextColor(getColor(R.color.black));
                        t5.setBackground(null);
                        t5.setTextColor(getColor(R.color.black));
                        t6.setBackground(null);
                        t6.setTextColor(getColor(R.color.black));
                        t7.setBackground(null);
                        t7.setTextColor(getColor(R.color.black));
                        break;
                    case R.id.t4:
                        changeCutDur(20000);
                        t4.setTextColor(getColor(R.color.white));
                        t4.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        t2.setBackground(null);
                        t2.setTextColor(getColor(R.color.black));
                        t3.setBackground(null);
                        t3.setTextColor(getColor(R.color.black));
                        t1.setBackground(null);
                        t1.setTextColor(getColor(R.color.black));
                        t5.setBackground(null);
                        t5.setTextColor(getColor(R.color.black));
                        t6.setBackground(null);
                        t6.setTextColor(getColor(R.color.black));
                        t7.setBackground(null);
                        t7.setTextColor(getColor(R.color.black));
                        break;
                }
            }
        };
        dur1.setOnCheckedChangeListener(onCheckedChangeListener);
        // dur2 uses the same rules as the dur1 listener but clears dur1 instead.
        dur2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                if (checkedId == View.NO_ID || !((RadioButton) findViewById(checkedId)).isChecked()) return;
                dur1.clearCheck();
                switch (radioGroup.getCheckedRadioButtonId()) {

                    case R.id.t5:
                        changeCutDur(30000);
                        t5.setTextColor(getColor(R.color.white));
                        t5.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        t1.setBackground(null);
                        t2.setBackground(null);
                        t3.setBackground(null);
                        t4.setBackground(null);
                        t6.setBackground(null);
                        t7.setBackground(null);
                        t1.setTextColor(getColor(R.color.black));
                        t2.setTextColor(getColor(R.color.black));
                        t3.setTextColor(getColor(R.color.black));
                        t4.setTextColor(getColor(R.color.black));
                        t6.setTextColor(getColor(R.color.black));
                        t7.setTextColor(getColor(R.color.black));
                        break;
                    case R.id.t6:
                        changeCutDur(45000);
                        t6.setTextColor(getColor(R.color.white));
                        t6.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        t5.setBackground(null);
                        t5.setTextColor(getColor(R.color.black));
                        t1.setBackground(null);
                        t1.setTextColor(getColor(R.color.black));
                        t2.setBackground(null);
                        t2.setTextColor(getColor(R.color.black));
                        t3.setBackground(null);
                        t3.setTextColor(getColor(R.color.black));
                        t4.setBackground(null);
                        t4.setTextColor(getColor(R.color.black));
                        t7.setBackground(null);
                        t7.setTextColor(getColor(R.color.black));
                        break;
                    case R.id.t7:
                        changeCutDur(60000);
                        t7.setTextColor(getColor(R.color.white));
                        t7.setBackground(getDrawable(R.mipmap.diy_bot_bg));
                        t5.setBackground(null);
                        t5.setTextColor(getColor(R.color.black));
                        t1.setBackground(null);
                        t1.setTextColor(getColor(R.color.black));
                        t2.setBackground(null);
                        t2.setTextColor(getColor(R.color.black));
                        t3.setBackground(null);
                        t3.setTextColor(getColor(R.color.black));
                        t4.setBackground(null);
                        t4.setTextColor(getColor(R.color.black));
                        t6.setBackground(null);
                        t6.setTextColor(getColor(R.color.black));
                        break;

                }
            }
        });
    }

    /**
     * 控制播放
     *
     * @throws IOException
     */
    private void initMediaplayer() throws IOException {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Looping is set on the player itself, so playback wraps at the end of the file.
            // Staying within the selection comes from the playhead listener in initRange.
            mediaPlayer.setLooping(true);
            if (!url.equals("")) {
                Log.i(TAG, "startPlaying: " + url);
                File f = new File(url);  //要取得文件名的文件
                FileInputStream fis = new FileInputStream(f);  //获得输入流
                // The player is fed the file descriptor of a stream on url rather than the path;
                // the player keeps its own, so the stream is closed once it is set.
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
                // prepare is synchronous, so start and seekTo are called on a ready player.
                // startTime here is the value initRange set, a third into the clip.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.seekTo(startTime);

            } else {
                Log.i(TAG, "initMediaplayer: 数据源为空！");
            }

        }


    }

    /**
     * 剪切： 写入文件，完成！
     */
    private void cut(Context context) {
        // Sections longer than 30000 ms need VIP. Cache.viptime is multiplied by 1000 to compare
        // with the current time in ms, and when it is earlier, the VIP screen opens instead of
        // cutting.
        if ((endTime - startTime) > 30000) {
            if (Cache.viptime * 1000L < System.currentTimeMillis()) {
                startActivity(new Intent(this, VipActivity.class));
                return;
            }
        }


        showPro();

        File f = new File(url);
        String path = "";
        if (f.exists()) {
            // The output name is the current time in ms with the source file name appended
            // directly, with no separator. If the source file does not exist, path stays empty and
            // no cut is started.
            path = FileUtil.getDiyPath(context) + "/" + (System.currentTimeMillis() + f.getName());
        }
        if (!path.equals("")) {
            String finalPath = path;
            ThreadUtil.startThreadInPool(() -> {

                Log.i(TAG, "cut: 开始剪辑铃声！从[ " + TimeUtil.getTime(startTime) + " ]开始剪辑，到[ " + TimeUtil.getTime(endTime) + " ]剪辑结束！");
                //获得时长
                String cutSeconds = (endTime - startTime) / 1000.0 + "";
                // The -ss and -t values are seconds with their milliseconds, so the cut is the
                // range as set to the 100 ms step. -acodec copy keeps the audio as it is without
                // re-encoding, -vn drops any video stream, and -y overwrites an existing output.
                String command =
                        String.format("ffmpeg -y -i %s -vn -acodec copy -ss %s -t %s %s", url, startTime / 1000.0 + "", cutSeconds, finalPath);
                Log.i(TAG, "cut: "+command);
                // The string is only logged. The same arguments run as an array, so paths with
                // spaces stay one argument each.
                String[] commands = {"ffmpeg", "-y", "-i", url, "-vn", "-acodec", "copy", "-ss", startTime / 1000.0 + "", "-t", cutSeconds, finalPath};
                for (String s : commands) {
                    Log.i(TAG, "commands: " + s);
                }
                RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        Log.i(TAG, "onFinish: 文件剪切成功！");
                        hidePro();
                        Toast.makeText(getApplicationContext(), "文件剪裁成功，请在DIY列表中查看哦！", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        Log.i(TAG, "onProgress: " + progress + "/" + progressTime);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {
                        Log.e(TAG, "cut Error: " + message);
                        hidePro();
                        Toast.makeText(getApplicationContext(), "文件剪裁失败！", Toast.LENGTH_LONG).show();
                    }
                });
            });

        }


    }

    /**
     * Applies a preset length from the chosen start, clamped to the end of the clip. For startTime
     * 2000, cut 5000 and dur_i 6000, the sum 7000 is not below 6000, so endTime becomes 6000. The
     * next tick then replaces cut_dur with 4000.
     */
    void changeCutDur(int cut) {
        cut_dur = cut;
        times.setText("00:00/" + TimeUtil.getTime(cut_dur));

        if (startTime + cut < dur_i) {
            endTime = (startTime + cut_dur);
        } else {
            endTime = dur_i;
        }
    }

    void initDiy() {

    }

    /**
     * Overlay shown by showPro while FFmpeg runs and hidden by the cut callbacks.
     */
    View pro;

    private void initPro() {
        pro = findViewById(R.id.pro);
    }

    void showPro() {
        pro.setVisibility(View.VISIBLE);
    }

    void hidePro() {
        pro.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the preview while the screen is in the background and sets the icon to offer
        // play.
        mediaPlayer.pause();
        play.setImageResource(R.mipmap.float_iocn_play);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so playback that initMediaplayer already
        // started is started again here. The pause icon is set to match.
        mediaPlayer.start();

        play.setImageResource(R.mipmap.float_iocn_pause);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview's clock and player end with the screen, also when it closes at once on a
        // short clip (onPause then never runs).
        timer.cancel();
        mediaPlayer.release();
    }
}
