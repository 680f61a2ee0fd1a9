// Stand-in for the RangeSeekBar library, not served here: a bar with two thumbs (one after setProgress(float))
// that the user drags within a range; each thumb can show a text above it.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    protected final SeekBar leftSeekBar = new SeekBar(this);
    protected final SeekBar rightSeekBar = new SeekBar(this);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected float minValue = 0, maxValue = 100;
    protected float leftValue = 0, rightValue = 100;
    /** True after setProgress(float): only the left thumb shows and moves. */
    protected boolean single;
    protected SeekBar touched;
    protected OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        leftValue = clamp(leftValue, min, max);
        rightValue = clamp(rightValue, leftValue, max);
        invalidate();
    }

    /** Shows one thumb at value. */
    public void setProgress(float value) {
        // Here a single value switches the bar to one thumb, unlike the RangeSeekBar library,
        // where the mode is set on its own and setProgress(value) only sets the left value with
        // the right at the maximum.
        single = true;
        leftValue = clamp(value, minValue, maxValue);
        changed(false);
    }

    /** Shows two thumbs at left and right. */
    public void setProgress(float left, float right) {
        single = false;
        leftValue = clamp(left, minValue, maxValue);
        rightValue = clamp(right, leftValue, maxValue);
        changed(false);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    protected void changed(boolean isFromUser) {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, isFromUser);
        }
    }

    protected float radius() {
        return 8 * density;
    }

    protected float toX(float value) {
        float span = maxValue - minValue;
        float fraction = span <= 0 ? 0 : (value - minValue) / span;
        return getPaddingLeft() + radius() + fraction * trackWidth();
    }

    protected float toValue(float x) {
        float fraction = trackWidth() <= 0 ? 0 : (x - getPaddingLeft() - radius()) / trackWidth();
        return minValue + clamp(fraction, 0, 1) * (maxValue - minValue);
    }

    protected float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius();
    }

    protected static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * radius() + paint.getTextSize()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 2 * radius();
        float left = toX(leftValue), right = toX(rightValue);
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(minValue), y, toX(maxValue), y, paint);
        paint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
        if (!single) {
            canvas.drawLine(left, y, right, y, paint);
            drawThumb(canvas, rightSeekBar, right, y);
        }
        drawThumb(canvas, leftSeekBar, left, y);
    }

    protected void drawThumb(Canvas canvas, SeekBar seekBar, float x, float y) {
        paint.setColor(seekBar == touched ? Color.rgb(0xE0, 0x60, 0x00) : Color.rgb(0xFF, 0x8A, 0x00));
        canvas.drawCircle(x, y, radius(), paint);
        if (seekBar.indicatorText != null) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(seekBar.indicatorText, x, y - 2 * radius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb follows the finger; on a tie, the side the finger is on
                float toLeft = Math.abs(value - leftValue), toRight = Math.abs(value - rightValue);
                touched = single || toLeft < toRight || (toLeft == toRight && value < leftValue)
                        ? leftSeekBar : rightSeekBar;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touched == leftSeekBar);
                }
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    move(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched != null) {
                    boolean isLeft = touched == leftSeekBar;
                    touched = null;
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    protected void move(float value) {
        if (touched == leftSeekBar) {
            leftValue = single ? value : Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        changed(true);
    }
}
