package com.ixdetro.ring;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.ixdetro.ring.base.Cache;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric as a device would, for the tests and the start (AppStart). The
 * manifest's Application is Robolectric's, made before a test; the host then starts an activity
 * (the manifest's launcher, or one named), follows the explicit intents the app starts inside
 * itself (the started activity becomes the screen, finish returns to the one below with its
 * result), creates the services the app starts, answers the system's permission prompts and its
 * page for changing system settings, and reports any other intent as text. After each action the
 * main looper runs until the app is quiet: no answer of the replacement servers or ffmpeg run
 * pending. screen() reads the top activity as text: its visible views, its dialogs and
 * popups, and the latest toast.
 */
public class AppHost {
    private static final Duration TICK = Duration.ofMillis(20);

    private final Application app = RuntimeEnvironment.getApplication();
    /** The app's activities, the screen first. */
    private final Deque<Running> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final StringBuilder events = new StringBuilder();
    private final boolean grant;
    private int toasts = ShadowToast.shownToastCount();
    private EditText typed;
    /** The intent last started for a result outside the app (a system picker), and its starter. */
    private ShadowActivity.IntentForResult outside;
    private Activity outsideFrom;

    /**
     * A device answers getRunningServices with an ArrayList (the app casts it to one); Robolectric
     * keeps another list type. robolectric.properties names the Device shadows for every test.
     */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    /**
     * A device answers getDuration before any data source with 0 (and an error in the log);
     * Robolectric's MediaPlayer fails.
     */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getDuration() {
            return getMediaInfo() == null ? 0 : super.getDuration();
        }

        /** start() before any data source: a device's player turns to its error state and reports it. */
        @Implementation
        @Override
        protected void start() {
            if (getMediaInfo() == null) {
                setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            }
            super.start();
        }
    }

    /**
     * A device reads a media file's length and tags; Robolectric's retriever knows only what a test
     * added, so this one reads the rest from the file (AppTestRunner.AudioDurations).
     */
    @Implements(MediaMetadataRetriever.class)
    public static class DeviceMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            String added = super.extractMetadata(keyCode);
            Object source = ReflectionHelpers.getField(this, "dataSource");
            return added != null || source == null ? added
                    : AppTestRunner.AudioDurations.metadata(ReflectionHelpers.getField(source, "dataSource"), keyCode);
        }
    }

    private static class Running {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Running(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * The device has its storage mounted and the media store of the code's era (LegacyMediaStore). grant: the user agrees to every
     * permission the manifest asks for (runtime permissions, changing system settings, drawing over
     * other apps), as a run where the system's prompts are answered yes.
     */
    public AppHost(boolean grant) throws Exception {
        this.grant = grant;
        // a new process of the app: no ring playing, no subscriber or event left from the last one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Cache.isPlaying = Cache.isNet = Cache.isPop = Cache.isFloat = false;
        Cache.audio = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        // as installed: changing system settings is allowed once WRITE_SETTINGS is granted
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        if (grant) {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            ShadowSettings.setCanDrawOverlays(true);
        }
        settle();
    }

    /**
     * Starts the manifest's launcher activity, or the named one (a full class name, or one
     * relative to the package such as ".pages.SearchActivity"), by explicit intent.
     */
    public void start(String activity) throws Exception {
        Intent intent = new Intent();
        if (activity == null || activity.isEmpty()) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            activity = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        }
        intent.setClassName(app, activity.startsWith(".") ? app.getPackageName() + activity : activity);
        launch(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        settle();
    }

    /** Starts the launcher activity and agrees to the permission notice (权限说明) it opens with, as a user does. */
    public void startAndAgree() throws Exception {
        start(null);
        tap("同意");
    }

    /**
     * Another app hands the app an intent (e.g. VIEW of a file): the system starts the activity
     * whose manifest intent-filter matches it.
     */
    public void open(Intent intent) throws Exception {
        String activity = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        launch(new Intent(intent).setClassName(app, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        settle();
    }

    /** The system answers the intent the app last started for a result outside itself (a picker). */
    public void answer(int resultCode, Intent data) throws Exception {
        shadowOf(outsideFrom).callOnActivityResult(outside.requestCode, resultCode, data);
        settle();
    }

    /** Taps the view that shows this text (or, failing that, has this id) as a finger would. */
    public void tap(String target) throws Exception {
        for (View v = find(target); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        settle();
    }

    /** The shown view that shows this text or has this id, as tap finds it. */
    public View view(String target) {
        return find(target);
    }

    /**
     * Types text into the field that shows target (its text, hint or id) or lies inside it, in
     * place of its text: one key at a time, as a keyboard does, each into the field that has the
     * focus then (the app may move it on).
     */
    public void type(String target, String text) throws Exception {
        View view = find(target);
        typed = (EditText) (view instanceof EditText ? view : first(view, EditText.class));
        typed.requestFocus();
        typed.setText("");
        for (char key : text.toCharArray()) {
            View focused = typed.getRootView().findFocus();
            typed = focused instanceof EditText ? (EditText) focused : typed;
            typed.append(String.valueOf(key));
        }
        settle();
    }

    /** Presses the keyboard's action key (search, done...) in the field typed into last. */
    public void enter() throws Exception {
        if (typed == null) {
            throw new NoSuchElementException("type into a field first");
        }
        int action = typed.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        typed.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle();
    }

    /** Presses back: a dialog or focusable popup on top takes it, else the activity. */
    public void back() throws Exception {
        List<View> windows = windows();
        View target = windows.get(0);
        for (int i = windows.size() - 1; i > 0; i--) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
            if (!isPopup(params) || (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                target = windows.get(i);
                break;
            }
        }
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Lets time pass on the device's clock, as a user who waits (delayed work runs). */
    public void waitMillis(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The app's running service of this type, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null ? null : type.cast(service.get());
    }

    /** What happened since the last call: activities started and finished, intents not followed. */
    public String events() {
        String text = events.toString();
        events.setLength(0);
        return text;
    }

    /** The screen as text: one line per text, a row's texts on one line, "(id)" for a button without text. */
    public String screen() {
        if (stack.isEmpty()) {
            return "(no activity: the app has closed)\n";
        }
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        List<View> windows = windows();
        for (View window : windows) {
            if (window != windows.get(0)) {
                out.append(isPopup((WindowManager.LayoutParams) window.getLayoutParams()) ? "-- popup\n" : "-- dialog\n");
            }
            lines(window, out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    /** The activity on the screen, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /**
     * Runs the main looper, with the clock, until the app has been quiet for a while: nothing due
     * on the looper, no OkHttp call running, no program (ffmpeg) running, nothing started or
     * finished. Gives up after 30 s.
     */
    public void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        // a screen's own clock (a Timer posting every 200 ms) keeps the looper busy for good: the
        // looper alone counts for 2 s after anything else was busy
        long worked = System.currentTimeMillis();
        for (int quiet = 0; quiet < 15 && System.currentTimeMillis() < end; ) {
            boolean working = ProcessHandle.current().children().findAny().isPresent()
                    || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
            boolean busy = working || !looper.isIdle() && System.currentTimeMillis() - worked < 2000;
            // the app's clock stands while a server or ffmpeg answers, so a slow machine plays no
            // further into a ring than a fast one
            if (working) {
                looper.idle();
            } else {
                looper.idleFor(TICK);
            }
            if (!stack.isEmpty()) {
                // a device draws each frame, and scrolling views (ViewPager) move on only then
                for (View window : windows()) {
                    window.draw(new Canvas());
                }
            }
            working |= followStarts();
            working |= endFinished();
            worked = working ? System.currentTimeMillis() : worked;
            quiet = busy || working ? 0 : quiet + 1;
            Thread.sleep(TICK.toMillis());
        }
    }

    private boolean followStarts() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult s : started) {
            ComponentName component = s.intent.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())
                    && app.getPackageManager().resolveActivity(s.intent, 0) != null) {
                launch(s.intent, s.requestCode);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) {
                answerPermissions(s.intent, s.requestCode);
            } else if (Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(s.intent.getAction())) {
                writeSettingsPage(s.intent, s.requestCode);
            } else {
                if (s.requestCode >= 0) {
                    outside = s;
                    outsideFrom = top();
                }
                events.append("-> not followed (outside the app): ").append(describe(s.intent)).append('\n');
            }
        }
        boolean any = !started.isEmpty();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; any = true) {
            String name = s.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), s).create();
                services.put(name, service);
            }
            service.withIntent(s).startCommand(0, 1);
        }
        return any;
    }

    /** The system's permission prompt: the user grants what the host granted and refuses the rest. */
    private void answerPermissions(Intent intent, int requestCode) {
        String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = app.checkSelfPermission(names[i]);
        }
        events.append("-> permission prompt ").append(Arrays.toString(names)).append(": ")
                .append(Arrays.stream(results).allMatch(r -> r == PackageManager.PERMISSION_GRANTED) ? "granted" : "refused").append('\n');
        top().onRequestPermissionsResult(requestCode, names, results);
    }

    /**
     * The system's page for changing system settings: the screen pauses, the user turns the grant
     * on (when the host grants) and goes back, and the screen gets its result then. Started in a
     * new task, the page's result is cancelled at once, as Android does, before the user acts.
     */
    private void writeSettingsPage(Intent intent, int requestCode) {
        Running screen = stack.peek();
        boolean newTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        if (newTask && requestCode >= 0) {
            shadowOf(screen.controller.get()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
        screen.controller.pause().stop();
        events.append("-> settings page ").append(describe(intent)).append(grant ? ": granted" : ": left off").append('\n');
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        }
        if (!screen.controller.get().isFinishing()) {
            screen.controller.restart();
            if (!newTask && requestCode >= 0) {
                shadowOf(screen.controller.get()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            }
            screen.controller.resume();
        }
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        Running below = stack.peek();
        if (below != null) {
            below.controller.pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(new Running(Robolectric.buildActivity(type, intent).setup(), requestCode));
        if (below != null) {
            below.controller.stop();
        }
        events.append("-> started ").append(type.getSimpleName()).append('\n');
    }

    /** Destroys finished activities; when the screen finished, the one below comes back with its result. */
    private boolean endFinished() {
        boolean any = false;
        for (Running running : new ArrayList<>(stack)) {
            Activity activity = running.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            any = true;
            boolean wasTop = running == stack.peek();
            stack.remove(running);
            if (wasTop) {
                running.controller.pause();
                Running below = stack.peek();
                if (below != null) {
                    below.controller.restart();
                    if (running.requestCode >= 0) {
                        ShadowActivity result = shadowOf(activity);
                        shadowOf(below.controller.get()).callOnActivityResult(running.requestCode,
                                result.getResultCode(), result.getResultIntent());
                    }
                    below.controller.resume();
                }
                running.controller.stop();
            }
            running.controller.destroy();
            events.append("-> finished ").append(activity.getClass().getSimpleName()).append('\n');
        }
        return any;
    }

    /** The top activity's windows, bottom first: its own, then its dialogs and popups. */
    private List<View> windows() {
        Activity activity = top();
        Object appToken = activity.getWindow().getAttributes().token;
        Object viewToken = activity.getWindow().getDecorView().getWindowToken();
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (View view : views) {
            Object token = ((WindowManager.LayoutParams) view.getLayoutParams()).token;
            if (view != windows.get(0) && view.getVisibility() == View.VISIBLE && (token == appToken || token == viewToken)) {
                windows.add(view);
            }
        }
        return windows;
    }

    private static boolean isPopup(WindowManager.LayoutParams params) {
        return params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    /** Shown and on the screen; Robolectric gives a WebView no size. */
    private static boolean shown(View view) {
        return view.isShown() && (view.getGlobalVisibleRect(new Rect()) || view instanceof WebView);
    }

    /** What a view shows as text, or null. */
    private static String text(View view) {
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            return "[" + (field.length() > 0 ? field.getText() : field.getHint() == null ? "" : field.getHint()) + "]";
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            return view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text : text;
        }
        if (view instanceof WebView) {
            return "web page " + ((WebView) view).getUrl();
        }
        if (!(view instanceof ViewGroup) && view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            return "(" + view.getResources().getResourceEntryName(view.getId()) + ")";
        }
        return null;
    }

    /** A row: a horizontal LinearLayout, or a list's item, or shown children side by side. */
    private static boolean isRow(ViewGroup group) {
        if (group.getParent() instanceof AdapterView
                || group instanceof LinearLayout && ((LinearLayout) group).getOrientation() == LinearLayout.HORIZONTAL) {
            return true;
        }
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shown(group.getChildAt(i))) {
                shown.add(group.getChildAt(i));
            }
        }
        for (int i = 1; i < shown.size(); i++) {
            if (shown.get(i).getTop() != shown.get(0).getTop() || shown.get(i).getLeft() <= shown.get(i - 1).getLeft()) {
                return false;
            }
        }
        return shown.size() > 1;
    }

    private static void lines(View view, StringBuilder out) {
        if (!shown(view)) {
            return;
        }
        String text = text(view);
        if (text != null) {
            out.append(text).append('\n');
        } else if (view instanceof ViewGroup && isRow((ViewGroup) view)) {
            List<String> row = new ArrayList<>();
            texts(view, row);
            if (!row.isEmpty()) {
                out.append(String.join("  ", row)).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lines(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void texts(View view, List<String> out) {
        String text = shown(view) ? text(view) : null;
        if (text != null) {
            out.add(text);
        } else if (view instanceof ViewGroup && shown(view)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The shown view whose text is target, else whose id is, else whose text holds it: in the
     * popups on top, then the topmost dialog or the activity, which takes the touches below it.
     * Failing those, a text that a scrolling view holds off the screen, scrolled up.
     */
    private View find(String target) {
        List<View> windows = windows();
        for (int pass = 0; pass < 3; pass++) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                View found = find(windows.get(i), target, pass);
                if (found != null) {
                    return found;
                }
                if (i == 0 || !isPopup((WindowManager.LayoutParams) windows.get(i).getLayoutParams())) {
                    break;
                }
            }
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            View away = scrolledAway(windows.get(i), target, false);
            if (away != null) {
                // Robolectric never ends a scroll bar's fade (its frames would go on for ever): the bar stays
                for (ViewParent parent = away.getParent(); parent instanceof View; parent = parent.getParent()) {
                    if (parent instanceof ScrollView) {
                        ((ScrollView) parent).setScrollbarFadingEnabled(false);
                    }
                }
                // a finger swipes the row up before it taps
                away.requestRectangleOnScreen(new Rect(0, 0, away.getWidth(), away.getHeight()), true);
                return away;
            }
        }
        throw new NoSuchElementException("nothing on the screen shows or is named \"" + target + "\"");
    }

    /** The text target in a row that a shown ScrollView holds off the screen. */
    private static View scrolledAway(View view, String target, boolean inScroll) {
        if (inScroll ? !view.isShown() : !shown(view)) {
            return null;
        }
        if (inScroll && view instanceof TextView && target.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scrolledAway(((ViewGroup) view).getChildAt(i), target, inScroll || view instanceof ScrollView);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String target, int pass) {
        if (!shown(view)) {
            return null;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
        if (view instanceof EditText && ((EditText) view).length() == 0 && ((EditText) view).getHint() != null) {
            text = ((EditText) view).getHint().toString();
        }
        boolean named = view.getId() != View.NO_ID && view.getId() > 0
                && target.equals(view.getResources().getResourceEntryName(view.getId()));
        if (pass == 0 && target.equals(text) || pass == 1 && named || pass == 2 && text != null && text.contains(target)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An intent as a line: action, data, type, component and extras (a wrapped intent described too). */
    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(intent.getAction() == null ? "" : intent.getAction());
        if (intent.getData() != null) {
            out.append(" ").append(intent.getData());
        }
        if (intent.getType() != null) {
            out.append(" type ").append(intent.getType());
        }
        if (intent.getComponent() != null) {
            out.append(" ").append(intent.getComponent().getClassName());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                out.append(" ").append(key.replace("android.intent.extra.", "")).append("=")
                        .append(value instanceof Intent ? "{" + describe((Intent) value) + "}"
                                : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return out.toString().trim();
    }
}
