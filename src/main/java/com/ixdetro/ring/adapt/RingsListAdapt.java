/*
 * Binds Ring items to recycled list rows, each with name, size and duration text, a play button
 * and a hidden action bar holding a set-ring button and a second button whose icon and label
 * subclasses choose. The row at lastPosition is drawn expanded, with its progress bar and a white
 * play icon, and the listener's loadPlayItem is called for it. Every user action is forwarded to
 * one ItemClickListenr. The two button icons are loaded once per adapter and shared by all rows.
 */
package com.ixdetro.ring.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetro.libary.util.FileUtils;
import com.ixdetro.libary.util.Uiutils;
import com.ixdetro.ring.R;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.ui.PlayImageButton;

import java.util.List;

public class RingsListAdapt extends ArrayAdapter<Ring> {

    /**
     * Receiver of every row action; rows bound while it is null get no click handlers and
     * loadPlayItem is skipped.
     */
    private ItemClickListenr itemClickListenr;

    private LayoutInflater mInflater;

    /**
     * Sentinel for lastPosition meaning no row is the current playback row, since no list position
     * equals -1.
     */
    public static final int DEFAULT_LAST = -1;

    /**
     * 记载当前上一次播放音频的索引
     */
    public volatile int lastPosition = DEFAULT_LAST;

    public void setItemClickListenr(ItemClickListenr itemClickListenr) {
        this.itemClickListenr = itemClickListenr;
    }


    public RingsListAdapt(Context context, int resource, List<Ring> objects) {
        super(context, resource, objects);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only affects rows when getView next binds them.
     */
    public void setLastPlayPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * A row is inflated only when no recycled view is given, and its children are cached in a
     * ViewHolder stored as the tag. The icons and second label are set only at inflation because
     * they don't depend on the item. Every call then resets the state views, because a recycled
     * row may still show another position's expanded layout.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fg_ring_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.desc = convertView.findViewById(R.id.desc);
            holder.play = convertView.findViewById(R.id.play);
            holder.playProgress = convertView.findViewById(R.id.playprogress);
            holder.set_Layout = convertView.findViewById(R.id.set_lay);
            holder.setRing = convertView.findViewById(R.id.set_ring);
            holder.setRing.setCompoundDrawables(null, getFristTextDrawable(getContext()), null, null);
            holder.secondTextView = convertView.findViewById(R.id.down_ring);
            holder.secondTextView.setCompoundDrawables(null, getSecondTextDrawable(getContext()), null, null);
            holder.secondTextView.setText(getSecondTVTxt());
            holder.loadingImage = convertView.findViewById(R.id.loading);
            // The cast requires the root of fg_ring_list_item to be a FrameLayout; any other root
            // type throws ClassCastException here.
            holder.rootLayout = (FrameLayout) convertView;
            holder.adapt = this;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Ring ring = getItem(position);

        holder.title.setText(ring.getName());
        // ring_desc receives the readable size, two spacer strings and the duration in whole
        // seconds; e.g. getDuring() of 65432 ms gives 65, since integer division drops the
        // remainder.
        holder.desc.setText(String.format(getContext().getResources().getString(R.string.ring_desc), FileUtils.TransfSize(ring.getSize()), "  ", "  ", (ring.getDuring() / 1000)));

        //复原view
        holder.play.setVisibility(View.VISIBLE);
        holder.set_Layout.setVisibility(View.GONE);
        holder.play.setImageResource(R.drawable.play_button);
        holder.playProgress.setVisibility(View.GONE);

        holder.loadingImage.setVisibility(View.GONE);
        holder.loadingImage.setAnimation(null);

        // Replaced on every bind because the holder is reused across positions.
        holder.downUrl = ring.getDurl();
        // Only the row equal to lastPosition expands; with DEFAULT_LAST no row matches.
        if (lastPosition == position) {

            holder.set_Layout.setVisibility(View.VISIBLE);
            holder.playProgress.setVisibility(View.VISIBLE);
            holder.play.setImageResource(R.drawable.play_button_white);
            if (itemClickListenr != null) {
                itemClickListenr.loadPlayItem(holder);
            }
        }

        if (itemClickListenr != null) {
            // Listeners are set again on each bind so that the captured ring, position and holder
            // match the item now shown, not the one the recycled row showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a collapsed row first performs a click on the play button; an
                    // expanded row only reports the click.
                    if (!holder.set_Layout.isShown()) {
                        holder.play.performClick();
                    }
                    itemClickListenr.click(ring, position, holder);
                }
            });
            holder.play.setSwitchListner(new PlayImageButton.SwitchListner() {
                @Override
                public void pause() {
                    // The paused icon follows the row state: white while the action bar shows,
                    // plain otherwise.
                    if (holder.set_Layout.isShown()) {
                        holder.play.setImageResource(R.drawable.play_button_white);
                    } else {
                        holder.play.setImageResource(R.drawable.play_button);
                    }
                    itemClickListenr.clickPause(ring, position, holder, holder.play);
                }

                @Override
                public void play() {
                    // Makes this row the current one, so its next bind draws it expanded.
                    lastPosition = position;
                    itemClickListenr.clickPlay(ring, position, holder, holder.play);
                }

                @Override
                public void unPause() {
                    itemClickListenr.clickUnPause(ring, position, holder, holder.play);
                }
            });
            holder.setRing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListenr.clickSetRing(ring, position, holder, holder.setRing);
                }
            });
            holder.secondTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListenr.clickSecondTextView(ring, position, holder, holder.setRing);
                }
            });
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row plus per-bind data; one instance lives in each row's
     * tag and is reused when that row is recycled.
     */
    public static class ViewHolder {

        public RingsListAdapt adapt;

        public TextView title;

        public TextView desc;

        public PlayImageButton play;

        public ProgressBar playProgress;

        public LinearLayout set_Layout;

        public TextView setRing;
        public TextView secondTextView;

        public boolean downing;

        public ImageView loadingImage;

        public FrameLayout rootLayout;

        public String downUrl;
    }

    /**
     * Created on first inflation, then shared by every row's set-ring button.
     */
    protected Drawable fristTextDrawable;

    private Drawable getFristTextDrawable(Context context) {
        if (fristTextDrawable != null) {
            return fristTextDrawable;
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they must be set, here
        // to a 32dp square.
        fristTextDrawable = context.getResources().getDrawable(R.drawable.set_ring_button);
        int dip2px = Uiutils.dip2px(context, 32);
        fristTextDrawable.setBounds(0, 0, dip2px, dip2px);
        return fristTextDrawable;
    }

    protected Drawable secondTextDrawable;

    /**
     * Same caching as getFristTextDrawable, but the resource comes from getSecondTVDrawbleID, so a
     * subclass changes the icon by overriding that method.
     */
    private Drawable getSecondTextDrawable(Context context) {
        if (secondTextDrawable != null) {
            return secondTextDrawable;
        }
        secondTextDrawable = context.getResources().getDrawable(getSecondTVDrawbleID());
        int dip2px = Uiutils.dip2px(context, 32);
        secondTextDrawable.setBounds(0, 0, dip2px, dip2px);
        return secondTextDrawable;
    }

    /**
     * 第二个textview里面的图标
     */
    protected int getSecondTVDrawbleID() {
        // Read only once per adapter, when the first row is inflated.
        return R.drawable.down_ring_button;
    }


    /**
     * 第二个textview里面的文字
     */
    protected int getSecondTVTxt() {
        return R.string.down_ring;
    }


    /**
     * Callbacks for row actions; most receive the bound ring, its position and the row's holder.
     */
    public interface ItemClickListenr {

        /**
         * 设置铃声的监听接口
         */
        void clickSetRing(Ring ring, int position, ViewHolder vh, TextView set_ring);

        /**
         * 播放的公共接口
         */
        void click(Ring ring, int position, ViewHolder vh);

        /**
         * 暂停的接口
         */
        void clickPause(Ring ring, int position, ViewHolder vh, ImageButton view);

        /**
         * 开始播放的接口
         */
        void clickPlay(Ring ring, int position, ViewHolder vh, ImageButton view);

        /**
         * 暂停后unpause 的接口
         */
        void clickUnPause(Ring ring, int position, ViewHolder vh, ImageButton view);

        /**
         * 点击了停止按钮的接口
         */
        void clickStop(Ring ring, int position, ViewHolder vh, ImageButton play);

        /**
         * 加载播放的item
         */
        void loadPlayItem(ViewHolder vh);

        /**
         * 第二个文字
         */
        void clickSecondTextView(Ring ring, int position, ViewHolder vh, TextView set_ring);

    }
}
