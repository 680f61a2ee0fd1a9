/*
 * Lets the button be dragged inside its parent and still be clicked. A down records where the
 * touch began and the offset to the button. Each move follows the finger, clamped to the parent.
 * An up that drifted less than the tolerance counts as a click.
 */
package com.ixdetro.ring.ui_util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating button the user can drag anywhere inside its parent. A touch that hardly moves is
 * still a click.
 */
public class MovableFloatingActionButton extends FloatingActionButton {
    /**
     * In raw pixels on each axis. For example, a release 6 px right and 12 px down of the press is
     * a drag, not a click.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;
    private float downRawX, downRawY;
    private float dX, dY;

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Finger-to-corner offset, so the button moves with the finger instead of jumping
                // its corner under it.
                dX = getX() - downRawX;
                dY = getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                // For example, in a 1080 px wide parent, a 150 px button stops at x = 930.
                setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), event.getRawX() + dX)));
                setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), event.getRawY() + dY)));
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - downRawX) < CLICK_DRAG_TOLERANCE
                        && Math.abs(event.getRawY() - downRawY) < CLICK_DRAG_TOLERANCE) {
                    return performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
