package com.ixdetro.ring.pages.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ixdetro.ring.model.ListModel1;
import com.ixdetro.ring.service.PlayService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * List adapter for the catalog's rings (home pages, a category, search results). A row tap plays
 * that ring through PlayService, a second tap stops it; the current row opens set, download and
 * share. The adapter registers itself on the default EventBus when it is constructed.
 */
public class ContentAdapter extends BaseAdapter {
    private static final String TAG = "ContentAdapter";
    /**
     * Index of the highlighted, expanded row; -1 means no row is current.
     */
    public int currentItem = -1;
    private List<ListModel1.DataBean> datas;
    private Context context;

    /**
     * The rows are a copy of datas: update appends to the copy only, so a list handed to a later
     * adapter still holds what it held.
     */
    public ContentAdapter(List<ListModel1.DataBean> datas, Context context) {
        this.datas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
        this.context = context;
        // Registered so that a stop posted elsewhere (PlayEvent STATUS_STOP) clears the highlight
        // through sub().
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ListModel1.DataBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListModel1.DataBean item = getItem(position);
        // While something plays, the row whose id matches Cache.audio becomes current again, so
        // the highlight survives a redraw or a scroll.
        if (Cache.isPlaying && Cache.audio != null && Cache.audio.getId().equals(item.getId())) {
            currentItem = position;
        }
        if (currentItem == position) {
            convertView.setBackground(context.getDrawable(R.color.color1));
            holder.layout_hideArea.setVisibility(View.VISIBLE);
            holder.audio_bar.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackground(context.getDrawable(R.color.white));
            holder.layout_hideArea.setVisibility(View.GONE);
            holder.audio_bar.setVisibility(View.GONE);
        }
        holder.layout_showArea.setOnClickListener(view -> {
            Cache.clickBean.getIds().add(item.getId());
            Cache.saveClickBean();
            if (position == currentItem) {
                currentItem = -1;
                Cache.isPlaying = false;
                EventBus.getDefault().post(new PlayEvent(PlayEvent.STATUS_STOP, true));
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
            } else {
                currentItem = position;
                Cache.isPlaying = true;
                Cache.isNet = true;
                // Cache.audio must be set before the events below, since PlayService plays it
                Cache.audio = item;
                if (!RingUtil.isServiceRunning(context, "PlayService")) {
                    context.startService(new Intent(context, PlayService.class));
                }
                // sticky, so a PlayService started just now still receives them
                EventBus.getDefault().postSticky(new PlayEvent(PlayEvent.STATUS_PLAY, true));
                EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
            }
            notifyDataSetChanged();
        });

        holder.title.setText(item.getTitle());
        holder.name.setText(item.getSinger());
        holder.time.setText(item.getDuration() + "''");
        // "152340" reads "已有15W人试听": the last four digits are dropped; under 10000 reads 0
        String count = item.getListencount();
        holder.fire.setText("已有" + (count.length() > 4 ? count.substring(0, count.length() - 4) : "0") + "W人试听");

        // Rows tapped today get the muted colours.
        boolean clicked = Cache.clickBean.getIds().contains(item.getId());
        holder.title.setTextColor(context.getColor(clicked ? R.color.color2 : R.color.color3));
        int detail = context.getColor(clicked ? R.color.color4 : R.color.color2);
        holder.name.setTextColor(detail);
        holder.fire.setTextColor(detail);
        holder.time.setTextColor(detail);

        boolean downloaded = false;
        for (int j = 0; j < Cache.download.getDataBeans().size(); j++) {
            if (item.getId().equals(Cache.download.getDataBeans().get(j).getData().getId())) {
                downloaded = true;
                break;
            }
        }
        holder.download.setTextColor(context.getColor(downloaded ? R.color.color4 : R.color.white));
        holder.download.setText(downloaded ? "已下载" : "下载");

        holder.setting.setOnClickListener(v -> {
            Log.i(TAG, "show set pop!");
            EventBus.getDefault().post(new SetEvent(true));
        });
        holder.share.setOnClickListener(v ->
                RingUtil.shareText(context, "铃音来了:" + item.getTitle(), item.getAudiourl()));
        TextView download = holder.download;
        holder.download.setOnClickListener(v -> {
            Log.i(TAG, "download Ring !");
            FileUtil.download(context, item);
            download.setTextColor(context.getColor(R.color.color4));
            download.setText("已下载");
        });
        return convertView;
    }

    /**
     * Appends a page of rings.
     */
    public void update(List<ListModel1.DataBean> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Drops every row.
     */
    public void clean() {
        datas.clear();
        currentItem = -1;
        notifyDataSetChanged();
    }

    /**
     * Any PlayEvent with status 1 clears the highlight, including the one this adapter posts.
     */
    @Subscribe
    public void sub(PlayEvent event) {
        if (event.getStatus() == PlayEvent.STATUS_STOP) {
            currentItem = -1;
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        TextView title, name, time, fire, setting, download, share;
        ImageView audio_bar;
        LinearLayout layout_showArea, layout_hideArea;
    }
}
