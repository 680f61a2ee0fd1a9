/*
 * Shows a list of OldActivity.OldBean entries in the same row layout and plays them by url. A tap
 * stores the entry's url and name in Cache.audioUrl and Cache.audioName with isNet false. It then
 * posts PlayEvent with false and ShowPopEvent, starting PlayService first when it is not running.
 * currentItem marks the playing row: getView sets it again by comparing Cache.audioUrl with each
 * entry's url, and sub() clears it on a STOP event. Check-box state is kept only on the beans in
 * datas, with no save step here, and the fields other than the name show fixed placeholder text.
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
import com.ixdetro.ring.fuc_util.RingUtil;
import com.ixdetro.ring.model.DownloadDataBean;
import com.ixdetro.ring.pages.OldActivity;
import com.ixdetro.ring.service.PlayService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OldAdapter extends BaseAdapter {
    private static final String TAG = "ContentAdapter";
    /**
     * Index of the playing row, or -1 when none; that row alone gets the color1 background and
     * shows its hidden area and audio bar.
     */
    public int currentItem = -1;
    private List<OldActivity.OldBean> datas;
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

    public List<OldActivity.OldBean> getDatas() {
        return datas;
    }

    /**
     * A null or empty list is replaced by a new empty ArrayList. A non-empty list is kept as
     * passed, so the del flags set here can be seen on the caller's beans through getDatas().
     */
    public OldAdapter(List<OldActivity.OldBean> datas, Context context) {
        if (datas == null || datas.size() <= 0) {
            this.context = context;
            this.datas = new ArrayList<>();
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
        return datas.size();
    }

    @Override
    public OldActivity.OldBean getItem(int position) {
        // The modulo maps every position inside the list to itself; with 4 rows, position 1 gives
        // 1.
        return datas.get(position % datas.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built once per inflated row and stored in its tag; recycled rows reuse it.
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
        // Stores the row index for the tap handlers, which read it back as the tapped row.
        holder.layout_showArea.setTag(position);
        // equals is called on Cache.audioUrl, so it must not be null here; an empty url means
        // nothing is playing from a file, and no row is matched.
        if (Cache.isPlaying && !Cache.audioUrl.equals("")) {
            if (Cache.audioUrl.equals(getItem(position).getUrl())) {
                currentItem = position;
            }
        }
        // A recycled view still carries the listener of its previous row
        holder.checkBox.setOnCheckedChangeListener(null);
        // The listener is cleared first, so setting the bound row's state does not write into the
        // previous row's bean.
        holder.checkBox.setChecked(getItem(position).isDel());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Writes straight to the bean in datas by position; the next bind reads it back
            // through isDel().
            datas.get(position).setDel(isChecked);
        });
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
                // A second tap on the playing row stops playback; this adapter's own sub() also
                // receives the STOP and sets currentItem to -1 again.
                if (index == currentItem) {
                    currentItem = -1;
                    Cache.isPlaying = false;
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP,false));
                    EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                } else {
                    currentItem = index;
                    Cache.isPlaying = true;
                    Cache.isNet=false;
                    // Both url and name are set before the events are posted, since PlayEvent
                    // carries only a status and the false flag that matches isNet.
                    Cache.audioUrl = getItem(position).getUrl();
                    Cache.audioName=getItem(position).getName();
                    if (RingUtil.isServiceRunning(context, "PlayService")) {
                        // postSticky keeps the event on the bus for a subscriber that registers
                        // later with sticky delivery, such as a service just started.
                        EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY,false));
                        EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    } else {
                        context.startService(new Intent(context, PlayService.class));
                        EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY,false));
                        EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    }
                }
                notifyDataSetChanged();
            }

        });

        //显示自定义音频名稱
        holder.title.setText(getItem(position).getName());

        //显示试听次数
        holder.fire.setText("已有未知W人试听");

        //显示音频时长
        holder.time.setText("未知''");

        //显示歌手
        holder.name.setText("未知");

        // There is no heard-state lookup here: every row gets the same colors, and the download
        // label is fixed to "已下载".
        holder.title.setTextColor(context.getColor(R.color.color3));
        holder.name.setTextColor(context.getColor(R.color.color2));
        holder.fire.setTextColor(context.getColor(R.color.color2));
        holder.time.setTextColor(context.getColor(R.color.color2));
        holder.download.setTextColor(context.getColor(R.color.color4));
        holder.download.setText("已下载");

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
                RingUtil.shareText(context, "铃音来了:" + getItem(position).getName(), getItem(position).getUrl());
            }
        });
        // No click listener is set on the download label in this adapter, and clicks on it are
        // turned off.
        holder.download.setClickable(false);


        //整个点击
        if (isManager) {
            // In manager mode the row stays collapsed and a tap only flips the check box, which
            // updates the bean through the listener above; no playback events are posted.
            hide(holder, true);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.layout_showArea.setOnClickListener(view -> {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // This replaces the tap handler set earlier in getView, so in normal mode only this
            // one runs.
            holder.layout_showArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    if (index == currentItem) {
                        currentItem = -1;
                        Cache.isPlaying = false;
                        EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP,false));
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                    } else {
                        currentItem = index;
                        Cache.isPlaying = true;
                        Cache.isNet=false;
                        Cache.audioUrl = getItem(position).getUrl();
                        Cache.audioName=getItem(position).getName();
                        if (RingUtil.isServiceRunning(context, "PlayService")) {
                            EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY,false));
                            EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        } else {
                            context.startService(new Intent(context, PlayService.class));
                            EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY,false));
                            EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        }
                    }
                    // The redraw collapses the previous row and expands the newly current one.
                    notifyDataSetChanged();
                }

            });
        }

        return convertView;
    }

    public void update(List<DownloadDataBean> data) {
        // Appends to Cache.download's list, then redraws; datas, which feeds the rows, is not
        // touched.
        Cache.download.getDataBeans().addAll(data);
        notifyDataSetChanged();
    }

    @Subscribe
    public void sub(PlayEvent event) {
        // Only STOP clears the highlight; PLAY needs nothing here because the tap already set
        // currentItem.
        if (event.getStatus() == PlayEvent.STATUS_STOP) {
            currentItem = -1;
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        TextView title, name, time, fire, setting, download, share;
        ImageView audio_bar;
        LinearLayout layout_showArea, layout_hideArea;
        CheckBox checkBox;
    }

    /**
     * GONE removes the extra area and audio bar from layout; only the current row in normal mode
     * is shown expanded.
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
        // Redraws every visible row from the current list and Cache state.
        notifyDataSetChanged();
    }
}
