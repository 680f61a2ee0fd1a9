/*
 * Shows one column's list of items, page by page, with the column key taken from the fragment
 * arguments and also shown as the title. The first page and each load-more go through
 * Cache.getQCOLRES with callback, which appends rows and advances px. Pull-to-refresh asks for
 * page 1 with updateCallback, which rebuilds the adapter and sets px to 2. px, adapter and
 * audioData are shared by both callbacks and the list listeners. onCreateView must set up the list
 * before the first request, so the adapter and refresh layout exist when a response arrives. While
 * the user scrolls, the fragment posts ShowPopEvent messages saying whether the adapter's current
 * row is on screen.
 */
package com.ixdetro.ring.pages;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.model.ListModel1;
import com.ixdetro.ring.pages.adapter.ContentAdapter;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ContentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContentFragment extends Fragment {
    /**
     * Used both as the log tag and as the page name passed to MobclickAgent in onResume and
     * onPause.
     */
    private static final String TAG = "ContentFragment";
    // the fragment initialization parameters
    private static final String ARG_COLUMN_ID = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Serves both as the title text and as the key for every list request.
     */
    private String mColumnId;
    private String mParam2;
    private View contentView;
    ListView listView;
    ContentAdapter adapter;
    Main2Activity.PopCallback popCallback;
    SmartRefreshLayout chat_refresh;
    /**
     * Number of the next page to request. It starts at 1, goes up by one after each non-empty page
     * in callback, and is set to 2 after a successful refresh.
     */
    volatile int px = 1;
    /**
     * Backing list handed to every ContentAdapter, including the ones rebuilt on refresh, so it
     * outlives any single adapter.
     */
    List<ListModel1.DataBean> audioData = new ArrayList<>();


    /**
     * Handles the first load and every load-more. Example: px is 3 and the reply holds no rows, so
     * the toast shows, px stays 3, and the next load-more asks for page 3 again. An empty first
     * page shows no toast.
     */
    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            ListModel1 model = new Gson().fromJson(t, ListModel1.class);
            if (model != null && model.getData() != null
                    && model.getData().size() > 0) {
                adapter.update(model.getData());
                px++;
            } else if (px != 1)
                Toast.makeText(getContext(), "已经加载完所有数据哦！", Toast.LENGTH_LONG).show();

            if (chat_refresh != null)
                chat_refresh.finishLoadMore();
            Log.i(TAG, "load mgs px is : " + px);
            Log.i(TAG, "load msg is " + t);
        }

        @Override
        public void onFailure(VolleyError error) {
            // px is left unchanged, so the next load-more retries the same page.
            if (chat_refresh != null)
                chat_refresh.finishLoadMore(false);
        }
    };
    /**
     * Handles pull-to-refresh, which always asks for page 1. A non-empty page rebuilds the adapter
     * over audioData before updating it; the old one leaves the event bus. An empty page leaves the
     * list and px as they were.
     */
    HttpCallback updateCallback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            ListModel1 model = new Gson().fromJson(t, ListModel1.class);
            if (model != null && model.getData() != null
                    && model.getData().size() > 0) {
                // The old adapter must be unregistered before the field is reassigned, because
                // after that it is no longer reachable.
                EventBus.getDefault().unregister(adapter);
                adapter = new ContentAdapter(audioData, getContext());
                listView.setAdapter(adapter);
                adapter.update(model.getData());

                // Page 1 has just been loaded, so the next load-more starts at page 2.
                px = 2;
            }

            if (chat_refresh != null)
                chat_refresh.finishRefresh();
            Log.i(TAG, "update mgs px is : " + px);
        }

        @Override
        public void onFailure(VolleyError error) {
            if (chat_refresh != null)
                chat_refresh.finishRefresh(false);
        }
    };

    /**
     * The framework recreates fragments through this no-argument constructor, so parameters must
     * travel in the arguments bundle instead.
     */
    public ContentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param columnId Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ContentFragment.
     */
    public static ContentFragment newInstance(String columnId, String param2) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COLUMN_ID, columnId);
        args.putString(ARG_PARAM2, param2);
        // Arguments survive re-creation of the fragment, unlike fields; onCreate reads them back.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnId = getArguments().getString(ARG_COLUMN_ID);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // px is reset here and again in onCreateView, so a new view always starts from the first
        // page.
        px = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView =
                inflater.inflate(R.layout.fragment_content, container, false);
        TextView title = contentView.findViewById(R.id.title);
        title.setText(mColumnId);
        // initList must run before initaudioData so that adapter and chat_refresh are set when the
        // callback fires.
        initList();
        px = 1;
        initaudioData();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // the list's adapter goes with the view; a view made again builds its own
        EventBus.getDefault().unregister(adapter);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so only the time the page is in the foreground is
        // counted.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initaudioData() {
        // Asks for page px of the list named by mColumnId. That is the same value shown as the
        // title.
        Cache.getQCOLRES(mColumnId, px, callback);
    }

    private void initList() {
        listView = contentView.findViewById(R.id.content_list);
        // The adapter wraps audioData, which the callbacks fill through adapter.update.
        adapter = new ContentAdapter(audioData, getContext());
        listView.setAdapter(adapter);
        // Tracks whether the adapter's current row is on screen. It posts ShowPopEvent(ALL_HIDE) while
        // the row is visible and ShowPopEvent(SHOW_ONLY) once the row scrolls out.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These fields keep the previous onScroll values, so each call can compare against the
            // last one.
            private int lastVisibleItem;//当前最后一项的索引数
            private View firstView;
            private View lastView;
            private int lastFirstVisibleItem;
            private boolean scrollFlag = false;// 标记是否滑动

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollFlag is true during a touch scroll or a fling and false at idle. onScroll
                // acts only while it is true, so scroll callbacks caused by layout rather than by
                // the user post no events.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滑屏
                        scrollFlag = true;
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE://非滚动
                        scrollFlag = false;
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING://存在惯性的滑动
                        scrollFlag = true;
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    //回收操作
                    if (lastFirstVisibleItem <= firstVisibleItem && lastFirstVisibleItem == adapter.currentItem)
                        gcView(firstView);
                    else {
                        if (lastVisibleItem >= firstVisibleItem + visibleItemCount - 1 && firstVisibleItem + visibleItemCount - 1 == adapter.currentItem)
                            gcView(lastView);
                    }
                    // The visible rows run from firstVisibleItem to firstVisibleItem +
                    // visibleItemCount - 1. Example: first 4 and count 5 give rows 4 to 8, so
                    // currentItem 6 posts ALL_HIDE and currentItem 9 posts SHOW_ONLY. An event is
                    // posted on every call while scrolling, not just when the state changes.
                    if (adapter.currentItem >= firstVisibleItem && adapter.currentItem <= firstVisibleItem + visibleItemCount - 1) {
                        Log.i(TAG, "onScroll: 在显示区内！");
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        Log.i(TAG, "onScroll: 已经发送弹框隐藏消息！");
                    } else {
                        Log.i(TAG, "onScroll: 在显示区外！");
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_ONLY));
                        Log.i(TAG, "onScroll: 已经发送弹框显示消息！");
                    }
                    // Saved for comparison on the next onScroll call.
                    lastFirstVisibleItem = firstVisibleItem;
                    lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                    firstView = view.getChildAt(0);
                    lastView = view.getChildAt(visibleItemCount - 1);
                }
            }

            // Currently does nothing.
            private void gcView(View gcView) {
            }
        });

        chat_refresh = contentView.findViewById(R.id.chat_refresh);
        chat_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MobclickAgent.onEvent(getContext(), "home_new");
                // A refresh always asks for page 1 through updateCallback, whatever px is.
                Cache.getQCOLRES(mColumnId, 1, updateCallback);
            }
        });
        chat_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Reads the callback field at the moment of the call, so a handler installed with
                // setCallback also serves later load-more requests.
                Cache.getQCOLRES(mColumnId, px, callback);
            }
        });
    }

    public ListModel1.DataBean getCurrentItem() {
        // Depends on the adapter built in onCreateView, so it can only be called once the view
        // exists.
        return adapter.getItem(adapter.currentItem);
    }

    public void setCallback(HttpCallback callback) {
        // Replaces the handler for the first load and for load-more only; refresh keeps using
        // updateCallback.
        this.callback = callback;
    }
}
