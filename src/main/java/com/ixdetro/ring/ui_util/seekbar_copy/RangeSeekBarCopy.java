/*
 * Adapts RangeSeekBar's callbacks to OnRangeChangedListenerCopy. setOnRangeChangedListener wraps
 * the given listener in an anonymous RangeSeekBar listener that forwards each of the three calls
 * with this bar as the view.
 */
package com.ixdetro.ring.ui_util.seekbar_copy;

import android.content.Context;
import android.util.AttributeSet;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

/**
 * The DIY screen's two-thumb range bar: RangeSeekBar itself, telling its own listener type.
 */
public class RangeSeekBarCopy extends RangeSeekBar {

    public RangeSeekBarCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListenerCopy listener) {
        // Every forwarded call passes RangeSeekBarCopy.this instead of the view argument, so the
        // copy listener receives this bar with its own type. A null listener is still wrapped and
        // fails only when a callback fires.
        setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                listener.onRangeChanged(RangeSeekBarCopy.this, leftValue, rightValue, isFromUser);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                listener.onStartTrackingTouch(RangeSeekBarCopy.this, isLeft);
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                listener.onStopTrackingTouch(RangeSeekBarCopy.this, isLeft);
            }
        });
    }
}
