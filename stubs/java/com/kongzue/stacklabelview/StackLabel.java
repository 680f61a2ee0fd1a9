// Stand-in for the StackLabel library, not served here: labels that flow in rows, wrapping at the right edge;
// clicking one reports its index and text.
package com.kongzue.stacklabelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;

import java.util.List;

public class StackLabel extends ViewGroup {
    private final int gap;
    private OnLabelClickListener onLabelClickListener;

    public StackLabel(Context context) {
        this(context, null);
    }

    public StackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is fixed at 8dp and attrs reach only ViewGroup in this stub, unlike the
        // StackLabel library, which takes its label spacing, colours and delete mode from layout
        // attributes.
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    /**
     * The library turns delete mode on from a layout attribute; stand-ins have no attributes and
     * the app sets none, so labels are never in delete mode here.
     */
    public boolean isDeleteButton() {
        return false;
    }

    /** Shows one label per entry; the list is read now, later changes need another call. */
    public void setLabels(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            final String text = labels.get(i);
            TextView label = new TextView(getContext());
            label.setText(text);
            label.setTextColor(Color.DKGRAY);
            label.setPadding(gap * 3 / 2, gap / 2, gap * 3 / 2, gap / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
            background.setCornerRadius(gap * 2);
            label.setBackground(background);
            label.setOnClickListener(v -> {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onClick(index, v, text);
                }
            });
            addView(label);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int right = getPaddingLeft(), top = getPaddingTop(), rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (bounded && right > getPaddingLeft()
                    && right + child.getMeasuredWidth() > width - getPaddingRight()) {
                right = getPaddingLeft();
                top += rowHeight + gap;
                rowHeight = 0;
            }
            right += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widest = Math.max(widest, right - gap);
        }
        int height = top + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = getPaddingLeft(), top = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (left > getPaddingLeft() && left + w > width - getPaddingRight()) {
                left = getPaddingLeft();
                top += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(left, top, left + w, top + h);
            left += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
