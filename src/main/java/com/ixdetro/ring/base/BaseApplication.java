/*
 * Sets up process-wide services when the app starts and offers static helpers for the
 * draw-over-other-apps (overlay) permission. onCreate installs an OkHttp-backed RxVolley queue and
 * initialises PreferenceUtil. It then starts PlayService, loads the click, download and history
 * records into Cache, configures the album picker and FFmpeg, and copies the saved login fields
 * into Cache's static fields. showFloat uses isAppOpsOn to choose between building a floating
 * button and posting a PerEvent(0). openOpsSettings and openAppSettings send the user to the
 * system screens where that permission is granted.
 */
package com.ixdetro.ring.base;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.ixdetro.ring.event.PerEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.fuc_util.MediaLoader;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.service.PlayService;
import com.kymjs.okhttp3.OkHttpStack;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.http.RequestQueue;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.lang.reflect.Method;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        //创建默认的请求队列
        RequestQueue queue = RequestQueue.newRequestQueue(RxVolley.CACHE_FOLDER, new OkHttpStack(new OkHttpClient()));
        // Installed first so that RxVolley requests built later, such as those in Cache, run on
        // this OkHttp-backed queue.
        RxVolley.setRequestQueue(queue);

        // PreferenceUtil has to be ready before the Cache loaders below read and write
        // preferences.
        PreferenceUtil.init(this);

        // From Android 8 on, a process started in the background (a broadcast, a job) may not
        // start a service; the screens start PlayService on their first play instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a refused start throws IllegalStateException, which is caught
            // and logged so application start-up still continues.
            try {
                startService(new Intent(this, PlayService.class));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else
            startService(new Intent(this, PlayService.class));

        // Each loader fills its Cache field, so clickBean, download and history are non-null after
        // this. When nothing is stored, a loader creates and saves an empty record, and the click
        // record is replaced when its date is not today's.
        Cache.getClickBean();
        Cache.getDownload();
        Cache.getHistory();

        //相册
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .build());

        //ffmpeg
        RxFFmpegInvoke.getInstance().setDebug(true);

        PreferenceUtil.init(this);
        // When nothing has been saved, these defaults leave isLogin false, isVip and viptime 0,
        // and token, tel and id empty.
        Cache.isLogin = PreferenceUtil.getBoolean("isLogin", false);
        Cache.token = PreferenceUtil.getString("token", "");
        Cache.isVip = PreferenceUtil.getInt("isVip", 0);
        Cache.viptime = PreferenceUtil.getLong("viptime", 0);
        Cache.tel = PreferenceUtil.getString("tel", "");
        Cache.id = PreferenceUtil.getString("id", "");

    }

    /**
     * Builds and shows the floating button only when isAppOpsOn reports the overlay permission.
     * Otherwise it posts PerEvent(0) on the default EventBus and leaves the response to its
     * subscribers.
     */
    private void showFloat() {
        if (isAppOpsOn(this)) {
            View view = LayoutInflater.from(this).inflate(R.layout.float_button, null);
            view.findViewById(R.id.float_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button opens nothing itself; it only broadcasts a SHOW_POP event for
                    // subscribers to act on.
                    EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_POP));
                }
            });

            ViewStateListener viewStateListener = new ViewStateListener() {
                @Override
                public void onPositionUpdate(int x, int y) {

                }

                @Override
                public void onShow() {

                }

                @Override
                public void onHide() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onMoveAnimStart() {

                }

                @Override
                public void onMoveAnimEnd() {

                }

                @Override
                public void onBackToDesktop() {

                }
            };
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {
                    // Runs when FloatWindow reports that its own permission request failed,
                    // telling the user to enable the pop-up permission.
                    Toast.makeText(getApplicationContext(), "请开启弹框权限！", Toast.LENGTH_LONG).show();
                }
            };
            // Width 100 and X 900 are fixed values, while height and Y are fractions (0.3 and 0.6)
            // of a screen dimension picked by the first argument. The window is kept off the
            // desktop and moves with a 500 ms accelerating animation.
            FloatWindow
                    .with(getApplicationContext())
                    .setView(view)
                    .setWidth(100)                               //设置控件宽高
                    .setHeight(0, 0.3f)
                    .setX(900)                                   //设置控件初始位置
                    .setY(1, 0.6f)
                    .setDesktopShow(false)                        //桌面显示
                    .setViewStateListener(viewStateListener)    //监听悬浮控件状态改变
                    .setPermissionListener(permissionListener)  //监听权限申请结果
                    .setMoveStyle(500, new AccelerateInterpolator())
                    .build();
            // Showing only when the window is not already visible keeps repeated calls from
            // showing it again.
            if (!FloatWindow.get().isShowing()) {
                FloatWindow.get().show();
            }
        } else {
            EventBus.getDefault().post(new PerEvent(0));
        }
    }

    /**
     * On Android 6 and later this opens the overlay-permission screen for this package; earlier
     * versions fall back to the app details screen. It returns true once an activity was started
     * and false if starting it threw.
     */
    public static boolean openOpsSettings(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return true;
            } else {
                return openAppSettings(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens this package's page in system settings; any exception from building or starting the
     * intent is logged and returned as false.
     */
    public static boolean openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 权限管理, 判断悬浮窗权限是否授权
    public static boolean isAppOpsOn(Context con) {
        // Android 6 and later expose the check directly through Settings.canDrawOverlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(con);
        } else {
            try {
                // Below Android 6, AppOpsManager.checkOp(int, int, String) is called by reflection
                // with the op code below, the calling uid and this package. The permission counts
                // as granted only when the returned mode equals MODE_ALLOWED.
                Object appOps = con.getSystemService(APP_OPS_SERVICE);
                if (appOps == null) {
                    return false;
                }
                Class appOpsClass = appOps.getClass();
                Class[] paramTypes = new Class[3];
                paramTypes[0] = Integer.TYPE;
                paramTypes[1] = Integer.TYPE;
                paramTypes[2] = String.class;
                Method checkOp = appOpsClass.getMethod("checkOp", paramTypes);
                if (checkOp == null) {
                    return false;
                }
                Object[] args = new Object[3];
                args[0] = 24;
                args[1] = Binder.getCallingUid();
                args[2] = con.getPackageName();
                Object mode = checkOp.invoke(appOps, args);
                return (Integer) mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
                ex.getStackTrace();
                return false;
            }
        }
    }

}
