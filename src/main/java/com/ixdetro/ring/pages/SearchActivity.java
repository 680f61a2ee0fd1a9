/*
 * A search screen for audio items. A submitted query is saved to the front of Cache.history, shown
 * as tappable labels, and sent to Cache.search. Page results fill a ContentAdapter backed by
 * audioData: pull-to-refresh reloads page 1 and load-more asks for page px. A bottom playback
 * popup, a floating button and a ring-type popup are switched by EventBus events (ShowPopEvent,
 * SetEvent, PerEvent), which this activity posts and receives, with Cache.isPop and Cache.isFloat
 * tracking which is visible. Write-settings and overlay permission requests come back through
 * onActivityResult, which finishes the pending action.
 */
package com.ixdetro.ring.pages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PerEvent;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.event.SetEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.model.ListModel1;
import com.ixdetro.ring.model.SearchModel;
import com.ixdetro.ring.pages.adapter.ContentAdapter;
import com.ixdetro.ring.ui_util.MovableFloatingActionButton;
import com.quarivik.adkit.polymers.polymer.ADTool;
import com.google.gson.Gson;
import com.kongzue.stacklabelview.StackLabel;
import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;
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

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    /**
     * Root of the inflated layout, used as the anchor for both popups and to find cover and fab.
     */
    View view;

    SearchView search;
    StackLabel stackLabelView;
    LinearLayout h1;

    ImageView none;
    TextView tv;

    ListView listView;
    boolean isDelete = false;
    /**
     * Next page number for load-more. It stays 1 after a submit until updateCallback stores 2, and
     * each non-empty load-more page then adds one.
     */
    int px = 1;
    /**
     * Backing list handed to every ContentAdapter this activity creates, so a rebuilt adapter
     * shares the same list object.
     */
    List<ListModel1.DataBean> audioData = new ArrayList<>();
    /**
     * Replaced by a new instance whenever a first page comes back non-empty; onDestroy unregisters
     * whichever instance is current at that point.
     */
    ContentAdapter adapter;

    MovableFloatingActionButton fab;

    PopupWindow popupWindow;
    PopupWindow setPop;

    TextView pop_title;
    ImageView pop_img;
    ImageView pop_stop;
    ImageView pop_setting;
    ImageView pop_down;
    ImageView back;

    /**
     * Last submitted query, reused by refresh and load-more. It is empty until the first submit,
     * so a refresh before any search sends an empty query.
     */
    String w = "";

    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;
    private static final int REQUEST_CODE_WRITE_FLOAT = 2;

    /**
     * Static ring type kept for onActivityResult. It is -1 until a ring button is tapped while
     * write permission is missing.
     */
    private static int ring_type = -1;

    SmartRefreshLayout chat_refresh;

    /**
     * Load-more result handler. A non-empty page is appended with adapter.update and px advances:
     * after the first page px is 2, load-more requests page 2, and success makes px 3. An empty
     * page shows a toast only when px is not 1.
     */
    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            SearchModel searchModel = new Gson().fromJson(t, SearchModel.class);
            // A null model, null data or an empty list all count as no more results.
            if (searchModel != null && searchModel.getData() != null && searchModel.getData().size() > 0) {
                //有数据
                adapter.update(searchModel.getData());
                px++;
            } else {
                if (px != 1) {
                    Toast.makeText(SearchActivity.this, "已经加载完所有数据哦！", Toast.LENGTH_LONG).show();
                }
            }
            if (chat_refresh != null) {
                chat_refresh.finishLoadMore();
            }
            Log.i(TAG, "load mgs px is : " + px);
            Log.i(TAG, "load msg is " + t);
            // Hides the history panel and shows the list, whether or not the page had rows.
            showHis(false);
        }

        @Override
        public void onFailure(VolleyError error) {
            if (chat_refresh != null) {
                // Ends the footer animation as failed; px is left unchanged, so the next load-more
                // asks for the same page again.
                chat_refresh.finishLoadMore(false);
            }
        }
    };
    /**
     * First-page result for a new query or a refresh. It rebinds a fresh adapter over audioData
     * (the old one leaves the event bus) and resets px to 2, so the next load-more asks for page 2.
     */
    HttpCallback updateCallback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            SearchModel searchModel = new Gson().fromJson(t, SearchModel.class);
            // An empty first page shows the none view and keeps the previous adapter in place.
            if (searchModel != null && searchModel.getData() != null && searchModel.getData().size() > 0) {
                //有数据
                EventBus.getDefault().unregister(adapter);
                adapter = new ContentAdapter(audioData, SearchActivity.this);
                listView.setAdapter(adapter);
                adapter.update(searchModel.getData());
                px = 2;
                none.setVisibility(View.GONE);
            } else {
                none.setVisibility(View.VISIBLE);
            }
            if (chat_refresh != null) {
                chat_refresh.finishRefresh();
            }
            Log.i(TAG, "update mgs px is : " + px);
            showHis(false);
            // tv is the placeholder that initLabel shows when there is no history; any first-page
            // response hides it.
            tv.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(VolleyError error) {
            if (chat_refresh != null) {
                chat_refresh.finishRefresh(false);
            }
        }
    };

    /**
     * Response handler that only logs the body, hides the history panel and the placeholder; it
     * adds no rows to the adapter.
     */
    HttpCallback searchCallback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            Log.i(TAG, "http search: " + t);
            showHis(false);
            tv.setVisibility(View.GONE);
            SearchModel searchModel = new Gson().fromJson(t, SearchModel.class);

            if (searchModel != null) {
                showHis(false);
            }
        }

        @Override
        public void onFailure(VolleyError error) {
        }
    };

    /**
     * Overlay whose background alpha dims the screen while the ring-type popup is open: 100 when
     * shown, 0 when hidden.
     */
    View cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated by hand so the root view can be kept in the view field before setContentView.
        view = getLayoutInflater().inflate(R.layout.activity_search, null);
        cover = view.findViewById(R.id.cover);
        setContentView(view);

        // tv must be assigned before initLabel, which sets its visibility.
        tv = view.findViewById(R.id.tv);

        none = view.findViewById(R.id.none);
        none.setVisibility(View.GONE);

        // The init calls run before the bus registration, so popupWindow, setPop and fab all exist
        // before any ShowPopEvent or SetEvent handler can run.
        initSearch();
        initCancel();
        initList();
        //加载history
        initLabel();
        initPopupWindow();
        initsetPop();
        initFloat();
        initAdv();
        EventBus.getDefault().register(this);
    }

    private void initAdv() {
        LinearLayout advf = findViewById(R.id.advf);
        // Ads are hidden only for isVip equal to 1 with viptime still in the future. viptime is in
        // seconds and is scaled to milliseconds in long arithmetic (1000L), so the product cannot
        // overflow int.
        if (Cache.isVip == 1 && Cache.viptime * 1000L > System.currentTimeMillis()) {
            advf.setVisibility(View.GONE);
        } else {
            advf.setVisibility(View.VISIBLE);
            loadAdv(advf);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Leaving the foreground sends the same PlayEvent the stop button sends while playing, then
        // hides the playback popup.
        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both this activity and the current adapter leave the bus; an adapter that updateCallback
        // replaced earlier was already removed there.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }

    private void initFloat() {
        fab = view.findViewById(R.id.fab);
        // Goes through the bus, not a direct call, so the SHOW_POP case in update(ShowPopEvent)
        // hides the button, opens the popup and updates the Cache flags.
        fab.setOnClickListener(v -> EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_POP)));
    }


    private void initSearch() {
        search = findViewById(R.id.search);
        // search_src_text and search_plate are the appcompat SearchView's inner views; the plate
        // is null-checked before its background is cleared.
        TextView searchText = search.findViewById(R.id.search_src_text);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchText.setTextColor(getColor(R.color.color8));
        searchText.setHintTextColor(getColor(R.color.color9));
        View plate = search.findViewById(R.id.search_plate);
        if (plate != null)
            plate.setBackgroundColor(Color.TRANSPARENT);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i(TAG, "initSearch: start search !");
                // save history
                boolean isExit = false;
                for (int i = 0; i < Cache.history.getDatas().size(); i++) {
                    String his = Cache.history.getDatas().get(i);
                    if (his.equals(query)) {
                        // data isExit
                        isExit = true;
                        break;
                    }
                }
                if (!isExit) {
                    //data not exit, save it
                    Cache.history.getDatas().add(0, query);
                    Cache.saveHistory();

                }
                stackLabelView.setLabels(Cache.history.getDatas());
                w = query;
                // a new query always starts at the first page
                Cache.search(query, 1, updateCallback);
                // Set after the request is sent; updateCallback sets px to 2 only when that first
                // page is non-empty.
                px = 1;

                // Drops focus from the field. Returning true marks the submit as handled by this
                // listener.
                search.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every edit, and also when a label tap calls setQuery. Any change hides
                // the empty marker and clears the adapter; empty text shows the history panel,
                // other text shows the list.
                none.setVisibility(View.GONE);
                adapter.clean();
                if (newText.equals("")) {
                    // show history
                    showHis(true);
                } else {
                    showHis(false);
                }
                return false;
            }
        });
    }

    private void initCancel() {
        TextView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initLabel() {
        stackLabelView = findViewById(R.id.stackLabelView);
        stackLabelView.setLabels(Cache.history.getDatas());
        h1 = findViewById(R.id.h1);
        ImageView del = findViewById(R.id.delete);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data clear
                Cache.history.getDatas().clear();
                Cache.saveHistory();
                stackLabelView.setLabels(Cache.history.getDatas());
            }
        });

        stackLabelView.setOnLabelClickListener(new OnLabelClickListener() {
            @Override
            public void onClick(int index, View v, String s) {
                // In delete mode a tap removes the label at that index and saves the history.
                // Otherwise setQuery with submit set to true re-runs onQueryTextSubmit, so the
                // tapped label goes through the same history and search path as typed input.
                if (stackLabelView.isDeleteButton()) {
                    if (Cache.history.getDatas().size() > 0) {
                        Cache.history.getDatas().remove(index);
                        Cache.saveHistory();
                        stackLabelView.setLabels(Cache.history.getDatas());
                    }
                } else {
                    // valid data
                    if (Cache.history.getDatas().size() > 0) {
                        search.setQuery(Cache.history.getDatas().get(index), true);
                    }
                }
            }
        });
        // With no history the label panel is hidden and the tv placeholder shown; otherwise the
        // panel is shown and the placeholder hidden.
        if (Cache.history == null || Cache.history.getDatas().size() == 0) {
            Log.i(TAG, "initLabel: history data is null ! now we will hide the history panel !");
            showHis(false);
            tv.setVisibility(View.VISIBLE);
        } else {
            showHis(true);
            tv.setVisibility(View.GONE);
        }
    }

    private void initList() {
        listView = findViewById(R.id.list);
        adapter = new ContentAdapter(audioData, this);
        listView.setAdapter(adapter);

        //滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem;
            private int lastVisibleItem;
            private View firstView;
            private View lastView;
            private boolean scrollFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                if (!scrollFlag) return;
                search.clearFocus();
                if (lastFirstVisibleItem <= first && lastFirstVisibleItem == adapter.currentItem) {
                    // 向下滑动
                    gcView(firstView);
                } else if (lastVisibleItem >= first + count - 1 && first + count - 1 == adapter.currentItem) {
                    // 向上滑动
                    gcView(lastView);
                }

                // Visible rows run from first to first + count - 1. With first 5 and count 4 the
                // range is 5..8: currentItem 3 posts SHOW_ONLY, so the popup or button reappears,
                // and currentItem 6 posts ALL_HIDE because the row is on screen.
                if (adapter.currentItem < first || adapter.currentItem > first + count - 1) {
                    Log.i(TAG, "onScroll: 在显示区外！");
                    EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_ONLY));
                    Log.i(TAG, "onScroll: 已经发送弹框显示消息！");
                } else {
                    Log.i(TAG, "onScroll: 在显示区内！");
                    EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    Log.i(TAG, "onScroll: 已经发送弹框隐藏消息！");
                }
                // Saves this window for the direction comparisons on the next callback.
                lastFirstVisibleItem = first;
                lastVisibleItem = first + count - 1;
                firstView = view.getChildAt(0);
                lastView = view.getChildAt(count - 1);
            }

            private void gcView(View view) {
            }
        });

        chat_refresh = findViewById(R.id.chat_refresh);
        chat_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh re-runs the last query at page 1 through updateCallback, which
                // rebuilds the adapter and resets px to 2.
                Cache.search(w, 1, updateCallback);
            }
        });

        //加载更多
        chat_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests page px of the last query; callback appends the rows and advances px
                // only on a non-empty page.
                Cache.search(w, px, callback);
            }
        });
    }

    /**
     * Toggles between the history panel (header h1 plus labels) and the result list; listView is
     * null-checked before use.
     */
    private void showHis(boolean show) {
        if (show) {
            h1.setVisibility(View.VISIBLE);
            stackLabelView.setVisibility(View.VISIBLE);
            if (listView != null)
                listView.setVisibility(View.GONE);
        } else {
            h1.setVisibility(View.GONE);
            stackLabelView.setVisibility(View.GONE);
            if (listView != null)
                listView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void update(PerEvent event) {
        // A per value of 0 triggers the overlay permission request. A grant later comes back as
        // ShowPopEvent(SHOW_FLOAT).
        if (event.getPer() == 0) {
            requestFloat();
        }
    }

    @Subscribe
    public void update(ShowPopEvent event) {
        // Each case sets Cache.isFloat and Cache.isPop to match what is shown. SHOW_POP: popup
        // shown, button hidden. ALL_HIDE: both hidden. SHOW_FLOAT: button shown with the cd icon
        // while playing, popup hidden. SHOW_ONLY: keeps whichever is already visible, or opens the
        // popup if neither is.
        switch (event.getState()) {
            case ShowPopEvent.SHOW_POP:
                // activity pop show
                if (fab != null && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                }
                showPopWindow();
                Cache.isFloat = false;
                Cache.isPop = true;
                break;
            case ShowPopEvent.ALL_HIDE:
                // activity pop hide
                if (fab != null && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                }
                hidePopWindow();
                Cache.isFloat = false;
                Cache.isPop = false;
                break;
            case ShowPopEvent.SHOW_FLOAT:
                // show float button
                if (fab == null) {
                    fab = view.findViewById(R.id.fab);
                }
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
            case ShowPopEvent.SHOW_ONLY:
                Log.i(TAG, "update: SHOW_ONLY : Cache.isPop --- " + Cache.isPop);
                Log.i(TAG, "update: SHOW_ONLY : Cache.isFloat --- " + Cache.isFloat);
                // show only
                if (popupWindow.isShowing() || fab.getVisibility() == View.VISIBLE) {
                    if (popupWindow.isShowing()) {
                        Cache.isPop = true;
                        fab.setVisibility(View.GONE);
                        Cache.isFloat = false;
                    }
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
                } else {
                    showPopWindow();
                    Cache.isPop = true;
                }
                break;
        }
    }

    @Subscribe
    public void update(SetEvent event) {
        Log.i(TAG, "update: show set POP !");
        // Showing closes the playback popup and dims the cover; hiding clears the dim. setPop's
        // dismiss listener posts SetEvent(false), so every way of closing it also resets the cover
        // alpha.
        if (event.isShow()) {
            popupWindow.dismiss();
            setPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            cover.getBackground().setAlpha(100);
        } else {
            setPop.dismiss();
            cover.getBackground().setAlpha(0);
        }
    }

    /**
     * Opens the system write-settings screen for this package; the outcome comes back in
     * onActivityResult under REQUEST_CODE_WRITE_SETTINGS.
     */
    private void requestWriteSettings() {
        // 针对 android.permission.WRITE_SETTINGS 权限的设置
        if (!Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        }
    }

    private void requestFloat() {
        // android.permission.SYSTEM_ALERT_WINDOW 悬浮框权限跳转判断
        if (!Settings.canDrawOverlays(this)) {
            try {
                //过滤掉部分不支持的机型
                Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION"); //通过反射找到对应的字段
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_WRITE_FLOAT);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not used; each grant is judged by querying the permission again. A write
        // grant applies the saved ring_type to Cache.audio, and an overlay grant posts SHOW_FLOAT
        // to show the floating button.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Settings.System.canWrite(this)) {
                Log.i(TAG, "onActivityResult write settings granted !");
                FileUtil.setRing(getApplicationContext(), Cache.audio, ring_type);
            } else {
                Toast.makeText(this, "请先授权系统权限哦！", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == REQUEST_CODE_WRITE_FLOAT) {
            if (Settings.canDrawOverlays(this)) {
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT));
            } else {
                Toast.makeText(this, "请先授权悬浮窗权限哦！", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void initPopupWindow() {
        // Builds the bottom playback popup. Its stop button toggles on Cache.isPlaying, and back
        // posts SHOW_FLOAT to collapse the popup into the floating button.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View popwin = inflater.inflate(R.layout.pop_bottom, null, false);
        pop_img = popwin.findViewById(R.id.img);
        pop_title = popwin.findViewById(R.id.title);
        pop_stop = popwin.findViewById(R.id.stop);
        pop_setting = popwin.findViewById(R.id.setting);
        pop_down = popwin.findViewById(R.id.down);
        back = popwin.findViewById(R.id.back);
        pop_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the next action: when playing, a stop is posted and the play icon
                // is shown; otherwise a replay is posted and the pause icon is shown.
                if (Cache.isPlaying) {
                    //isPlaying切换为播放按钮
                    pop_stop.setImageResource(R.mipmap.float_iocn_play);
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                } else {
                    // 停止 切换为暂停
                    pop_stop.setImageResource(R.mipmap.float_iocn_pause);
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_REPLAY, true));
                }
            }
        });
        back.setOnClickListener(v -> EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT)));
        popupWindow = new PopupWindow(popwin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss this popup; it closes only through hidePopWindow.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
    }

    /**
     * Refreshes the icon from Cache.isPlaying and the title from Cache.audio, which must be set
     * before this runs. It opens the popup 180 px above the bottom and logs the unfold event only
     * when the popup was not already showing.
     */
    private void showPopWindow() {
        if (popupWindow == null) {
            initPopupWindow();
        }
        if (Cache.isPlaying) {
            // 停止 切换为暂停
            pop_stop.setImageResource(R.mipmap.float_iocn_pause);
            pop_title.setText(Cache.audio.getTitle());
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 180);
                MobclickAgent.onEvent(this, "home_suspensionUnfold");
            }
        } else {
            pop_stop.setImageResource(R.mipmap.float_iocn_play);
            pop_title.setText(Cache.audio.getTitle());
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 180);
                MobclickAgent.onEvent(this, "home_suspensionUnfold");
            }
        }
    }

    private void hidePopWindow() {
        // Logs the fold event and dismisses only if the popup is actually showing, so repeated
        // hides are harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            MobclickAgent.onEvent(this, "home_suspensionfold");
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the ring-type popup. Each of the four buttons maps to a RingtoneManager type and
     * applies it to Cache.audio through FileUtil.setRing, then dismisses the popup.
     */
    private void initsetPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View popwin = inflater.inflate(R.layout.pop_bottom1, null, false);
        //设置控件
        TextView call = popwin.findViewById(R.id.call);
        TextView msg = popwin.findViewById(R.id.msg);
        TextView alarm = popwin.findViewById(R.id.alarm);
        TextView all = popwin.findViewById(R.id.all);
        // Without write permission, the type is kept until the grant comes back.
        call.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_RINGTONE;
            } else {
                FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_RINGTONE);
            }
            setPop.dismiss();
        });
        msg.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_NOTIFICATION;
            } else {
                FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_NOTIFICATION);
            }
            setPop.dismiss();
        });
        alarm.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALARM;
            } else {
                FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_ALARM);
            }
            setPop.dismiss();
        });
        all.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALL;
            } else {
                FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_ALL);
            }
            setPop.dismiss();
        });

        //设置window的大小
        setPop = new PopupWindow(popwin, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // An outside tap can close it, and that goes through the dismiss listener below like every
        // other close.
        setPop.setOutsideTouchable(true);
        setPop.setTouchable(true);
        setPop.setAnimationStyle(R.style.MyPopWindowAnim);
        setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Posts SetEvent(false), which clears the cover dim. That handler calls dismiss
                // again on the already closed popup.
                EventBus.getDefault().post(new SetEvent(false));
            }
        });

        View cancel = popwin.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> setPop.dismiss());
    }

    void loadAdv(ViewGroup advf) {
        // Hands the container to the ad library's native ad loader, which fills it.
        ADTool.getADTool().getManager().getNativeWrapper().loadNativeView(this, advf);
    }
}
