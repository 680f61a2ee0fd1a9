/*
 * Shows the DIY audio list, one row per DownloadDataBean, and turns a tap on a row into play or
 * stop through the shared Cache fields and EventBus PlayEvents. The adapter registers itself on
 * EventBus when it is built. It listens for stop events so the highlighted row clears whenever
 * playback stops, whoever stopped it. currentItem is the single piece of row state: getView, the
 * click listener and sub all read or reset it.
 */
package com.ixdetro.ring.pages.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PlayEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.fuc_util.RingUtil;
import com.ixdetro.ring.model.Download;
import com.ixdetro.ring.model.DownloadDataBean;
import com.ixdetro.ring.service.PlayService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RingDiyAdapter extends BaseAdapter {
    private static final String TAG = "ContentAdapter";
    /**
     * Position of the highlighted (playing) row, or -1 when none is highlighted.
     */
    public int currentItem = -1;
    private Download datas;
    private Context context;
    private boolean isManager = false;
    private boolean isAllSelect = false;

    public RingDiyAdapter(Download datas, Context context) {
        // A null or empty source is replaced by a new Download over its own ArrayList, so getCount
        // never dereferences null and update() later appends to that private list.
        if (datas == null || datas.getDataBeans().size() <= 0) {
            this.context = context;
            this.datas = new Download(new ArrayList<>());
        } else {
            this.datas = datas;
            this.context = context;
        }
        EventBus.getDefault().register(this);
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
        notifyDataSetChanged();
    }

    public Download getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.getDataBeans().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DownloadDataBean getItem(int position) {
        // The modulo wraps positions past the end, e.g. position 5 with 3 rows reads row 2.
        return datas.getDataBeans().get(position % datas.getDataBeans().size());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_diy_content_item, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.time = convertView.findViewById(R.id.time);
            holder.setting = convertView.findViewById(R.id.setting);
            holder.share = convertView.findViewById(R.id.share);
            holder.use = convertView.findViewById(R.id.use);
            holder.layout_showArea = convertView.findViewById(R.id.layout_showArea);
            holder.layout_hideArea = convertView.findViewById(R.id.layout_hideArea);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            // The holder keeps each view looked up once per inflated row, so recycled rows skip
            // findViewById.
            convertView.setTag(holder);//缓存
        } else
            holder = (ViewHolder) convertView.getTag();


        // The position is stored on the view so the listener reads the row it is bound to now,
        // even after the view is recycled for another row.
        holder.layout_showArea.setTag(position);

        // Highlights a row when playback started elsewhere is on this row's audio id, so the
        // selection follows the playing item.
        if (Cache.isPlaying && Cache.audio != null && Cache.audio.getId().equals(getItem(position).getData().getId())) {
            currentItem = position;
        }

        // use is hidden first and then shown only on the current row, so a recycled view never
        // keeps a visible button from an earlier row.
        hide(holder, true);
        if (currentItem == position) {
            convertView.setBackground(context.getDrawable(R.color.color1));
            hide(holder, false);
        } else {
            convertView.setBackground(context.getDrawable(R.color.white));
            hide(holder, true);
        }

        holder.layout_showArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // Tapping the current row again stops playback. It clears the selection and posts
                // PlayEvent STATUS_STOP and ShowPopEvent ALL_HIDE.
                if (index == currentItem) {
                    currentItem = -1;
                    Cache.isPlaying = false;
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                    EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                } else {
                    currentItem = index;
                    Cache.isPlaying = true;
                    Cache.isNet=true;

                    // getItem(position) names the same row as index, because the tag holds the
                    // position this view was bound with.
                    Cache.audio = getItem(position).getData();
                    // When PlayService is not running it is started first. The event is posted
                    // sticky, so EventBus keeps it for subscribers that register later, as a
                    // service that has just started would if it subscribes to sticky events.
                    if (RingUtil.isServiceRunning(context, "PlayService")) {
                        EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY, true));
                    } else {
                        context.startService(new Intent(context, PlayService.class));
                        EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY, true));
                    }
                }
                // Rebinds every visible row so the old highlight clears and the new one is drawn.
                RingDiyAdapter.this.notifyDataSetChanged();
            }
        });

        holder.title.setText(getItem(position).getData().getTitle());
        // Duration is shown with two single quotes appended, e.g. 12 becomes "12''".
        String time = getItem(position).getData().getDuration() + "''";
        holder.time.setText(time);
        return convertView;
    }


    public void update(List<DownloadDataBean> data) {
        // Appends to the rows' own list (Cache.download's, when the adapter was built on it).
        datas.getDataBeans().addAll(data);
        notifyDataSetChanged();
    }

    @Subscribe
    public void sub(PlayEvent event) {
        // Any STOP event clears the highlight, including the one this adapter posts itself and the
        // one ChangeActivity posts on start.
        if (event.getStatus() == PlayEvent.STATUS_STOP) {
            currentItem = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * The use button is visible only when isHide is false, which getView passes for the current
     * row.
     */
    public void hide(ViewHolder holder, boolean isHide) {
        if (isHide) {
            holder.use.setVisibility(View.GONE);
        } else {
            holder.use.setVisibility(View.VISIBLE);
        }
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        //audioItem_item
        TextView title, time;
        ImageView audio_bar;
        LinearLayout layout_showArea,layout_hideArea;
        TextView setting,share,download;
        Button use;
        CheckBox checkBox;

        TextView name;
        TextView fire;
    }
}
