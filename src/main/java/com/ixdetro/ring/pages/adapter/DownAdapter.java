/*
 * Binds the rows of a list of downloaded audio entries held in a Download object, and starts or
 * stops playback when a row is tapped. Playback state lives in the shared Cache (isPlaying, audio,
 * isNet). A tap updates that state, then posts PlayEvent and ShowPopEvent on the default EventBus,
 * starting PlayService first when RingUtil reports it is not running. currentItem is the
 * highlighted, expanded row: getView sets it again from Cache.audio on each redraw, and sub()
 * clears it when a STOP event arrives. In manager mode each row shows a check box whose state is
 * written to the matching entry of Cache.download and saved.
 */
package com.ixdetro.ring.pages.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.event.SetEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.fuc_util.RingUtil;
import com.ixdetro.ring.model.Download;
import com.ixdetro.ring.model.DownloadDataBean;
import com.ixdetro.ring.service.PlayService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownAdapter extends BaseAdapter {
    private static final String TAG = "ContentAdapter";
    /**
     * Index of the playing row, or -1 when none; only that row gets the color1 background with its
     * hidden area and audio bar shown.
     */
    public int currentItem = -1;
    /**
     * Never null after construction, so every method can call getDataBeans() without a check.
     */
    private Download datas;
    private Context context;
    private boolean isManager = false;
    private boolean isAllSelect = false;

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        this.isManager = manager;
        notifyDataSetChanged();
    }

    public Download getDatas() {
        return datas;
    }

    /**
     * A null or empty Download is replaced by a new one over an empty list. A non-empty one is
     * kept as passed, so update() later adds to the caller's own list.
     */
    public DownAdapter(Download datas, Context context) {
        if (datas == null || datas.getDataBeans().size() <= 0) {
            this.context = context;
            this.datas = new Download(new ArrayList<>());
        } else {
            this.datas = datas;
            this.context = context;
        }
        // Registered so that a stop posted elsewhere (PlayEvent STATUS_STOP) clears the highlight
        // through sub().
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        return datas.getDataBeans().size();
    }

    @Override
    public DownloadDataBean getItem(int position) {
        // The modulo maps every position inside the list to itself: with 3 rows, position 2 gives
        // index 2, and position 3 would give 0.
        return datas.getDataBeans().get(position % datas.getDataBeans().size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder caches the looked-up child views on a newly inflated row; a recycled row
        // gives its holder back through the tag, so findViewById runs once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_download_content_item, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.name = convertView.findViewById(R.id.name);
            holder.time = convertView.findViewById(R.id.time);
            holder.fire = convertView.findViewById(R.id.fire);
            holder.setting = convertView.findViewById(R.id.setting);
            holder.download = convertView.findViewById(R.id.download);
            holder.share = convertView.findViewById(R.id.share);
            holder.audio_bar = convertView.findViewById(R.id.audio_bar);
            holder.layout_showArea = convertView.findViewById(R.id.layout_showArea);
            holder.layout_hideArea = convertView.findViewById(R.id.layout_hideArea);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row index is stored on the tap area, so the click handlers read the index of the row
        // this view is bound to right now.
        holder.layout_showArea.setTag(position);
        // While something plays, the row whose entry has the same id as Cache.audio becomes
        // currentItem, so the highlight follows the playing entry after a rebuild. Nothing here
        // resets currentItem to -1; that only happens on a tap or in sub().
        if (Cache.isPlaying && Cache.audio!=null) {
            if (Cache.audio.getId().equals(getItem(position).getData().getId())) {
                currentItem = position;
            }
        }
        // A recycled view still carries the listener of its previous row
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(getItem(position).isDel());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The new state goes to the entry at the same position in Cache.download's list rather
            // than through getItem, and that list is saved at once. The check box matches its row
            // only when this adapter shows Cache.download's list.
            Cache.download.getDataBeans().get(position).setDel(isChecked);
            Cache.saveDownload();
        });
        // Only the current row is expanded; every other row is collapsed on each bind, so a
        // recycled view never keeps the expanded look of its previous row.
        if (currentItem == position) {
            convertView.setBackground(context.getDrawable(R.color.color1));
            hide(holder, false);
        } else {
            convertView.setBackground(context.getDrawable(R.color.white));
            hide(holder, true);
        }
        holder.layout_showArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                Cache.clickBean.getIds().add(getItem(position).getData().getId());
                Cache.saveClickBean();
                if (index == currentItem) {
                    currentItem = -1;
                    Cache.isPlaying = false;
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP,true));
                    EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                } else {
                    currentItem = index;
                    Cache.isPlaying = true;
                    Cache.isNet=true;
                    Cache.audio =getItem(position).getData();
                    if (RingUtil.isServiceRunning(context, "PlayService")) {
                        EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY,true));
                        EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    } else {
                        context.startService(new Intent(context, PlayService.class));
                        EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY,true));
                        EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    }
                }
                notifyDataSetChanged();
            }

        });

        //显示自定义音频名稱
        holder.title.setText(getItem(position).getData().getTitle());

        //显示试听次数
        String count = getItem(position).getData().getListencount();

        // The count drops the last four characters of listencount, so "123456" shows as
        // "已有12W人试听", and a count under 10000 as "已有0W人试听".
        holder.fire.setText("已有" + (count.length() > 4 ? count.substring(0, count.length() - 4) : "0") + "W人试听");

        //显示音频时长
        holder.time.setText(getItem(position).getData().getDuration() + "''");

        //显示歌手
        holder.name.setText(getItem(position).getData().getSinger());

        //判断点击音频
        boolean isContain = false;
        // A row counts as heard if its id is anywhere in Cache.clickBean's ids. Every normal-mode
        // tap appends to that list, so the same id can appear many times, and the search stops at
        // the first match.
        for (int j = 0; j < Cache.clickBean.getIds().size(); j++) {
            if (getItem(position).getData().getId().equals(Cache.clickBean.getIds().get(j))) {
                isContain = true;
                break;
            }
        }
        // Heard rows use color2 for the title and color4 for the other texts; unheard rows use
        // color3 for the title and color2 for the rest.
        if (isContain) {
            holder.title.setTextColor(context.getColor(R.color.color2));
            holder.name.setTextColor(context.getColor(R.color.color4));
            holder.fire.setTextColor(context.getColor(R.color.color4));
            holder.time.setTextColor(context.getColor(R.color.color4));
        } else {
            holder.title.setTextColor(context.getColor(R.color.color3));
            holder.name.setTextColor(context.getColor(R.color.color2));
            holder.fire.setTextColor(context.getColor(R.color.color2));
            holder.time.setTextColor(context.getColor(R.color.color2));
        }

        boolean isDownbean = false;

        // The label reads "已下载" when any entry of Cache.download has the same id, so when this
        // adapter shows Cache.download's own list, every row finds itself.
        for (int j = 0; j < Cache.download.getDataBeans().size(); j++) {
            if (getItem(position).getData().getId().equals(Cache.download.getDataBeans().get(j).getData().getId())) {
                isDownbean = true;
                break;
            }
        }

        if (isDownbean) {
            holder.download.setTextColor(context.getColor(R.color.color4));
            holder.download.setText("已下载");
        } else {
            holder.download.setTextColor(context.getColor(R.color.white));
            holder.download.setText("下载");
        }

        // Only posts SetEvent(true); no data about this row goes with it, so the subscriber acts
        // on whatever Cache holds.
        holder.setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "show set pop!");
                EventBus.getDefault().post(new SetEvent(true));
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed prefix plus the title as the text, and the entry's audio url as
                // the second argument.
                RingUtil.shareText(context, "铃音来了:" + getItem(position).getData().getTitle(), getItem(position).getData().getAudiourl());
            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label switches to "已下载" as soon as FileUtil.download is called, without
                // waiting for any result; the next redraw derives the label again from
                // Cache.download.
                Log.i(TAG, "download Ring !");
                FileUtil.download(context, getItem(position).getData());
                holder.download.setTextColor(context.getColor(R.color.color4));
                holder.download.setText("已下载");
            }
        });
        // In manager mode the row is collapsed even while it plays, and a tap only flips the check
        // box. That fires the check-box listener above, which saves the flag; no playback event is
        // posted.
        if (isManager) {
            hide(holder, true);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.layout_showArea.setOnClickListener(view -> {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // This replaces the tap handler set earlier in getView, so in normal mode a tap runs
            // only this one.
            holder.layout_showArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();

                    // The id is recorded as heard and saved on every tap, including the tap that
                    // stops playback.
                    Cache.clickBean.getIds().add(getItem(position).getData().getId());
                    Cache.saveClickBean();
                    // index is the tapped row's index. If it equals currentItem, this is a second
                    // tap on the playing row.
                    if (index == currentItem) {
                        currentItem = -1;
                        Cache.isPlaying = false;
                        // A plain post also reaches this adapter's own sub(), since the
                        // constructor registered it, and sub() sets currentItem to -1 a second
                        // time.
                        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP,true));
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    } else {
                        // Another row takes over: currentItem moves to it, and Cache.audio points
                        // at its entry with isNet true before the events are posted, because the
                        // PlayEvent carries no audio.
                        currentItem = index;
                        Cache.isPlaying = true;
                        Cache.isNet=true;
                        Cache.audio =getItem(position).getData();
                        if (RingUtil.isServiceRunning(context, "PlayService")) {
                            // postSticky keeps the last event of each type on the bus, so a
                            // subscriber that registers later with sticky delivery, such as a
                            // service just started, can still receive it.
                            EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY,true));
                            EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        } else {
                            context.startService(new Intent(context, PlayService.class));
                            EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY,true));
                            EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        }
                    }
                    // The redraw collapses the old row and expands the new one; getView then binds
                    // fresh listeners with current positions.
                    notifyDataSetChanged();
                }

            });
        }
        return convertView;
    }

    /**
     * Appends to the rows' own list (Cache.download's, when the adapter was built on it).
     */
    public void update(List<DownloadDataBean> data) {
        // The entries are added in order and duplicates are not filtered, so passing an entry
        // twice shows two rows.
        datas.getDataBeans().addAll(data);
        notifyDataSetChanged();
    }

    @Subscribe
    public void sub(PlayEvent event) {
        // Only STOP is handled here; on PLAY the tap handler has already set currentItem before
        // posting.
        if (event.getStatus() == PlayEvent.STATUS_STOP) {
            currentItem = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * One holder per inflated row, stored in the row's tag and reused with it.
     */
    private static class ViewHolder {
        TextView title, name, time, fire, setting, download, share;
        ImageView audio_bar;
        LinearLayout layout_showArea, layout_hideArea;
        CheckBox checkBox;
    }

    /**
     * With isHide true, the extra area and audio bar are set to GONE so they take no space. Only
     * the current row outside manager mode is called with false.
     */
    public void hide(ViewHolder holder, boolean isHide) {
        if (isHide) {
            holder.layout_hideArea.setVisibility(View.GONE);
            holder.audio_bar.setVisibility(View.GONE);
        } else {
            holder.layout_hideArea.setVisibility(View.VISIBLE);
            holder.audio_bar.setVisibility(View.VISIBLE);
        }
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean allSelect) {
        // Stores the flag and redraws every row.
        isAllSelect = allSelect;
        notifyDataSetChanged();
    }

    public void update() {
        // Redraws every visible row from the current data and Cache state, so the highlight, heard
        // colors and download labels are worked out again.
        notifyDataSetChanged();
    }
}
