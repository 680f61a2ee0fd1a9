// Stand-in for the RangeSeekBar library, not served here: one thumb of a RangeSeekBar and the text shown above it.
package com.jaygoo.widget;

public class SeekBar {
    protected final RangeSeekBar owner;
    protected String indicatorText;

    protected SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        owner.invalidate();
    }
}
