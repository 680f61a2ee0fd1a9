// Stand-in for the FloatWindow library, not served here: one view floating above other apps, added through
// WindowManager at the given place and size. Sizes and places given as (type, ratio) are that part of the
// screen's width (type 0) or height (type 1). The view stays where it is put: it neither moves nor hides.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {
    private static FloatWindow floatWindow;

    private final Builder builder;
    private boolean showing;

    private FloatWindow(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static FloatWindow get() {
        return floatWindow;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Adds the view when the user allows overlays; the permission listener hears which. */
    public void show() {
        if (showing) {
            return;
        }
        if (!Settings.canDrawOverlays(builder.context)) {
            if (builder.permissionListener != null) {
                builder.permissionListener.onFail();
            }
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(builder.width, builder.height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = builder.x;
        params.y = builder.y;
        WindowManager windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(builder.view, params);
        showing = true;
        if (builder.permissionListener != null) {
            builder.permissionListener.onSuccess();
        }
        if (builder.viewStateListener != null) {
            builder.viewStateListener.onShow();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x, y;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int screenType, float ratio) {
            height = part(screenType, ratio);
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            y = part(screenType, ratio);
            return this;
        }

        /** Showing on the home screen needs watching which app is in front: not done here. */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        /** The view is not dragged here, so it has no move to animate. */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            return this;
        }

        public void build() {
            floatWindow = new FloatWindow(this);
        }

        private int part(int screenType, float ratio) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) ((screenType == 0 ? metrics.widthPixels : metrics.heightPixels) * ratio);
        }
    }
}
