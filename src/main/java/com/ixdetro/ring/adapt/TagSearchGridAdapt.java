/*
 * Grid adapter that shows each string as a centred, single-line white label on a rounded
 * background. The background colour cycles through the tagcolors resource array by position. Label
 * views are built in code rather than inflated, and a recycled view keeps its setup, with only the
 * background and the text replaced.
 */
package com.ixdetro.ring.adapt;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdetro.libary.util.Uiutils;
import com.ixdetro.ring.R;

import java.util.List;

public class TagSearchGridAdapt extends ArrayAdapter<String> {

    private LayoutInflater mInflater;

    /**
     * Vertical padding in pixels, converted from 10dp once in the constructor.
     */
    private int texHPadding = 0;

    private int tagcolorsSize = 0;

    private int[] tagcolors;

    public TagSearchGridAdapt(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tagcolors = context.getResources().getIntArray(R.array.tagcolors);
        // tagcolors must hold at least one colour, since getView takes the position modulo this
        // length.
        tagcolorsSize = tagcolors.length;
        texHPadding = Uiutils.dip2px(context, 10);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            textView = new TextView(getContext());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(0, texHPadding, 0, texHPadding);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(getContext().getResources().getColor(R.color.WHITE));
        } else {
            textView = (TextView) convertView;
        }

        // A new rounded shape is made on each bind; e.g. with 5 colours, position 7 takes colour
        // index 2, so neighbouring tags differ and the pattern repeats every 5 items.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10);
        shape.setColor(tagcolors[position % tagcolorsSize]);
        textView.setBackgroundDrawable(shape);
        textView.setText(getItem(position));
        return textView;
    }
}
