/*
 * Hosts the app's main screen: a ViewPager of four fragments kept in step with a bottom navigation
 * bar, plus a bottom sheet for choosing which ring slot receives Cache.audio. EventBus connects it
 * to other screens: SetEvent shows or hides that sheet, PerEvent starts the overlay-permission
 * request, and ShowPopEvent is posted outward on tab changes and once the overlay grant is
 * confirmed. Setting a ring needs the write-settings grant; when it is missing, the chosen type is
 * parked in ring_type and applied in onActivityResult after the user returns. A picked video can
 * also have its audio extracted with FFmpeg into the DIY folder before DiyActivity is opened on
 * the result.
 */
package com.ixdetro.ring.pages;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.event.PerEvent;
import com.ixdetro.ring.event.SetEvent;
import com.ixdetro.ring.event.ShowPopEvent;
import com.ixdetro.ring.fuc_util.FileUtil;
import com.ixdetro.ring.fuc_util.PrePermissionHelper;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.fuc_util.TimeUtil;
import com.ixdetro.ring.pages.diy.DiyActivity;
import com.ixdetro.ring.ui_util.GUtil;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Main2Activity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the write-settings screen (1), the overlay
     * screen (2) and the video picker (REQUEST_CODE_CHOOSE, 16) apart; they must stay distinct.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;
    private static final int REQUEST_CODE_WRITE_FLOAT = 2;
    ProgressBar pro;
    PopupWindow setPop;
    /**
     * Full-screen dim layer whose background alpha is 0 when idle and 100 (out of 255) while the
     * set sheet or the extraction spinner is showing.
     */
    View cover;
    BottomNavigationView navView;
    Window window;
    /**
     * RingtoneManager type chosen in the set sheet while the write-settings grant was missing;
     * onActivityResult applies it after the grant screen returns, and -1 means nothing has been
     * chosen yet.
     */
    private static int ring_type = -1;
    private View view;
    private static final String TAG = "Main2Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in view because update(SetEvent) anchors the popup to it with
        // showAtLocation.
        view = getLayoutInflater().inflate(R.layout.activity_main2, null);
        setContentView(view);
        cover = view.findViewById(R.id.cover);
        // The layout's cover must have a background drawable, or this setAlpha call throws a
        // NullPointerException.
        cover.getBackground().setAlpha(0);
        pro = view.findViewById(R.id.pro);

        // The pager and the popup are built before EventBus registration, so the update handlers
        // never see a null setPop or navView.
        initPager();
        initsetPop();

        getPermission();
        // Registers the two @Subscribe update methods, for SetEvent and PerEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows PrePermissionHelper's explanation dialog for storage first, and asks the system
     * through requestPermission only if the user agrees; disagreeing does nothing.
     */
    private void getPermission() {
        // 申请权限
        PrePermissionHelper.create(PrePermissionHelper.PermissionItem.READ_EXTERNAL_STORAGE,
                PrePermissionHelper.PermissionItem.WRITE_EXTERNAL_STORAGE)
                .setOnAgreeListener(new PrePermissionHelper.OnPreAgreeListener() {
                    @Override
                    public void onAgree() {
                        requestPermission();
                    }

                    @Override
                    public void onDisagree() {
                    }
                })
                .showPreDescDialog(Main2Activity.this);
    }

    /**
     * Runtime storage request through AndPermission; a grant is only logged, and a denial shows a
     * long toast asking the user to grant.
     */
    private void requestPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.WRITE_EXTERNAL_STORAGE,
                        Permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        Log.i(TAG, "getPermission: s授权成功");
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        Toast.makeText(getApplicationContext(), "请授权后使用！", Toast.LENGTH_LONG).show();
                    }
                })
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so Umeng can track the time this screen is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Builds the pager and wires a two-way sync: a swipe updates the bar in onPageSelected, and a
     * tap on the bar moves the pager in onNavigationItemSelected. The adapter's fragment order
     * must match cases 0 to 3 and the four menu ids.
     */
    private void initPager() {
        navView = findViewById(R.id.nav_view);
        // Forces a label under every item instead of shifting mode.
        disableShiftMode(navView);
        ViewPager pager = findViewById(R.id.pager);
        MainActivityViewPagerAdapter adapter = new MainActivityViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(HomeFragment.newInstance("", ""));
        adapter.addFragment(CategoryFragment.newInstance("", ""));
        adapter.addFragment(DiyFragment.newInstance("", ""));
        adapter.addFragment(MineFragment.newInstance("", ""));

        // With only four pages, a limit of 4 keeps every page alive, so switching tabs never
        // recreates a fragment.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every icon is reset to normal first, so after the switch only the selected item
                // shows its selected icon.
                resetToDefaultIcon();
                switch (position) {
                    case 0:
                        MenuItem menuItem = navView.getMenu().findItem(R.id.navigation_home);
                        menuItem.setIcon(R.mipmap.tab_icons_home_selected);
                        menuItem.setTitle("首页");
                        // setSelectedItemId also runs the navigation listener below, which resets
                        // the icons again and posts its own ShowPopEvent before this method's
                        // post.
                        navView.setSelectedItemId(R.id.navigation_home);
                        break;
                    case 1:
                        menuItem = navView.getMenu().findItem(R.id.navigation_dashboard);
                        menuItem.setIcon(R.mipmap.tab_icons_sort_selected);
                        menuItem.setTitle("分类");
                        navView.setSelectedItemId(R.id.navigation_dashboard);
                        break;
                    case 2:
                        menuItem = navView.getMenu().findItem(R.id.navigation_diy);
                        menuItem.setIcon(R.mipmap.tab_icons_diy_selected);
                        menuItem.setTitle("DIY");
                        navView.setSelectedItemId(R.id.navigation_diy);
                        break;
                    case 3:
                        menuItem = navView.getMenu().findItem(R.id.navigation_notifications);
                        menuItem.setIcon(R.mipmap.tab_icons_mine_selected);
                        menuItem.setTitle("我");
                        navView.setSelectedItemId(R.id.navigation_notifications);
                        break;
                }
                // Home gets ShowPopEvent(SHOW_ONLY) as a plain post. Other pages post ShowPopEvent(ALL_HIDE) as
                // sticky, so a subscriber that registers later still receives the last non-home
                // state.
                if (position == 0) {
                    Log.e(TAG, "onPageSelected: 页面切换到主页");
                    EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_ONLY));

                } else {
                    Log.e(TAG, "onPageSelected: 页面切换到非主页");
                    EventBus.getDefault().postSticky(new ShowPopEvent(ShowPopEvent.ALL_HIDE));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //解决设置java 着色后图标灰色
        navView.setItemIconTintList(null);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                resetToDefaultIcon();
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        pager.setCurrentItem(0);
                        Log.e(TAG, "onPageSelected: 页面切换到主页");
                        navView.getMenu().findItem(R.id.navigation_home).setIcon(R.mipmap.tab_icons_home_selected);
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_ONLY));

                        return true;
                    case R.id.navigation_dashboard:
                        pager.setCurrentItem(1);
                        navView.getMenu().findItem(R.id.navigation_dashboard).setIcon(R.mipmap.tab_icons_sort_selected);
                        Log.e(TAG, "onPageSelected: 页面切换到非主页");
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));
                        return true;
                    case R.id.navigation_diy:
                        pager.setCurrentItem(2);
                        navView.getMenu().findItem(R.id.navigation_diy).setIcon(R.mipmap.tab_icons_diy_selected);
                        Log.e(TAG, "onPageSelected: DIY");

                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));

                        return true;
                    case R.id.navigation_notifications:
                        pager.setCurrentItem(3);
                        navView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.mipmap.tab_icons_mine_selected);
                        Log.e(TAG, "onPageSelected: 页面切换到非主页");
                        EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.ALL_HIDE));

                        return true;
                }
                // Returning false for an id outside the four known items leaves the bar's
                // selection unchanged.
                return false;
            }
        });
    }

    /**
     * Returns all four menu items to their normal icons; callers then set one selected icon.
     */
    private void resetToDefaultIcon() {
        navView.getMenu().findItem(R.id.navigation_home).setIcon(R.mipmap.tab_icons_home_normal);
        navView.getMenu().findItem(R.id.navigation_dashboard).setIcon(R.mipmap.tab_icons_sort_normal);
        navView.getMenu().findItem(R.id.navigation_diy).setIcon(R.mipmap.tab_icons_diy_normal);
        navView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.mipmap.tab_icons_mine_normal);
    }

    /**
     * Builds the set sheet once. Each of the four buttons targets one RingtoneManager type
     * (ringtone, notification, alarm or TYPE_ALL) and applies Cache.audio directly when the
     * write-settings grant exists; otherwise it opens the grant screen and remembers the type for
     * onActivityResult.
     */
    private void initsetPop() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.pop_bottom1, null, false);
        TextView call, msg, alarm, all;
        call = rootView.findViewById(R.id.call);
        msg = rootView.findViewById(R.id.msg);
        alarm = rootView.findViewById(R.id.alarm);
        all = rootView.findViewById(R.id.all);
        call.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                // ring_type is read only after the grant screen returns, so setting it after
                // startActivityForResult still comes before onActivityResult reads it.
                ring_type = RingtoneManager.TYPE_RINGTONE;
            } else {
                FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_RINGTONE);
            }
            // The sheet closes on both paths, and its dismiss listener then posts SetEvent(false).
            setPop.dismiss();
        });
        msg.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_NOTIFICATION;
            } else {
                FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_NOTIFICATION);
            }
            setPop.dismiss();

        });
        alarm.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALARM;
            } else {
                FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_ALARM);
            }
            setPop.dismiss();
        });
        all.setOnClickListener(v -> {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettings();
                ring_type = RingtoneManager.TYPE_ALL;
            } else {
                FileUtil.setRing(getApplicationContext(), Cache.audio, RingtoneManager.TYPE_ALL);
            }
            setPop.dismiss();

        });
        // MATCH_PARENT width with WRAP_CONTENT height gives a full-width sheet sized to its
        // buttons.
        setPop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPop.setOutsideTouchable(true);
        setPop.setTouchable(true);
        setPop.setAnimationStyle(R.style.MyPopWindowAnim);
        setPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from a button or from cancel, posts SetEvent(false) so
                // that update(SetEvent) returns the cover's alpha to 0.
                EventBus.getDefault().post(new SetEvent(false));
            }
        });
        rootView.findViewById(R.id.cancel).setOnClickListener(v ->
                setPop.dismiss()
        );

    }

    /**
     * Shows or hides the set sheet. Showing anchors the popup at the bottom of the root view and
     * dims the cover to alpha 100; hiding reverses both. EventBus calls it on the posting thread
     * by default.
     */
    @Subscribe
    public void update(SetEvent message) {
        Log.i(TAG, "update: show set POP !");
        if (message.isShow()) {
            setPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            cover.getBackground().setAlpha(100);
        } else {
            setPop.dismiss();
            cover.getBackground().setAlpha(0);
        }
    }

    /**
     * Opens the system screen for this package's write-settings grant, and the result returns as
     * REQUEST_CODE_WRITE_SETTINGS; the repeated canWrite check makes the call do nothing when the
     * grant already exists.
     */
    private void requestWriteSettings() {
        if (!Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        }
    }

    /**
     * Opens the overlay settings only while the overlay grant is missing; the outcome is checked
     * under REQUEST_CODE_WRITE_FLOAT.
     */
    private void requestFloat() {
        if (!isAppOpsOn(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_FLOAT);
        }
    }

    /**
     * Dispatches on the request code; the three checks are separate ifs, but because the codes
     * differ, at most one of them matches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode " + requestCode);
        Log.i(TAG, "onActivityResult: resultCode " + resultCode);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            // The grant is judged by calling canWrite again, not by resultCode.
            if (Settings.System.canWrite(this)) {
                Log.i(TAG, "onActivityResult write settings granted !");
                // Applies Cache.audio to the type that was remembered when the user tapped in the
                // set sheet.
                FileUtil.setRing(getApplicationContext(), Cache.audio, ring_type);
            } else {
                Toast.makeText(this, "请先授权系统权限哦！", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == REQUEST_CODE_WRITE_FLOAT) {
            // While the overlay grant is still missing, the overlay settings are opened again with
            // a plain startActivity, so no further result comes back here, and a toast explains
            // why.
            if (!isAppOpsOn(getApplicationContext())) {
                openOpsSettings(this);
                Toast.makeText(this, "请先授权悬浮窗权限哦！", Toast.LENGTH_LONG).show();
            } else {
                // ShowPopEvent(SHOW_FLOAT) is posted only after the overlay grant is confirmed.
                EventBus.getDefault().post(new ShowPopEvent(ShowPopEvent.SHOW_FLOAT));
            }
        }
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Only the first path is read; the picker in pickVideo allows a single item.
            cut(Matisse.obtainPathResult(data).get(0));
        }
    }

    /**
     * A PerEvent whose value is 0 starts the overlay-permission flow; any other value is ignored
     * here.
     */
    @Subscribe
    public void update(PerEvent per) {
        if (per.getPer() == 0) {
            requestFloat();
        }
    }

    //跳转到应用对应的app-ops设置页面
    public static boolean openOpsSettings(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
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
     * Opens the system app-details page for this package through a package URI built with
     * Uri.fromParts, and returns false if the start throws.
     */
    public static boolean openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //Android 6.0 以后的，可以直接使用Settings中自带的API:
    //判断是否开启悬浮窗权限,返回true表示已开启，false表示未开启
    public static boolean isAppOpsOn(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            Object appOps = context.getSystemService(APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            Class appOpsClass = appOps.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;
            // Outside a binder transaction, getCallingUid returns this process's own uid.
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(appOps, args);
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return false;
    }

    /**
     * Sets the menu view to always show labels, then redraws it; the bar's first child is cast to
     * BottomNavigationMenuView, which throws if it is another type.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        if (view.getChildCount() > 0) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            if (menuView != null) {
                menuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
                menuView.updateMenuView();
            }
        }
    }

    /**
     * Request code for the Matisse video picker; onActivityResult checks it together with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_CHOOSE = 16;

    /**
     * Requests the storage and camera groups through AndPermission, then opens Matisse for a
     * single video, with portrait orientation, three columns, thumbnails at 0.8 scale and camera
     * capture turned off. The chosen path comes back through onActivityResult, which passes it to
     * cut.
     */
    private void pickVideo() {
        //动态权限申请
        AndPermission.with(this)
                .runtime()
                .permission(
                        Permission.Group.STORAGE
                        , Permission.Group.CAMERA
                )
                .onGranted(permissions -> {
                    // Storage permission are allowed.
                }).onDenied(permissions -> {
            // Storage permission are not allowed.
        }).start();

        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .capture(false)
                .countable(false)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)
                .spanCount(3)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .theme(R.style.DD)
                .imageEngine(new GUtil())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Extracts the audio of the video at path into a new mp3 in the DIY folder; when FFmpeg
     * finishes with a non-empty file, it records the file and opens DiyActivity on it.
     */
    private void cut(String path) {
        Log.i(TAG, "开始视频音频抽取: [" + new File(path).getName() + "]" + path);
        // This format string is used only to build the command line that is logged; FFmpeg runs
        // the commands array below.
        String params = "ffmpeg -i %s -vn -ar 44100 -ac 2 -ab 192 %s";
        //创建文件时，将文件名设置成当前时间

        String output = FileUtil.getDiyPath(this) + "/" + System.currentTimeMillis() + ".mp3";
        // The output is named after currentTimeMillis, so a value of 5000 gives <DIY
        // path>/5000.mp3, and runs overwrite each other only within the same millisecond.
        String cmd = String.format(params, path, output);
        Log.i(TAG, "cut: " + cmd);
        // paths are passed as single arguments so that spaces in them survive
        String[] commands = {"ffmpeg", "-i", path, "-vn", "-ar", "44100", "-ac", "2", "-ab", "192", output};
        for (String c : commands) {
            Log.i(TAG, "commands: " + c);
        }
        // -vn drops the video stream, -ar 44100 with -ac 2 gives 44.1 kHz stereo, and -ab sets the
        // bitrate value 192 as given.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(new RxFFmpegSubscriber() {
                    // Shows the spinner and dims the cover for the run; the finish, cancel and
                    // error callbacks each hide them again.
                    @Override
                    protected void onStart() {
                        super.onStart();
                        pro.setVisibility(View.VISIBLE);
                        cover.getBackground().setAlpha(100);
                    }

                    // FFmpeg finishing is not taken as success by itself: the output file must
                    // also exist and be non-empty.
                    @Override
                    public void onFinish() {
                        pro.setVisibility(View.GONE);
                        cover.getBackground().setAlpha(0);
                        Log.i(TAG, "onFinish: 音频抽取结束！" + output);
                        File out = new File(output);
                        if (out.exists() && out.length() > 0) {
                            Log.i(TAG, "onFinish: 抽取的音频长度 " + out.length());
                            // Stores the current timestamp in preferences under the file's name,
                            // for example under the key 5000.mp3.
                            PreferenceUtil.commitString(out.getName(), "" + TimeUtil.getCurrentTimeStamp());

                            // Cache.diyAudio and the url extra both carry the absolute path to
                            // DiyActivity.
                            Cache.diyAudio = out.getAbsolutePath();
                            Intent intent = new Intent(Main2Activity.this, DiyActivity.class);
                            intent.putExtra("url", out.getAbsolutePath());
                            startActivity(intent);
                        } else {
                            Toast.makeText(Main2Activity.this, "抽取视频失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        // Progress is only logged, and the spinner shows no percentage.
                        Log.i(TAG, "onProgress: " + progress + "/" + progressTime);
                    }

                    @Override
                    public void onCancel() {
                        // A cancel hides the spinner and cover without showing a toast or checking
                        // the output.
                        pro.setVisibility(View.GONE);
                        cover.getBackground().setAlpha(0);
                    }

                    // Clears the spinner and cover and shows the failure toast; any partial output
                    // file is left in place.
                    @Override
                    public void onError(String message) {
                        pro.setVisibility(View.GONE);
                        Log.e(TAG, "cut Error: " + message);
                        cover.getBackground().setAlpha(0);
                        Toast.makeText(Main2Activity.this, "抽取视频失败！", Toast.LENGTH_LONG).show();

                    }
                });
    }


    /**
     * Serves fragments in the order they were added; initPager adds all of them before setAdapter,
     * since getCount reads the list size.
     */
    public class MainActivityViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MainActivityViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // List.get throws IndexOutOfBoundsException for a position outside 0 to size-1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment f) {
            fragments.add(f);
        }
    }

    /**
     * Nested callback interface with show and hide hooks.
     */
    public interface PopCallback {
        void show();

        void hide();
    }
}
