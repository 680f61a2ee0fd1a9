package com.ixdetro.ring.ui_util.seekbar_copy;

/**
 * Told when a thumb of a RangeSeekBarCopy moves, as OnRangeChangedListener is for RangeSeekBar.
 */
public interface OnRangeChangedListenerCopy {
    void onRangeChanged(RangeSeekBarCopy view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBarCopy view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBarCopy view, boolean isLeft);
}
