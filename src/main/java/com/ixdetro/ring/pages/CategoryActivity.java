/*
 * Shows a paged list of audio items for one category, taken from the launching intent, and loads
 * pages through Cache.getQCOLRES with pull-to-refresh and load-more. Playback state is shown
 * either as a bottom popup or as a movable floating button. EventBus events (ShowPopEvent,
 * SetEvent, PerEvent) switch between the two and keep Cache.isPop and Cache.isFloat in step. A
 * second popup sets the current Cache.audio as ringtone, notification, alarm or all; on API 23 and
 * later it asks for write-settings access first and finishes in onActivityResult. The activity
 * registers on EventBus in onCreate and unregisters itself and its adapter in onDestroy.
 */
package com.ixdetro.ring.pages;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PerEvent;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.event.SetEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.model.ListModel1;
import com.ixdetro.ring.pages.adapter.ContentAdapter;
import com.ixdetro.ring.ui_util.MovableFloatingActionButton;
import com.google.gson.Gson;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.http.VolleyError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CategoryActivity extends BaseActivity {


    private static final String TAG = "CategoryActivity";

    /**
     * Request code that onActivityResult matches to finish a pending ringtone set once the
     * write-settings screen returns.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;

    // 正在设定的类型
    private static int ring_type = -1;
    // ui
    ListView listView;
    // adapter
    ContentAdapter adapter;
    // model data
    List<ListModel1.DataBean> audioData = new ArrayList<>();
    // next page to load
    int px = 1;
    // pop
    PopupWindow setPop;
    /**
     * Views of the playback popup; initPopupWindow binds them again each time it rebuilds the
     * popup.
     */
    ImageView pop_img;
    TextView pop_title;
    ImageView pop_stop;
    ImageView pop_setting;
    ImageView pop_down;
    PopupWindow popupWindow;
    /**
     * This is the popup's back button, which posts SHOW_FLOAT; the back button in onCreate is a
     * separate local that finishes the activity.
     */
    ImageView back;
    /**
     * Shown or hidden by the ShowPopEvent handler; its icon follows Cache.isPlaying.
     */
    MovableFloatingActionButton fab;
    /**
     * Request code for the overlay-permission screen that requestFloat opens.
     */
    private static final int REQUEST_CODE_WRITE_FLOAT = 2;

    /**
     * Refresh reloads page 1 through updateCallback, and load-more fetches page px through
     * callback.
     */
    SmartRefreshLayout chat_refresh;

    /**
     * Category id read from the intent extra "category"; it is matched against the Cache.ID_*
     * constants to pick the title and analytics event.
     */
    private String category;

    /**
     * Dimming layer whose background alpha is 150 while the settings popup shows and 0 otherwise.
     */
    View cover;

    /**
     * Root view inflated in onCreate; both popups anchor to it, the fab is looked up in it, and
     * showPopWindow sets it as content again if it is detached.
     */
    View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_category, null);
        setContentView(view);
        cover = view.findViewById(R.id.cover1);
        // Starts transparent, so the dimming appears only with the settings popup.
        cover.getBackground().setAlpha(0);
        // back
        ImageView back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initData must run first: it reads category, which the title switch below depends on.
        initData();
        TextView title = findViewById(R.id.title);
        // A switch on a null String throws NullPointerException, so the intent must carry a
        // category. An id that matches no case leaves the title as laid out and sends no analytics
        // event.
        switch (category) {
            case Cache.ID_CAO:
                title.setText("潮流");
                MobclickAgent.onEvent(this, "calssify_fashion");
                break;
            case Cache.ID_MS:
                title.setText("短信");
                MobclickAgent.onEvent(this, "calssify_message");
                break;
            case Cache.ID_NEW:
                title.setText("新品");
                MobclickAgent.onEvent(this, "calssify_new");
                break;
            case Cache.ID_US:
                title.setText("欧美日韩");
                MobclickAgent.onEvent(this, "calssify_Europe");
                break;
            case Cache.ID_LH:
                title.setText("搞笑");
                MobclickAgent.onEvent(this, "calssify_funny");
                break;
            case Cache.ID_RING:
                title.setText("闹钟");
                MobclickAgent.onEvent(this, "calssify_clock");
                break;
            case Cache.ID_VI:
                title.setText("影视");
                MobclickAgent.onEvent(this, "calssify_film");
                break;
        }
        // initList creates the adapter that the request callbacks update. Both popups must exist
        // before registration lets ShowPopEvent and SetEvent reach this activity.
        initList();
        initPopupWindow();
        initsetPop();
        initFloat();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics SDK tracks time spent on this
        // page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A tap on the floating button posts SHOW_POP, and the handler for that event hides the button
     * and opens the playback popup.
     */
    private void initFloat() {
        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_POP));
        });
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super, with its list's adapter, so no event reaches either during or
        // after destruction.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }

    private void initData() {
        // get args from intent
        category = getIntent().getStringExtra("category");
        // First page request, made with px still 1; callback increments px only when a page comes
        // back non-empty.
        Cache.getQCOLRES(category, px, callback);
    }

    /**
     * Binds the adapter over audioData and wires three behaviours: a scroll listener that chooses
     * between the inline state and the popup, refresh of page 1, and load-more of page px.
     */
    private void initList() {
        listView = findViewById(R.id.list);
        adapter = new ContentAdapter(audioData, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Scroll history kept between onScroll calls: the previous first and last visible
            // positions and the child views at those ends.
            private View lastView;
            private View firstView;
            private int lastFirstVisibleItem;

            private int lastVisibleItem;
            private boolean scrollFlag;// 标记是否滑动

            /**
             * 滑动状态改变时调用
             */
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    // 滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    // 由于惯性滑动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                }
            }

            /**
             * 滚动时调用
             *
             * @param firstVisibleItem 第一个可见item索引
             * @param visibleItemCount 可见item数量
             * @param totalItemCount   item总数
             */
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 如果在滑动那么就执行判断
                if (scrollFlag) {
                    // 当前如果上滑  上拉上滑到第一条可见
                    if (lastFirstVisibleItem <= firstVisibleItem && lastFirstVisibleItem == adapter.currentItem) {
                        // Taken when the first visible position did not go backwards and the
                        // playing row, adapter.currentItem, was the previous first visible row.
                        gcView(firstView);
                    }
                    // 如果下滑 下拉到最后一条可见
                    else if (lastVisibleItem >= firstVisibleItem + visibleItemCount - 1 && firstVisibleItem + visibleItemCount - 1 == adapter.currentItem) {
                        // Taken when the last visible position did not grow and the playing row is
                        // now the last visible one.
                        gcView(lastView);
                    }
                    // 判断是否可见。发送消息隐藏或者显示播放状态条
                    if (adapter.currentItem >= firstVisibleItem && adapter.currentItem <= firstVisibleItem + visibleItemCount - 1) {
                        // Example: first visible 10 with 6 visible covers rows 10 to 15;
                        // currentItem 12 posts ALL_HIDE, and currentItem 20 posts SHOW_ONLY.
                        // Either event is posted on every onScroll call while scrollFlag is set.
                        Log.i(TAG, "onScroll: 在显示区内！");
                        // show inline and hide popwindow
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        Log.i(TAG, "onScroll: 已经发送弹框隐藏消息！");

                    } else {
                        Log.i(TAG, "onScroll: 在显示区外！");
                        // show popwindow
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_ONLY));
                        Log.i(TAG, "onScroll: 已经发送弹框显示消息！");

                    }
                    // Saved only while scrollFlag is set, so the comparisons above use the last
                    // callback of an active scroll.
                    this.lastFirstVisibleItem = firstVisibleItem;
                    this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                    firstView = view.getChildAt(0);
                    // getChildAt takes an index among the visible children, not an adapter
                    // position, hence visibleItemCount - 1 for the last one.
                    lastView = view.getChildAt(visibleItemCount - 1);
                }
            }

            private void gcView(View view) {
            }
        });
        chat_refresh = findViewById(R.id.chat_refresh);
        chat_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Always asks for page 1, whatever px is; updateCallback sets px to 2 on success.
                Cache.getQCOLRES(category, 1, updateCallback);
            }
        });
        chat_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests page px, the next page as counted by callback.
                Cache.getQCOLRES(category, px, callback);
            }
        });
    }

    /**
     * Result handler for the first load and every load-more.
     */
    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            ListModel1 model = new Gson().fromJson(t, ListModel1.class);
            // A null model, null data or an empty list all count as no more data.
            if (model != null && model.getData() != null && model.getData().size() > 0) {
                // Only a non-empty page advances px. After pages 1 and 2 have loaded, px is 3, so
                // the next load-more asks for page 3.
                adapter.update(model.getData());
                px++;
            } else {
                // An empty first page stays silent; on later pages the user is told everything is
                // loaded, and px is not changed.
                if (px != 1) {//this is not the first time
                    Toast.makeText(CategoryActivity.this, "已经加载完所有数据哦！", Toast.LENGTH_LONG).show();
                }
            }
            if (chat_refresh != null) {
                // Ends the load-more spinner after both an empty and a non-empty page.
                chat_refresh.finishLoadMore();
            }
            Log.i(TAG, "load mgs px is : " + px);
            Log.i(TAG, "load msg is " + t);
        }

        @Override
        public void onFailure(VolleyError error) {
            if (chat_refresh != null) {
                // false marks the load-more as failed; px is unchanged, so a retry asks for the
                // same page.
                chat_refresh.finishLoadMore(false);
            }
        }
    };

    /**
     * Result handler for pull-to-refresh, which always fetches page 1.
     */
    HttpCallback updateCallback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            ListModel1 model = new Gson().fromJson(t, ListModel1.class);
            if (model != null && model.getData() != null && model.getData().size() > 0) {
                // A new adapter over the same audioData list replaces the old one, which leaves the
                // event bus. px becomes 2 because page 1 was just loaded.
                EventBus.getDefault().unregister(adapter);
                adapter = new ContentAdapter(audioData, CategoryActivity.this);
                listView.setAdapter(adapter);
                adapter.update(model.getData());
                px = 2;
            }
            if (chat_refresh != null) {
                // Ended even for an empty page, in which case the current list and adapter stay as
                // they were.
                chat_refresh.finishRefresh();
            }

            Log.i(TAG, "update mgs px is : " + px);
        }

        @Override
        public void onFailure(VolleyError error) {
            if (chat_refresh != null) {
                // false marks the refresh as failed and leaves the list untouched.
                chat_refresh.finishRefresh(false);
            }
        }
    };

    @Subscribe
    public void update(PerEvent perEvent) {
        // A PerEvent with per 0 starts the overlay-permission request; this method ignores other
        // values.
        if (perEvent.getPer() == 0) {
            requestFloat();
        }
    }

    @Subscribe
    public void update(ShowPopEvent event) {
        // switch event
        switch (event.getState()) {
            // ALL_HIDE is posted by onScroll when the playing row is on screen, so both surfaces
            // go away.
            case ShowPopEvent.ALL_HIDE:
                // hide popwindow and float
                if (fab != null && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                }
                hidePopWindow();
                Cache.isFloat = false;
                Cache.isPop = false;
                break;
            case ShowPopEvent.SHOW_FLOAT:
                // show only float
                if (fab == null) {
                    fab = view.findViewById(R.id.fab);
                }
                // The fab icon reflects Cache.isPlaying: R.drawable.cd while playing,
                // R.mipmap.float1 otherwise.
                if (Cache.isPlaying) {
                    fab.setImageResource(R.drawable.cd);
                } else {
                    fab.setImageResource(R.mipmap.float1);
                }
                fab.setVisibility(View.VISIBLE);
                hidePopWindow();
                Cache.isFloat = true;
                Cache.isPop = false;
                break;
            case ShowPopEvent.SHOW_POP:
                // show popwindow and hide float
                // 如果浮窗在。隐藏
                if (fab != null && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                }
                // false reuses the existing popup instead of rebuilding it.
                showPopWindow(false);
                Cache.isFloat = false;
                Cache.isPop = true;
                break;
            // SHOW_ONLY is posted when the playing row scrolls off screen and restores the surface
            // last chosen. It reads popupWindow and fab directly, so both must already be
            // initialised.
            case ShowPopEvent.SHOW_ONLY:
                Log.i(TAG, "update: SHOW_ONLY : Cache.isPop --- " + Cache.isPop);
                Log.i(TAG, "update: SHOW_ONLY : Cache.isFloat --- " + Cache.isFloat);
                // Neither surface is visible, so the popup opens.
                if (!popupWindow.isShowing() && fab.getVisibility() != View.VISIBLE) {
                    showPopWindow(false);
                    Cache.isPop = true;
                } else {
                    // A popup that is already showing takes precedence, so the fab is hidden.
                    if (popupWindow.isShowing()) {
                        Cache.isPop = true;
                        fab.setVisibility(View.GONE);
                        Cache.isFloat = false;
                    }
                    // A visible fab keeps its place: its icon is refreshed and the popup is
                    // closed.
                    if (fab.getVisibility() == View.VISIBLE) {
                        if (Cache.isPlaying) {
                            fab.setImageResource(R.drawable.cd);
                        } else {
                            fab.setImageResource(R.mipmap.float1);
                        }
                        Cache.isPop = false;
                        hidePopWindow();
                        Cache.isFloat = true;
                    }
                }
        }
    }


    @Subscribe
    public void update(SetEvent event) {
        Log.i(TAG, "update: show set POP !");
        // SetEvent(true) swaps the playback popup for the settings popup and dims the cover, and
        // SetEvent(false) closes it. setPop's dismiss listener posts SetEvent(false) itself, so
        // the false branch also runs after each dismissal.
        if (event.isShow()) {
            popupWindow.dismiss();
            setPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            cover.getBackground().setAlpha(150);
        } else {
            setPop.dismiss();
            cover.getBackground().setAlpha(0);
        }
    }

    /**
     * On API 23 and later, when write access is missing, opens the system write-settings screen
     * for this package; the answer returns to onActivityResult with REQUEST_CODE_WRITE_SETTINGS.
     * Below API 23 it does nothing.
     */
    private void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(CategoryActivity.this)) {
                // 跳转系统界面
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
            }
        }
    }

    /**
     * Same pattern for the overlay permission; a grant posts ShowPopEvent(SHOW_FLOAT), which shows the
     * floating button.
     */
    private void requestFloat() {
        // Below API 23, or when overlay access is already granted, no screen starts, so nothing is
        // posted from onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(CategoryActivity.this)) {
                // 跳转系统界面
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_WRITE_FLOAT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes a pending set. ring_type was stored by a settings-popup button when the
        // permission screen opened, and Cache.audio is read now, when the result comes back.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(CategoryActivity.this)) {
                Log.i(TAG, "onActivityResult write settings granted !");
                FileUtil.setRing(getApplicationContext(), Cache.audio, ring_type);
            } else {
                Toast.makeText(CategoryActivity.this, "请先授权系统权限哦！", Toast.LENGTH_LONG).show();
            }
        }
        // An overlay grant shows the fab through the SHOW_FLOAT handler; a refusal only shows a
        // toast.
        if (requestCode == REQUEST_CODE_WRITE_FLOAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(CategoryActivity.this)) {
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT));
            } else {
                Toast.makeText(CategoryActivity.this, "请先授权悬浮窗权限哦！", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Builds the playback popup and binds the pop_* fields and back to its new views; any previous
     * popup is dismissed first so it does not stay on screen.
     */
    private void initPopupWindow() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_bottom, null, false);
        pop_img = contentView.findViewById(R.id.img);
        pop_title = contentView.findViewById(R.id.title);
        pop_stop = contentView.findViewById(R.id.stop);
        pop_setting = contentView.findViewById(R.id.setting);
        pop_down = contentView.findViewById(R.id.down);
        back = contentView.findViewById(R.id.back);

        pop_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Cache.isPlaying) {
                    // Icon and event follow Cache.isPlaying at tap time. Playing gives the play
                    // icon and PlayEvent(STATUS_STOP, true); stopped gives the pause icon and PlayEvent(STATUS_REPLAY,
                    // true).
                    pop_stop.setImageResource(R.mipmap.float_iocn_play);
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                } else {
                    pop_stop.setImageResource(R.mipmap.float_iocn_pause);
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_REPLAY, true));
                }
            }
        });

        // The popup's back button collapses the popup into the floating button.
        back.setOnClickListener(view -> {
            EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT));

        });


        // Full width and content height; it is created here but shown only by showPopWindow.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置边界是否可以点击
        popupWindow.setOutsideTouchable(false);
        //设置是否可触摸
        popupWindow.setTouchable(true);
        //设置使用动画
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

    }

    /**
     * A true rebuild argument forces the popup to be rebuilt, and a null popup is rebuilt as
     * well. Cache.audio must be non-null here because its title is read.
     */
    private void showPopWindow(boolean rebuild) {


        if (popupWindow == null || rebuild) {
            initPopupWindow();
        }
        // Both branches set the button icon and the title, then show the popup at the bottom with
        // a 180 px offset if it is not already showing.
        if (Cache.isPlaying) {
            pop_stop.setImageResource(R.mipmap.float_iocn_pause);
            pop_title.setText(Cache.audio.getTitle());
            if (!popupWindow.isShowing()) {
                // showAtLocation takes its window token from the anchor, so view is set as content
                // again first when it is not attached to a window.
                if (!view.isAttachedToWindow()) {
                    setContentView(view);
                }
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 180);
                // The unfold analytics event fires only when the popup is actually opened.
                MobclickAgent.onEvent(this, "home_suspensionUnfold");

            }
        } else {
            pop_stop.setImageResource(R.mipmap.float_iocn_play);
            // Concatenating "" makes a null title display as the text "null".
            pop_title.setText(Cache.audio.getTitle() + "");

            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 180);
                MobclickAgent.onEvent(this, "home_suspensionUnfold");


            }
        }

    }

    private void hidePopWindow() {
        // The fold event is logged only when a popup that is showing is actually dismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            MobclickAgent.onEvent(this, "home_suspensionfold");
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the set-as popup. Each of the four buttons maps to a RingtoneManager type. With write
     * access it calls FileUtil.setRing at once; otherwise it stores the type in ring_type and
     * opens the permission screen, and onActivityResult completes the set.
     */
    private void initsetPop() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(CategoryActivity.this).inflate(R.layout.pop_bottom1, null, false);
        TextView pop_call = contentView.findViewById(R.id.call);
        TextView pop_msg = contentView.findViewById(R.id.msg);
        TextView pop_alarm = contentView.findViewById(R.id.alarm);
        TextView pop_all = contentView.findViewById(R.id.all);

        pop_call.setOnClickListener(view -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(CategoryActivity.this)) {
                    requestWriteSettings();
                    // The permission screen's result arrives later, so ring_type is already set
                    // when onActivityResult reads it even though it is assigned after the request.
                    ring_type = RingtoneManager.TYPE_RINGTONE;
                } else {
                    // 授权成功，开始设置
                    FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_RINGTONE);
                }
            }
            // Runs on every API level, so below 23 a tap only closes the popup.
            setPop.dismiss();
        });
        pop_msg.setOnClickListener(view -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(CategoryActivity.this)) {
                    requestWriteSettings();
                    ring_type = RingtoneManager.TYPE_NOTIFICATION;
                } else {
                    // 授权成功，开始设置
                    FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_NOTIFICATION);
                }
            }
            setPop.dismiss();
        });
        pop_alarm.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(CategoryActivity.this)) {
                    requestWriteSettings();
                    ring_type = RingtoneManager.TYPE_ALARM;
                } else {
                    // 授权成功，开始设置
                    FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_ALARM);
                }
            }
            setPop.dismiss();
        });
        pop_all.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(CategoryActivity.this)) {
                    requestWriteSettings();
                    // TYPE_ALL covers the ringtone, notification and alarm types together.
                    ring_type = RingtoneManager.TYPE_ALL;
                } else {
                    // 授权成功，开始设置
                    FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_ALL);
                }
            }
            setPop.dismiss();

        });

        // This popup closes on an outside touch, which also triggers the dismiss listener below.
        setPop = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置边界是否可以点击
        setPop.setOutsideTouchable(true);
        //设置是否可触摸
        setPop.setTouchable(true);
        //设置使用动画
        setPop.setAnimationStyle(R.style.MyPopWindowAnim);
        // Every dismissal, whether from a type button, cancel or an outside touch, clears the
        // dimming and posts SetEvent(false).
        setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cover.getBackground().setAlpha(0);
                EventBus.getDefault().post(new SetEvent(false));
            }
        });
        // set pop window cancel button
        contentView.findViewById(R.id.cancel).setOnClickListener(view -> {
            // Cancel only dismisses; the dismiss listener does the rest.
            setPop.dismiss();
        });

    }


}
