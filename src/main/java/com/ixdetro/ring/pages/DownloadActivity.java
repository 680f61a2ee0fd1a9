/*
 * Shows the downloaded ringtones in a list and coordinates three overlays through EventBus: a
 * bottom player popup, a movable floating button, and a popup for setting the current track as a
 * system ringtone. onCreate builds the list, the manage and delete controls and both popups, and
 * only then registers the activity for ShowPopEvent, SetEvent and PerEvent. The update handlers
 * switch which of popup and floating button is visible and mirror that in Cache.isPop and
 * Cache.isFloat. Playback state and the current track come from shared Cache fields. Ringtone
 * changes go through FileUtil.setRing, detouring through the system write-settings screen when
 * permission is missing.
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
import android.widget.AbsListView.OnScrollListener;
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
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.model.DownloadDataBean;
import com.ixdetro.ring.pages.adapter.DownAdapter;
import com.ixdetro.ring.ui_util.MovableFloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity {

    private static final String TAG = "DownloadActivity";
    ImageView back ;
    View view;
    PopupWindow popupWindow ;
    PopupWindow setPop ;
    ListView listView ;
    DownAdapter adapter ;
    View cover ;
    TextView manager ;
    View none ;
    MovableFloatingActionButton fab ;
    ImageView pop_img ;
    TextView pop_title ;
    ImageView pop_stop ;
    ImageView pop_setting ;
    ImageView pop_down ;

    /**
     * RingtoneManager type waiting to be applied once the user returns from the write-settings
     * screen; -1 until a setting button is tapped without permission.
     */
    private static int ring_type = -1 ;

    /**
     * Request codes that let onActivityResult tell the write-settings screen from the
     * overlay-permission screen.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1 ;
    private static final int REQUEST_CODE_WRITE_FLOAT = 2 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because both popups anchor to this root view and showPopWindow may set
        // it as content again.
        view = getLayoutInflater().inflate(R.layout.activity_download, null);
        setContentView(view);
        MobclickAgent.onEvent(this, "me_download");
        cover = view.findViewById(R.id.cover1);
        none = view.findViewById(R.id.none);
        // Alpha 0 leaves the dimming cover transparent; the SetEvent handler raises it to 150
        // while the setting popup is open.
        cover.getBackground().setAlpha(0);
        none.setVisibility(View.GONE);
        initList();
        initManager();
        initPopupWindow();
        initsetPop();
        initFloat();
        // Registration comes last because the subscriber methods dereference popupWindow, setPop,
        // fab and cover, which the init calls above create.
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
        EventBus.getDefault().unregister(this);
        // The adapter is unregistered here too, so it stops getting bus events once this screen is
        // gone.
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }

    private void initFloat() {
        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled by update(ShowPopEvent) in this class, which hides the floating button
                // and shows the player popup.
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_POP));
            }
        });
    }

    private void initList() {
        listView = findViewById(R.id.listview);
        adapter = new DownAdapter(Cache.download, this);
        // The empty-state view shows when Cache.download is null, has no bean list, or its list is
        // empty.
        if(null!=Cache.download&&null!=Cache.download.getDataBeans()&&Cache.download.getDataBeans().size()!=0){
            none.setVisibility(View.GONE);
        }else{
            none.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);
        // Tracks whether the adapter's currentItem row is on screen while the user scrolls: on
        // screen posts ALL_HIDE, off screen posts SHOW_ONLY.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // ListView also calls onScroll on layout and data changes, so this flag limits the
            // handling to touch scrolls and flings.
            private boolean scrollFlag = false;// 标记是否滑动
            private int lastVisibleItem;
            private View firstView, lastView;
            private int lastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    // 当不滚动时
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                if (scrollFlag) { //listview实际上滑动了
                    //判断当前点击item是否在显示范围内
                    // 滑动到底部
                    if (lastFirstVisibleItem <= firstVisibleItem && lastFirstVisibleItem == adapter.currentItem) {
                        gcView(firstView);
                    }
                    // 滑动到顶部
                    else if(lastVisibleItem >= (firstVisibleItem + visibleItemCount - 1) && (firstVisibleItem + visibleItemCount - 1) == adapter.currentItem){
                        gcView(lastView);
                    }
                    // Visible positions run from firstVisibleItem to firstVisibleItem +
                    // visibleItemCount - 1. For example first 3 and count 5 cover 3..7, so
                    // currentItem 5 hides both overlays, while currentItem 9 asks for the popup.
                    if(adapter.currentItem >= firstVisibleItem && adapter.currentItem <= firstVisibleItem + visibleItemCount -1){
                        Log.i(TAG, "onScroll: 在显示区内！");
                        //悬浮窗修改
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        Log.i(TAG, "onScroll: 已经发送弹框隐藏消息！");
                    }else{
                        Log.i(TAG, "onScroll: 在显示区外！");
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_ONLY));
                        Log.i(TAG, "onScroll: 已经发送弹框显示消息！");
                    }

                    // Saves this frame's bounds for the next onScroll comparison; with first 3 and
                    // count 5 the last visible index saved is 7.
                    this.lastFirstVisibleItem = firstVisibleItem;
                    this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                    firstView = view.getChildAt(0);
                    // getChildAt indexes only the visible children, not adapter positions, so 0
                    // and count - 1 are the first and last rows on screen.
                    lastView = view.getChildAt(visibleItemCount - 1);
                }
            }

            private void gcView(View gcView){
            }
        });

    }

    private void initManager() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View del = findViewById(R.id.del) ;

        TextView manager = findViewById(R.id.manager) ;
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first and then reads the new state back, so the branch below acts on the
                // mode just entered.
                adapter.setManager(!adapter.isManager());
                if(adapter.isManager()){
                    ((TextView)v).setText("完成");
                    //切断播放
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP,true));
                    EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    //隐藏设置
                    EventBus.getDefault().post(new SetEvent(false));

                    del.setVisibility(View.VISIBLE);
                }else{
                    ((TextView)v).setText("管理");
                    del.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.delecte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
                builder.setTitle("确认删除所选铃声么？");
                builder.setCancelable(true);
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marked beans go into a separate list first, because removing from the
                        // list inside the for-each loop would throw
                        // ConcurrentModificationException.
                        List<DownloadDataBean> delList = new ArrayList<>();
                        for (DownloadDataBean data :
                                Cache.download.getDataBeans()) {
                            if (data.isDel()) {
                                delList.add(data);
                            }
                        }
                        Cache.download.getDataBeans().removeAll(delList);
                        // The list is saved right after removal, then the adapter refreshes, and
                        // the empty state is checked again because deleting every row leaves the
                        // list empty.
                        Cache.saveDownload();
                        adapter.update();
                        if(null!=Cache.download&&null!=Cache.download.getDataBeans()&&Cache.download.getDataBeans().size()!=0){
                            none.setVisibility(View.GONE);
                        }else{
                            none.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(DownloadActivity.this, "已删除！", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                Window window = dialog.getWindow() ;

                Display display = getWindowManager().getDefaultDisplay(); //获取屏幕宽度用
                WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
                // Width is 95% of the display, e.g. 1080 px gives 1026 px; the attributes are
                // changed after show(), once the dialog's window is in use.
                lp.width = (int) (display.getWidth() * 0.95); //宽度设置为屏幕的0.95
                lp.gravity = Gravity.CENTER ;
                window.setAttributes(lp);
            }
        });
        findViewById(R.id.all_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the adapter reports everything selected this clears every flag, otherwise it
                // sets them all; the flags live on the beans and are saved through
                // Cache.saveDownload.
                boolean all = !adapter.isAllSelect() ;
                for(int i = 0 ; i < Cache.download.getDataBeans().size() ; i ++ ){
                    Cache.download.getDataBeans().get(i).setDel(all);
                }
                Cache.saveDownload();
                adapter.setAllSelect(all);
            }
        });
    }

    /**
     * Builds the player popup; any existing one is dismissed first so a rebuilt instance never
     * leaves the old one on screen.
     */
    private void initPopupWindow() {
        if(null!=popupWindow){
            popupWindow.dismiss();
        }
        View popupWindow_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_bottom, null, false);
        pop_img = popupWindow_view.findViewById(R.id.img);
        pop_title = popupWindow_view.findViewById(R.id.title);
        pop_stop = popupWindow_view.findViewById(R.id.stop);
        pop_setting = popupWindow_view.findViewById(R.id.setting);
        pop_down = popupWindow_view.findViewById(R.id.down);
        // This back button belongs to the popup layout, not the activity's back button handled in
        // initManager; tapping it posts SHOW_FLOAT to collapse the popup into the floating button.
        back = popupWindow_view.findViewById(R.id.back);
        pop_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips at once from Cache.isPlaying as it stands at tap time; the actual
                // stop or replay is left to PlayEvent subscribers.
                if (Cache.isPlaying) {
                    pop_stop.setImageResource(R.mipmap.float_iocn_play);
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP,true)) ;
                } else {
                    pop_stop.setImageResource(R.mipmap.float_iocn_pause);
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_REPLAY,true)) ;
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT));
            }
        });

        popupWindow = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss this popup, so it stays until an event handler hides it.
        popupWindow.setOutsideTouchable(false);

        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
    }

    /**
     * @param reinit 是否全部重新初始化
     */
    private void showPopWindow(boolean reinit){
        // Every call in this class passes false, so the popup built in onCreate is reused and only
        // refreshed here.
        if(popupWindow == null || reinit) {
            initPopupWindow();
        }
        // Both branches set the icon from Cache.isPlaying and the title from Cache.audio, so
        // Cache.audio must be non-null whenever the popup is shown.
        if (Cache.isPlaying) {
            pop_stop.setImageResource(R.mipmap.float_iocn_pause);
            pop_title.setText(Cache.audio.getTitle());

            if (!popupWindow.isShowing()) {
                // showAtLocation needs an anchor attached to a window, so the content view is set
                // again if the root has been detached.
                if(!view.isAttachedToWindow()){
                    setContentView(view);
                }
                // Shown at the bottom, 180 px up from the edge, leaving room below it.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 180);
            }
        } else {
            pop_stop.setImageResource(R.mipmap.float_iocn_play);
            pop_title.setText(Cache.audio.getTitle());

            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 180);
            }
        }
    }

    private void hidePopWindow(){
        if(null!=popupWindow&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the ringtone-setting popup; at the start it dismisses the player popup if one exists.
     */
    private void initsetPop() {
        if(null!=popupWindow){
            popupWindow.dismiss();
        }
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_bottom1, null, false);
        TextView call = popupWindow_view.findViewById(R.id.call) ;
        TextView msg = popupWindow_view.findViewById(R.id.msg);
        TextView alarm = popupWindow_view.findViewById(R.id.alarm);
        TextView all = popupWindow_view.findViewById(R.id.all);

        // Each of the four buttons follows one pattern: without WRITE_SETTINGS it opens the
        // settings screen and saves the type in ring_type for onActivityResult, otherwise it
        // applies the ringtone directly. Either way the popup is then dismissed.
        call.setOnClickListener(v -> {
            //设置来电铃声

            if (!Settings.System.canWrite(this)) {
                // The order against ring_type does not matter, because startActivityForResult
                // returns at once and the result arrives later on the main thread.
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_RINGTONE ;
            } else {
                FileUtil.setRing(getApplicationContext(),Cache.audio, RingtoneManager.TYPE_RINGTONE);
            }
            setPop.dismiss();
        });

        msg.setOnClickListener(v -> {
            //设置短信铃声
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_NOTIFICATION ;
            } else {
                FileUtil.setRing(getApplicationContext(),Cache.audio, RingtoneManager.TYPE_NOTIFICATION);
            }
            setPop.dismiss();
        });

        alarm.setOnClickListener(v -> {
            //设置闹铃铃声
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALARM ;
            } else {
                FileUtil.setRing(getApplicationContext(),Cache.audio, RingtoneManager.TYPE_ALARM);
            }
            setPop.dismiss();
        });

        all.setOnClickListener(v -> {
            //设置全部
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALL ;
            } else {
                FileUtil.setRing(getApplicationContext(),Cache.audio, RingtoneManager.TYPE_ALL);
            }
            setPop.dismiss();
        });

        setPop = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the player popup, touching outside closes this one, which runs the dismiss
        // listener below.
        setPop.setOutsideTouchable(true);

        setPop.setTouchable(true);
        setPop.setAnimationStyle(R.style.MyPopWindowAnim);
        setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing by any path, whether button, cancel or outside touch, clears the dim
                // and posts SetEvent(false); this class's own SetEvent handler then calls dismiss
                // again on the already closed popup.
                cover.getBackground().setAlpha(0);
                EventBus.getDefault().post(new SetEvent(false));
            }
        });

        View cancel = popupWindow_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> setPop.dismiss());
    }

    private void requestWriteSettings() {
        // Checked again here, so calling this after permission was granted does nothing.
        if (!Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI opens the system screen on this app's own entry instead of the full
            // app list.
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        }
    }

    private void requestFloat() {
        if(!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent,REQUEST_CODE_WRITE_FLOAT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Settings.System.canWrite(this)) {
                Log.i(TAG, "onActivityResult write settings granted !");
                // Applies the type saved before leaving, to whatever Cache.audio holds on return.
                FileUtil.setRing(getApplicationContext(),Cache.audio, ring_type);
            } else {
                Toast.makeText(this, "请先授权系统权限哦！", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == REQUEST_CODE_WRITE_FLOAT) {
            if (Settings.canDrawOverlays(this)) {
                // Once overlay permission is granted the floating button is shown through the same
                // SHOW_FLOAT path the popup's back button uses.
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT));
            } else {
                Toast.makeText(this, "请先授权悬浮窗权限哦！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe
    public void update(PerEvent per) {
        // A PerEvent carrying 0 starts the overlay-permission request; other values are ignored.
        if(per.getPer()==0){
            requestFloat();
        }
    }

    @Subscribe
    public void update(ShowPopEvent event){
        // Each state sets fab visibility and the popup, then records the result in Cache.isFloat
        // and Cache.isPop.
        switch (event.getState()){
            case ShowPopEvent.ALL_HIDE:
                //隐藏悬浮窗和弹框
                if(null!=fab&&fab.getVisibility()==View.VISIBLE){
                    fab.setVisibility(View.GONE);
                }
                hidePopWindow();
                Cache.isFloat = false ;
                Cache.isPop = false ;
                break ;
            case ShowPopEvent.SHOW_POP:
                //显示弹框 隐藏悬浮
                if(null!=fab&&fab.getVisibility()==View.VISIBLE){
                    fab.setVisibility(View.GONE);
                }
                showPopWindow(false);
                Cache.isFloat = false ;
                Cache.isPop = true ;
                break ;
            case ShowPopEvent.SHOW_FLOAT:
                //显示悬浮窗 隐藏弹框
                if(null==fab){
                    // Looked up again if null, since this handler may run before initFloat has
                    // assigned fab.
                    fab = view.findViewById(R.id.fab);
                }
                fab.setVisibility(View.VISIBLE);
                hidePopWindow();
                Cache.isFloat = true ;
                Cache.isPop = false ;
                break ;
            case ShowPopEvent.SHOW_ONLY:
                Log.i(TAG, "update: SHOW_ONLY : Cache.isPop --- " + Cache.isPop);
                Log.i(TAG, "update: SHOW_ONLY : Cache.isFloat --- " + Cache.isFloat);
                // If neither overlay is showing, the popup appears. Otherwise the one on screen is
                // kept and the flags are brought in line with it. If both are showing, the first
                // branch hides fab, so the second branch is skipped and the popup wins.
                if(!popupWindow.isShowing() && fab.getVisibility() != View.VISIBLE){
                    showPopWindow(false);
                    Cache.isPop = true ;
                }else{
                    if(popupWindow.isShowing()){
                        Cache.isPop = true ;
                        fab.setVisibility(View.GONE);
                        Cache.isFloat = false ;
                    }
                    if(fab.getVisibility() == View.VISIBLE){
                        Cache.isPop = false ;
                        hidePopWindow();
                        Cache.isFloat = true ;
                    }
                }
                break ;
        }
    }

    @Subscribe
    public void update(SetEvent event) {
        Log.i(TAG, "update: show set POP !");
        // Showing hides the player popup, opens the setting popup at the bottom, and dims the
        // cover to 150 of 255; hiding closes it and clears the dim.
        if(event.isShow()){
            popupWindow.dismiss();
            setPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            cover.getBackground().setAlpha(150);
        }else{
            setPop.dismiss();
            cover.getBackground().setAlpha(0);
        }

    }
}
