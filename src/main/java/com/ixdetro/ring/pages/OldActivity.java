/*
 * Lists the files in OldFile.getRingsDir() as OldBean entries in a ListView backed by OldAdapter.
 * It also runs a manage mode for selecting and deleting those files, and drives two bottom popups:
 * a playback bar and a picker that applies the current ring as call, message, alarm or all sounds.
 * The parts are linked mostly through EventBus. ShowPopEvent switches between the playback popup
 * and the floating button and records the choice in Cache.isPop and Cache.isFloat, SetEvent opens
 * or closes the picker, and PlayEvent asks for stop or replay. Setting a ring needs write-settings
 * permission; without it the system settings screen opens, and ring_type carries the chosen type
 * to onActivityResult.
 */
package com.ixdetro.ring.pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PerEvent;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.event.SetEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.event.UpdateCount;
import com.ixdetro.ring.fuc_util.OldFile;
import com.ixdetro.ring.fuc_util.RingUtil;
import com.ixdetro.ring.pages.adapter.OldAdapter;
import com.ixdetro.ring.ui_util.MovableFloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description 本地铃声界面
 */
public class OldActivity extends BaseActivity {

    /**
     * Log tag used by every Log call in this activity except the empty-directory error.
     */
    private static String TAG = "OldActivity";

    /**
     * Root view inflated in onCreate. The popups are anchored to it and it is reattached if needed
     * before showing the playback bar.
     */
    View view;
    //铃声实体
    List<OldBean> audioData = new ArrayList<>();
    /**
     * Created in initList over audioData, so the list and adapter share the same bean objects that
     * delete and select-all change.
     */
    OldAdapter adapter;
    ListView listView;
    //悬浮按钮
    MovableFloatingActionButton fab;
    /**
     * Dimming overlay behind the ring-setting popup. Its background alpha is 0 when hidden and 150
     * (out of 255) while the popup is open.
     */
    View cover;

    /**
     * @param savedInstanceState
     * @description 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init steps depend on their order. initData must fill audioData before initList hands
        // it to the adapter, and initPopupWindow and initFloat must run before any ShowPopEvent
        // arrives, because the SHOW_ONLY case uses popupWindow and fab without null checks.
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_old, null);
        setContentView(view);
        MobclickAgent.onEvent(this, "me_oldRing");
        cover = view.findViewById(R.id.cover1);
        // Starts the overlay fully transparent until the setting popup is shown.
        cover.getBackground().setAlpha(0);
        none = view.findViewById(R.id.none);
        none.setVisibility(View.GONE);

        // initData may show the empty-state view again if the directory cannot be listed or holds
        // no files.
        initData();
        initList();
        initManager();
        initPopupWindow();
        initsetPop();
        initFloat();
        // Registered last, so no event handler runs before the views and popups exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the adapter from EventBus as well as this activity.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }

    /**
     * @description 初始化悬浮按钮
     */
    private void initFloat() {
        fab = view.findViewById(R.id.fab);
        // Tapping the floating button asks for the playback popup. The SHOW_POP handler hides the
        // button and shows the bar.
        fab.setOnClickListener(v -> EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_POP)));
    }

    /**
     * @description 初始化实体
     */
    private void initData() {
        // listFiles() returns null when the path cannot be listed, for example when it is not a
        // directory. That case shows the empty view and leaves audioData empty.
        File ringsDir = OldFile.getRingsDir();
        Log.i(TAG, "getRingsDir 目录: " + OldFile.getRingsDir().getAbsolutePath());
        File[] files = ringsDir.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            none.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < files.length; i++) {
            Log.i(TAG, "testRing: " + files[i].getName());
            Log.i(TAG, "testRing: " + files[i].getAbsolutePath());
            // The display name is the file name with its last five characters cut off. For
            // example, a 12-character name keeps its first 7 characters.
            String ringName = files[i].getName().substring(0, files[i].getName().length() - 5);
            // New beans start unselected, and the bean's url holds the absolute path that delete
            // later uses.
            OldBean bean = new OldBean(false, files[i].getAbsolutePath(), ringName);
            audioData.add(bean);
        }

        // This branch covers a directory that exists but holds no files: the loop adds nothing and
        // the empty view is shown.
        if (audioData != null && audioData.size() != 0) {
            none.setVisibility(View.GONE);
        } else {
            none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @description 初始化列表
     */
    private void initList() {
        listView = findViewById(R.id.listview);
        adapter = new OldAdapter(audioData, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The scroll state is tracked so that onScroll only acts during a user drag or fling,
            // not on the calls made while the list lays out.
            private boolean scrollFlag = false;// 标记是否滑动
            private int lastFirstVisibleItem = 0;// 首位置
            private int lastVisibleItem = 0;// 末位置
            private View firstView;
            private View lastView;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Each scroll step checks whether adapter.currentItem is still on screen. The
                // visible range is firstVisibleItem through firstVisibleItem + visibleItemCount -
                // 1. For example, with first 3 and count 5 the range is 3..7, so item 9 posts
                // SHOW_ONLY and item 5 posts ALL_HIDE.
                if (scrollFlag) {
                    // 上滑到底退出
                    if (lastFirstVisibleItem <= firstVisibleItem && lastFirstVisibleItem == adapter.currentItem) {
                        gcView(firstView);
                    } else {
                        // 下滑到顶退出
                        if (lastVisibleItem >= firstVisibleItem + visibleItemCount - 1) {
                            if ((firstVisibleItem + visibleItemCount - 1) == adapter.currentItem) {
                                gcView(lastView);
                            }
                        }
                    }
                    if (adapter.currentItem < firstVisibleItem || adapter.currentItem > firstVisibleItem + visibleItemCount - 1) {
                        Log.i(TAG, "onScroll: 在显示区外！");
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_ONLY));
                        Log.i(TAG, "onScroll: 已经发送弹框显示消息！");
                    } else {
                        Log.i(TAG, "onScroll: 在显示区内！");
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        Log.i(TAG, "onScroll: 已经发送弹框隐藏消息！");
                    }


                    // Stores this step's range and edge child views for comparison on the next
                    // onScroll call.
                    lastFirstVisibleItem = firstVisibleItem;
                    lastVisibleItem = (firstVisibleItem + visibleItemCount - 1);

                    firstView = view.getChildAt(0);
                    lastView = view.getChildAt(visibleItemCount - 1);

                }
            }

            private void gcView(View view) {

            }
        });
    }

    /**
     * 初始化管理页面
     */
    private void initManager() {
        // Back closes the activity.
        findViewById(R.id.back).setOnClickListener((v) -> {
            finish();
        });
        // The delete bar is shown only while manage mode is on.
        final View del = findViewById(R.id.del);

        TextView manager = findViewById(R.id.manager);
        manager.setOnClickListener((v) -> {
            // Entering manage mode posts PlayEvent(STATUS_STOP, true), hides the player popup and button
            // with event 0, and closes the ring-setting popup.
            adapter.setManager(!adapter.isManager());
            if (adapter.isManager()) {
                manager.setText("完成");
                EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                EventBus.getDefault().post(new SetEvent(false));
                del.setVisibility(View.VISIBLE);
            } else {
                manager.setText("管理");
                del.setVisibility(View.GONE);
            }
        });
        //删除所选铃声
        findViewById(R.id.delecte).setOnClickListener((v) -> {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("确认删除所选铃声么？");
            b.setCancelable(true);
            b.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marked beans are collected first and removed afterwards, so audioData is not
                    // changed while the loop walks it.
                    List<OldBean> delList = new ArrayList<>();
                    for (OldBean audio : audioData)
                        if (audio.isDel()) delList.add(audio);

                    audioData.removeAll(delList);

                    for (int i = 0; i < delList.size(); i++) {
                        String url = delList.get(i).getUrl();
                        // An empty url has no file behind it, so only the list entry is dropped. A
                        // failed delete is only logged, and the bean stays out of the list either
                        // way.
                        if (!url.equals("")) {
                            File file = new File(url);
                            if (file.delete()) {
                                Log.i(TAG, "initManager: 删除文件" + url + "成功！");
                            } else {
                                Log.i(TAG, "initManager: 删除文件" + url + "失败！");
                            }
                        }
                    }
                    // The adapter is refreshed after the files are gone. The sticky UpdateCount
                    // lets subscribers that register later still receive the change.
                    adapter.update();
                    EventBus.getDefault().postSticky(new UpdateCount(1));
                    Toast.makeText(OldActivity.this, "已删除！", Toast.LENGTH_LONG).show();

                }

            });
            b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog d = b.create();
            d.show();
            Window window = d.getWindow();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Widens the dialog to 95% of the display width. For example, a 1080 px display gives
            // 1026 px.
            lp.width = (int) (display.getWidth() * 0.95);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            window.setAttributes(lp);
        });
        findViewById(R.id.all_selected).setOnClickListener((v) -> {
            // Select-all toggles against the adapter's current flag: every bean gets the new isDel
            // value, then the adapter is told the new state.
            boolean isSelect = !adapter.isAllSelect();
            for (int i = 0; i < audioData.size(); i++) {
                audioData.get(i).setDel(isSelect);
            }
            adapter.setAllSelect(isSelect);
        });
    }

    ImageView pop_img;
    TextView pop_title;
    ImageView pop_stop;
    ImageView pop_setting;
    ImageView pop_down;
    ImageView back;
    PopupWindow popupWindow;

    /**
     * @description 初始化播放弹框
     */
    private void initPopupWindow() {

        // Dismisses any earlier playback popup before a new one replaces it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        //下边的底部试图菜单
        View popupWindow_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_bottom, null, false);
        pop_img = popupWindow_view.findViewById(R.id.img);
        pop_title = popupWindow_view.findViewById(R.id.title);
        pop_stop = popupWindow_view.findViewById(R.id.stop);
        pop_setting = popupWindow_view.findViewById(R.id.setting);
        pop_down = popupWindow_view.findViewById(R.id.down);
        back = popupWindow_view.findViewById(R.id.back);

        // The stop button toggles on Cache.isPlaying. While playing it posts STATUS_STOP and shows
        // the play icon. Otherwise it posts STATUS_REPLAY and shows the pause icon.
        pop_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止播放
                if (Cache.isPlaying) {
                    pop_stop.setImageResource(R.mipmap.float_iocn_play);
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, false));
                } else {
                    pop_stop.setImageResource(R.mipmap.float_iocn_pause);
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_REPLAY, false));
                }
            }
        });
        // Collapsing the bar goes through SHOW_FLOAT, which hides the popup and shows the floating
        // button instead.
        back.setOnClickListener((v) -> {
            //发送隐藏
            EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT));
        });

        //这里强调使用MATCH_PARENT
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a background drawable alongside the touch settings below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击外部不关闭。
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        //设置一个动画。
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

    }

    /**
     * 展示
     */
    private void showPopWindow(boolean reinit) {
        // reinit forces a rebuild of the popup. The callers shown here pass false, so it is only
        // built when missing.
        if (popupWindow == null || reinit) {
            initPopupWindow();
        }
        // Both branches pick the title the same way: a network ring uses Cache.audio's title, and
        // a local one uses Cache.audioName. They differ only in the button icon and the reattach
        // check.
        if (Cache.isPlaying) {
            pop_stop.setImageResource(R.mipmap.float_iocn_pause);
            if (Cache.isNet) {
                pop_title.setText(Cache.audio.getTitle());
            } else {
                pop_title.setText(Cache.audioName);
            }
            if (!popupWindow.isShowing()) {
                // showAtLocation needs the anchor attached to a window, so the root view is set as
                // content again if it has been detached.
                if (!view.isAttachedToWindow()) setContentView(view);
                // Anchored at the bottom, 180 px up.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 180);
            }
        } else {
            pop_stop.setImageResource(R.mipmap.float_iocn_play);
            if (Cache.isNet) {
                pop_title.setText(Cache.audio.getTitle());
            } else {
                pop_title.setText(Cache.audioName);
            }
            if (!popupWindow.isShowing()) popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 180);
        }
    }

    /**
     * 隐藏
     */
    private void hidePopWindow() {
        // Safe to call when the popup was never built or is already closed.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * Ring-type picker popup built by initsetPop and shown through SetEvent.
     */
    PopupWindow setPop;

    /**
     * @description 初始化设置弹框
     */
    private void initsetPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        //下边的底部试图菜单
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_bottom1, null, false);
        TextView call = popupWindow_view.findViewById(R.id.call);
        TextView msg = popupWindow_view.findViewById(R.id.msg);
        TextView alarm = popupWindow_view.findViewById(R.id.alarm);
        TextView all = popupWindow_view.findViewById(R.id.all);
        // Each of the four buttons follows the same pattern with a different RingtoneManager type.
        // If settings cannot be written, it opens the permission screen and stores the type in
        // ring_type for onActivityResult. Otherwise it applies Cache.audioUrl directly. The popup
        // is closed in both cases.
        call.setOnClickListener((v) -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                // ring_type is set after the request, but the result arrives only later in
                // onActivityResult, so the value is in place by then.
                ring_type = RingtoneManager.TYPE_RINGTONE;
            } else {
                RingUtil.setRing(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, Cache.audioUrl, Cache.audioName);
            }
            setPop.dismiss();
        });
        msg.setOnClickListener((v) -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_NOTIFICATION;
            } else {
                RingUtil.setRing(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, Cache.audioUrl, Cache.audioName);
            }
            setPop.dismiss();
        });
        alarm.setOnClickListener((v) -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALARM;
            } else {
                RingUtil.setRing(getApplicationContext(), RingtoneManager.TYPE_ALARM, Cache.audioUrl, Cache.audioName);
            }
            setPop.dismiss();
        });
        all.setOnClickListener((v) -> {

            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALL;
            } else {
                RingUtil.setRing(getApplicationContext(), RingtoneManager.TYPE_ALL, Cache.audioUrl, Cache.audioName);
            }
            setPop.dismiss();
        });

        //这里强调使用MATCH_PARENT
        setPop = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //点击外部关闭。
        setPop.setOutsideTouchable(true);
        setPop.setTouchable(true);
        //设置一个动画。
        setPop.setAnimationStyle(R.style.MyPopWindowAnim);
        // Any close of the picker clears the dim and posts SetEvent(false). That re-enters
        // update(SetEvent), which calls dismiss again and resets the alpha, but it posts nothing
        // further.
        setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cover.getBackground().setAlpha(0);
                EventBus.getDefault().post(new SetEvent(false));
            }
        });

        popupWindow_view.findViewById(R.id.cancel).setOnClickListener((v) -> {
            setPop.dismiss();
        });

    }


    /**
     * @description 请求系统权限
     */
    private void requestWriteSettings() {
        // Opens the system write-settings screen for this package only when permission is still
        // missing. The answer comes back with request code 1.
        if (!Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        }
    }

    /**
     * @description 请求弹框权限
     */
    private void requestFloat() {
        // Opens the overlay-permission screen only when drawing over other apps is not yet
        // allowed. The answer comes back with request code 2.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_FLOAT);
        }
    }

    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;
    private static final int REQUEST_CODE_WRITE_FLOAT = 2;
    /**
     * Static, so it is shared across instances. It holds the ring type chosen before the
     * permission round trip, and is -1 until a picker button is pressed without permission.
     */
    private static int ring_type = -1;

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @description 权限返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //系统弹框
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            // Permission is checked again instead of trusting resultCode, since the settings
            // screen reports the grant only through the system setting. Once granted, the deferred
            // ring_type is applied to the current Cache ring.
            if (Settings.System.canWrite(this)) {
                Log.i(TAG, "onActivityResult write settings granted !");
                RingUtil.setRing(getApplicationContext(), ring_type, Cache.audioUrl, Cache.audioName);
            } else
                Toast.makeText(this, "请先授权系统权限哦！", Toast.LENGTH_LONG).show();
        }
        //悬浮窗
        if (requestCode == REQUEST_CODE_WRITE_FLOAT) {
            // Once overlays are allowed, the floating button is shown.
            if (Settings.canDrawOverlays(this)) {
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT));
            } else
                Toast.makeText(this, "请先授权悬浮窗权限哦！", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * @param perEvent
     * @description EventBus注册 接收事件
     */
    @Subscribe
    public void update(PerEvent perEvent) {
        // Only per value 0 triggers the overlay request. Other values are ignored here.
        if (perEvent.getPer() == 0) requestFloat();
    }

    /**
     * @param event
     * @description EventBus注册 接收播放视图显示消息
     */
    @Subscribe
    public void update(ShowPopEvent event) {
        // Cache.isPop and Cache.isFloat record which of the playback bar and floating button is
        // showing. Each case keeps at most one of them visible.
        switch (event.getState()) {
            case ShowPopEvent.SHOW_POP: {
                if (fab != null && fab.getVisibility() == View.VISIBLE) fab.setVisibility(View.GONE);
                showPopWindow(false);
                Cache.isFloat = false;
                Cache.isPop = true;
            }
            break;
            case ShowPopEvent.SHOW_FLOAT: {
                if (fab == null)
                    fab = view.findViewById(R.id.fab);
                fab.setVisibility(View.VISIBLE);
                hidePopWindow();
                Cache.isFloat = true;
                Cache.isPop = false;
            }
            break;
            case ShowPopEvent.ALL_HIDE: {

                if (fab != null && fab.getVisibility() == View.VISIBLE) fab.setVisibility(View.GONE);
                hidePopWindow();
                Cache.isFloat = false;
                Cache.isPop = false;
            }
            break;
            case ShowPopEvent.SHOW_ONLY: {
                Log.i(TAG, "update: SHOW_ONLY : Cache.isPop --- " + Cache.isPop);
                Log.i(TAG, "update: SHOW_ONLY : Cache.isFloat --- " + Cache.isFloat);
                //按钮与弹框只能显示其一
                if (popupWindow.isShowing() || fab.getVisibility() == View.VISIBLE) {
                    if (popupWindow.isShowing()) {
                        Cache.isFloat = false;
                        Cache.isPop = true;
                        fab.setVisibility(View.GONE);
                    }
                    if (fab.getVisibility() == View.VISIBLE) {
                        Cache.isFloat = true;
                        Cache.isPop = false;
                        hidePopWindow();
                    }
                } else {
                    showPopWindow(false);
                    Cache.isPop = true;
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * @param event
     * @description 设置视图
     */
    @Subscribe
    public void update(SetEvent event) {
        Log.i(TAG, "update: show set POP !");
        // Showing the picker first closes the playback bar so the two bottom popups never overlap,
        // then dims the screen behind it.
        if (event.isShow()) {
            if (popupWindow != null) popupWindow.dismiss();
            setPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            cover.getBackground().setAlpha(150);
        } else {
            if (setPop != null) setPop.dismiss();
            cover.getBackground().setAlpha(0);
        }
    }

    /**
     * Empty-state view, visible when the rings directory cannot be listed or holds no files.
     */
    View none;

    /**
     * One local ring file. isDel is the manage-mode selection flag, url is the file's absolute
     * path used for deletion, and name is the trimmed display name.
     */
    public static class OldBean {
        boolean isDel;
        String url;
        String name;

        public OldBean(boolean isDel, String url, String name) {
            this.isDel = isDel;
            this.url = url;
            this.name = name;
        }

        public boolean isDel() {

            return isDel;
        }

        public void setDel(boolean del) {
            isDel = del;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
