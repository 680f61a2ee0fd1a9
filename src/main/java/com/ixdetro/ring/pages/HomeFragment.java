package com.ixdetro.ring.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.event.SetEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.pages.adapter.PagerAdapter;
import com.ixdetro.ring.ui_util.MovableFloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The home tab: one ContentFragment page per catalog column under a tab strip, and the way into
 * SearchActivity. While the home screen is in front it shows the playing ring as a bottom popup or
 * a floating button on ShowPopEvent, as CategoryActivity does for its list; the set-ring sheet is
 * Main2Activity's.
 */
public class HomeFragment extends Fragment {
    private View contentView;
    PopupWindow popupWindow;
    TextView pop_title;
    ImageView pop_stop;
    MovableFloatingActionButton fab;

    /**
     * The tab takes no parameters.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_home, container, false);
        contentView.findViewById(R.id.search).setOnClickListener(v ->
                startActivity(new Intent(getContext(), SearchActivity.class)));

        List<ContentFragment> pages = new ArrayList<>();
        for (String id : CategoryFragment.IDS) {
            pages.add(ContentFragment.newInstance(id, ""));
        }
        ViewPager pager = contentView.findViewById(R.id.content_pager);
        pager.setAdapter(new PagerAdapter(getChildFragmentManager(), pages, Arrays.asList(CategoryFragment.NAMES)));
        TabLayout tabs = contentView.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);

        fab = contentView.findViewById(R.id.fab);
        fab.setOnClickListener(v -> EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_POP)));
        initPopupWindow();
        return contentView;
    }

    /**
     * Registered only while in front, so events of the screens opened over it leave it alone; a
     * popup still showing then names the ring that played last.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (popupWindow.isShowing()) {
            showPopWindow();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void initPopupWindow() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_bottom, null, false);
        pop_title = popView.findViewById(R.id.title);
        pop_stop = popView.findViewById(R.id.stop);
        // Pauses while playing, resumes while paused.
        pop_stop.setOnClickListener(v -> {
            if (Cache.isPlaying) {
                pop_stop.setImageResource(R.mipmap.float_iocn_play);
                EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
            } else {
                pop_stop.setImageResource(R.mipmap.float_iocn_pause);
                EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_REPLAY, true));
            }
        });
        // The popup's back button collapses it into the floating button.
        popView.findViewById(R.id.back).setOnClickListener(v -> EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT)));
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
    }

    /**
     * 0 hides popup and button; 1 shows the popup; 2 the button; 3 keeps the button if it shows,
     * else shows the popup.
     */
    @Subscribe
    public void update(ShowPopEvent event) {
        switch (event.getState()) {
            case ShowPopEvent.ALL_HIDE:
                fab.setVisibility(View.GONE);
                hidePopWindow();
                Cache.isFloat = false;
                Cache.isPop = false;
                break;
            case ShowPopEvent.SHOW_POP:
                showPopWindow();
                break;
            case ShowPopEvent.SHOW_FLOAT:
                showFloat();
                break;
            case ShowPopEvent.SHOW_ONLY:
                if (fab.getVisibility() == View.VISIBLE) {
                    showFloat();
                } else {
                    showPopWindow();
                }
                break;
        }
    }

    /**
     * The sheet Main2Activity shows takes the popup's place.
     */
    @Subscribe
    public void update(SetEvent event) {
        if (event.isShow()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the ring in Cache.audio, 180 px above the bottom; before any ring has played there is
     * nothing to show.
     */
    private void showPopWindow() {
        if (Cache.audio == null || !contentView.isAttachedToWindow()) {
            return;
        }
        fab.setVisibility(View.GONE);
        pop_stop.setImageResource(Cache.isPlaying ? R.mipmap.float_iocn_pause : R.mipmap.float_iocn_play);
        pop_title.setText(Cache.audio.getTitle());
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 180);
            MobclickAgent.onEvent(getContext(), "home_suspensionUnfold");
        }
        Cache.isFloat = false;
        Cache.isPop = true;
    }

    private void showFloat() {
        fab.setImageResource(Cache.isPlaying ? R.drawable.cd : R.mipmap.float1);
        fab.setVisibility(View.VISIBLE);
        hidePopWindow();
        Cache.isFloat = true;
        Cache.isPop = false;
    }

    private void hidePopWindow() {
        if (popupWindow.isShowing()) {
            MobclickAgent.onEvent(getContext(), "home_suspensionfold");
            popupWindow.dismiss();
        }
    }
}
