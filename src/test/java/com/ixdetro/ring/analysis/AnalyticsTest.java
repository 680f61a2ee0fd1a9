package com.ixdetro.ring.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;
import com.ixdetro.ring.fragment.HotListFragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import replacement.ReplacementServers;

/** What the older generation reports to analytic.example, as its code builds it (on Wi-Fi, the public IP). */
@RunWith(AppTestRunner.class)
public class AnalyticsTest {
    @Test
    public void theFirstRunSendsTheUserAndANewVersionItsUpdate() throws Exception {
        int users = ReplacementServers.posted("/ring/android/user").size();
        int updates = ReplacementServers.posted("/ring/android/update").size();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the phone-state permission refused: the device id throws and the Wi-Fi MAC stands in
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        OlderHost.home();
        JSONObject user = new JSONObject(next("/ring/android/user", users));
        assertEquals("1.0", user.getString("version"));
        assertEquals("official", user.getString("channel"));
        assertEquals("Android", user.getString("platform"));
        assertEquals("2220*1080", user.getString("pix")); // the phone screen of robolectric.properties
        assertEquals("127.0.0.1", user.getString("ip"));
        assertTrue(user.getString("did").length() > 0);
        OlderHost.waitFor(() -> app.getSharedPreferences("libary_prefs", 0).getInt("USER_S", 0) == 1);

        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 2;
        installed.versionName = "1.1";
        OlderHost.home();
        JSONObject update = new JSONObject(next("/ring/android/update", updates));
        assertEquals("1.1", update.getString("version"));
        assertEquals("official", update.getString("channel"));
        assertEquals(user.getString("did"), update.getString("did"));
        assertEquals(users + 1, ReplacementServers.posted("/ring/android/user").size());
    }

    @Test
    public void pagesAndEventsAreSentWhenTheHomeIsLeft() throws Exception {
        int pages = ReplacementServers.posted("/ring/android/page").size();
        int events = ReplacementServers.posted("/ring/android/behavior").size();
        ActivityController<MainActivity> home = OlderHost.home();
        MainActivity main = home.get();
        main.findViewById(R.id.new_tv).performClick();
        main.findViewById(R.id.hot_tv).performClick();
        OlderHost.row(OlderHost.page(main, HotListFragment.class).getView().findViewById(R.id.rings_listview), 0)
                .findViewById(R.id.play).performClick();
        home.pause();

        // a process's records are in memory: ones left by earlier tests in this JVM may come first;
        // the pager's first selection of "hots" is recorded when its pages exist by then
        OlderHost.waitFor(() -> records("/ring/android/page", pages, "page", "page").matches(".*main hots (hots )?news hots "));
        OlderHost.waitFor(() -> records("/ring/android/behavior", events, "event", "event", "id", "page").endsWith("play:1003:hots "));
    }

    /** The fields of every record in the posts to path after the known ones, "a:b " each. */
    private static String records(String path, int known, String key, String... fields) {
        List<String> posted = ReplacementServers.posted(path);
        StringBuilder records = new StringBuilder();
        try {
            for (String post : posted.subList(known, posted.size())) {
                JSONArray sent = new JSONObject(post).getJSONArray(key);
                for (int i = 0; i < sent.length(); i++) {
                    for (String field : fields) records.append(sent.getJSONObject(i).getString(field)).append(':');
                    records.setCharAt(records.length() - 1, ' ');
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return records.toString();
    }

    /** The JSON of the post to path after the known ones, once it has arrived. */
    private static String next(String path, int known) {
        OlderHost.waitFor(() -> ReplacementServers.posted(path).size() > known);
        return ReplacementServers.posted(path).get(known);
    }
}
