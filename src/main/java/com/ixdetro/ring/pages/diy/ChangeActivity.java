/*
 * Converts a chosen DIY audio file to mp3, aac, opus or wav with FFmpeg and then hands the result
 * to DiyActivity. The select button opens RingDiyActivity as a picker. Its result is read from
 * Cache.diyAudio, not from the returned Intent, and outName is derived from it and the current
 * type. The bottom popup changes type and recomputes outName. The change button runs FFmpeg into
 * the DIY folder, records the output name with a timestamp in preferences, points Cache.diyAudio
 * at the new file and opens DiyActivity. type, outName and isChange are shared by the listeners,
 * and an empty outName means no file has been chosen yet.
 */
package com.ixdetro.ring.pages.diy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.fuc_util.TimeUtil;
import com.ixdetro.ring.pages.BaseActivity;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ChangeActivity extends BaseActivity {
    private static final String TAG = "ChangeActivity";

    boolean isChange = false;
    PopupWindow setPop;
    View convertView;//外部->第一布局
    View cover, pro;
    TextView input, output;
    ImageView select, out;
    /**
     * Defaults to "mp3", so a picked file gets an outName at once, before any format is chosen in
     * the popup.
     */
    private String type = "mp3";
    String outName = "";
    /**
     * Request code matched in onActivityResult to recognise the return from the picker.
     */
    final int REQ_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        convertView = getLayoutInflater().inflate(R.layout.activity_change, null);
        setContentView(convertView);

        // Stops any playing ring and hides popups before the conversion screen is used.
        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));

        input = findViewById(R.id.input);
        output = findViewById(R.id.output);

        findViewById(R.id.back).setOnClickListener(v -> finish());


        cover = findViewById(R.id.cover);
        // The cover starts fully transparent; showSetPop raises its alpha to 100 of 255 to dim the
        // screen behind the popup.
        cover.getBackground().setAlpha(0);
        select = findViewById(R.id.select);
        out = findViewById(R.id.out);

        select.setOnClickListener(v -> {
            Intent intent = new Intent(ChangeActivity.this, RingDiyActivity.class);
            intent.putExtra("opt_type", RingDiyActivity.INPUT_TYPE_CHANGE);
            startActivityForResult(intent, REQ_CODE);
        });

        out.setOnClickListener(v -> showSetPop(true));

        initsetPop();
        initPro();
        findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view is shown before the checks, so every branch that returns
                // without converting must hide it again.
                showPro();
                if (outName.equals("")) {
                    Toast.makeText(ChangeActivity.this, "请选择需要转换的文件！", Toast.LENGTH_LONG).show();
                    hidePro();
                } else {
                    if (!type.equals("")) {
                        Log.e(TAG, "开始格式转换 " + outName);
                        // The output goes to the DIY folder under outName, and FFmpeg's -y flag
                        // overwrites any file already there with that name.
                        String outPath = FileUtil.getDiyPath(ChangeActivity.this) + "/" + outName;
                        String cmd = String.format("ffmpeg -y -i %s %s"
                                , Cache.diyAudio, outPath);


                        Log.e(TAG, "格式转换命令: " + cmd);
                        // paths are passed as whole arguments so names with spaces stay intact
                        String[] commands = {"ffmpeg", "-y", "-i", Cache.diyAudio, outPath};
                        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                            @Override
                            public void onFinish() {
                                // Runs once FFmpeg has finished, so the converted file is in place
                                // before its name is stored and DiyActivity opens it.
                                hidePro();
                                // The preference key is the output file name and the value is the
                                // current timestamp.
                                PreferenceUtil.commitString(outName, TimeUtil.getCurrentTimeStamp());
                                Toast.makeText(ChangeActivity.this, "格式转换成功，请在DIY列表中查看哦！", Toast.LENGTH_LONG).show();
                                // isChange unlocks the mydiy button. Cancel and error leave it
                                // false. DiyActivity opens Cache.diyAudio, now the converted file.
                                isChange = true;
                                Cache.diyAudio = FileUtil.getDiyPath(ChangeActivity.this) + "/" + outName;
                                startActivity(new Intent(ChangeActivity.this, DiyActivity.class));
                                finish();
                            }

                            @Override
                            public void onProgress(int progress, long progressTime) {
                                Log.i(TAG, "onProgress: " + progress + "/" + progressTime);
                            }

                            @Override
                            public void onCancel() {
                                hidePro();

                            }

                            @Override
                            public void onError(String message) {
                                hidePro();
                            }
                        });
                    } else {
                        Toast.makeText(ChangeActivity.this, "请选择文件输出类型！", Toast.LENGTH_LONG).show();
                        hidePro();
                    }
                }
            }
        });

        // Wires the mydiy button, which may only move on after a successful conversion.
        next();
    }

    private void initPro() {
        pro = findViewById(R.id.pro);
    }

    void showPro() {
        pro.setVisibility(View.VISIBLE);
    }

    void hidePro() {
        pro.setVisibility(View.GONE);
    }

    void next() {
        findViewById(R.id.mydiy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outName.equals("")) {
                    Toast.makeText(ChangeActivity.this, "请选择需要处理的文件！", Toast.LENGTH_LONG).show();
                    return;
                }
                // isChange is only set in onFinish, and that path already finishes the activity,
                // so the else toast is what a user sees when pressing before converting.
                if (isChange) {
                    Cache.diyAudio = FileUtil.getDiyPath(ChangeActivity.this) + "/" + outName;
                    startActivity(new Intent(ChangeActivity.this, DiyActivity.class));
                    finish();
                } else {
                    Toast.makeText(ChangeActivity.this, "请先对文件进行格式转换！！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initsetPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bottom2, null, false);
        // The popup spans the full width and sizes its height to its content; outside touches
        // dismiss it.
        setPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPop.setOutsideTouchable(true);
        setPop.setTouchable(true);
        setPop.setAnimationStyle(R.style.MyPopWindowAnim);

        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            setPop.dismiss();
        });
        // Dismissing by an outside touch or by cancel also goes through showSetPop(false), so the
        // cover is always undimmed again.
        setPop.setOnDismissListener(() -> {
            showSetPop(false);
        });
        view.findViewById(R.id.mp3).setOnClickListener(v -> {
            out.setImageResource(R.mipmap.diy_icon_file_mp3);
            type = "mp3";
            // Each format button rebuilds outName from the file named by Cache.diyAudio at the
            // moment it is pressed, so choosing a format before picking a file changes only type.
            File file = new File(Cache.diyAudio);
            Log.e(TAG, "changeFile: " + file.getName());
            if (file.exists()) {
                // Swaps the extension after the last dot, e.g. "song.wav" becomes "song.mp3". If
                // the file does not exist, outName is kept.
                outName = file.getName().substring(0, file.getName().lastIndexOf('.')) + "." + type;
                Log.e(TAG, "outName: " + outName);
                output.setText(outName);
            }

            showSetPop(false);
        });
        view.findViewById(R.id.aac).setOnClickListener(v -> {
            out.setImageResource(R.mipmap.diy_icon_file_aac);
            type = "aac";

            File file = new File(Cache.diyAudio);
            Log.e(TAG, "changeFile: " + file.getName());
            if (file.exists()) {
                outName = file.getName().substring(0, file.getName().lastIndexOf('.')) + "." + type;
                Log.e(TAG, "outName: " + outName);
                Log.e(TAG, "changeFile: " + file.getName());
                output.setText(outName);
            }
            showSetPop(false);
        });
        view.findViewById(R.id.opus).setOnClickListener(v -> {
            out.setImageResource(R.mipmap.diy_icon_file_opus);
            type = "opus";
            File file = new File(Cache.diyAudio);
            Log.e(TAG, "changeFile: " + file.getName());
            if (file.exists()) {
                // e.g. "clip.mp3" becomes "clip.opus"
                outName = file.getName().substring(0, file.getName().lastIndexOf('.')) + "." + type;
                Log.e(TAG, "outName: " + outName);
                output.setText(outName);
            }
            showSetPop(false);
        });
        view.findViewById(R.id.wav).setOnClickListener(v -> {
            out.setImageResource(R.mipmap.diy_icon_file_wav);
            type = "wav";
            File file = new File(Cache.diyAudio);
            Log.e(TAG, "changeFile: " + file.getName());
            if (file.exists()) {
                // e.g. "voice.aac" becomes "voice.wav".
                outName = file.getName().substring(0, file.getName().lastIndexOf('.')) + "." + type;
                Log.e(TAG, "outName: " + outName);
                output.setText(outName);
            }
            showSetPop(false);
        });
    }

    private void showSetPop(boolean isShow) {
        if (isShow) {
            setPop.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
            cover.getBackground().setAlpha(100);
        } else {
            setPop.dismiss();
            cover.getBackground().setAlpha(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup and undims the cover whenever the activity leaves the foreground.
        showSetPop(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked; the picked path is taken from Cache.diyAudio, so an
        // unchanged path keeps the previous file.
        if (requestCode == REQ_CODE) {
            if (!Cache.diyAudio.equals("")) {
                File file = new File(Cache.diyAudio);
                input.setText(file.getName());
                if (!type.equals("")) {
                    Log.e(TAG, "onActivityResult: 测试文件[ " + file.getName() + " ]");
                }
                // Strips the three-letter extension and keeps the dot, e.g. "a.mp3" with type
                // "aac" gives "a." + "aac" = "a.aac". A file with any other extension leaves
                // outName unchanged.
                if (file.getName().endsWith(".mp3")) {
                    select.setImageResource(R.mipmap.diy_icon_file_mp3);
                    if (!type.equals(""))
                        outName = file.getName().substring(0, file.getName().length() - 3) + type;
                }
                if (file.getName().endsWith(".aac")) {
                    select.setImageResource(R.mipmap.diy_icon_file_aac);
                    if (!type.equals(""))
                        outName = file.getName().substring(0, file.getName().length() - 3) + type;
                }
                if (file.getName().endsWith(".wav")) {
                    select.setImageResource(R.mipmap.diy_icon_file_wav);
                    if (!type.equals(""))
                        outName = file.getName().substring(0, file.getName().length() - 3) + type;
                }
                // The opus extension has four letters, so four characters are cut, e.g. "a.opus"
                // with type "mp3" gives "a.mp3".
                if (file.getName().endsWith(".opus")) {
                    select.setImageResource(R.mipmap.diy_icon_file_opus);
                    if (!type.equals(""))
                        outName = file.getName().substring(0, file.getName().length() - 4) + type;//ex:a.opus
                }
            }
        }
    }
}
