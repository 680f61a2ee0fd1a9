/*
 * Opens the Mine tab (我) through openMine, which can first place rings in the old generation's
 * folder so that its count shows. The tests follow the login state through Cache fields and
 * LoginEvent posts on EventBus. They check the download and old-ring counts after the fragment's
 * view is rebuilt, and the cache size and its cleaning. They also cover the share, customer QQ,
 * policy pages and feedback rows, the recommendation switch and the about page. Other test classes
 * reuse openMine as their starting point.
 */
package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.OldFile;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.pages.tel.LoginEvent;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServers;

/** The Mine tab (我) and what its rows open. */
@RunWith(AppTestRunner.class)
public class MineFragmentTest {
    /**
     * From the app's start: agrees to the permissions and opens the Mine tab. The older generation
     * saved these rings before, as it named them ("<name>.ring"), with the catalog's first rings' audio.
     */
    static AppHost openMine(String... oldRings) throws Exception {
        AppHost host = new AppHost(true);
        for (int i = 0; i < oldRings.length; i++) {
            // The i-th old name gets a copy of ring 100(i+1): with "晨曦" and "海浪", 1001.mp3 becomes
            // 晨曦.ring and 1002.mp3 becomes 海浪.ring.
            OldFile.getRingsDir().mkdirs();
            Files.copy(ReplacementServers.audioFile("http://api.example/audio/100" + (i + 1) + ".mp3").toPath(),
                    new File(OldFile.getRingsDir(), oldRings[i] + ".ring").toPath());
        }
        // The files are in place before startup, so the app finds them from launch.
        host.startAndAgree();
        host.tap("我");
        // Drains the startup events, so callers see only their own.
        host.events();
        return host;
    }

    @Test
    public void loggedOutRowsOpenTheSignInAndALoginShowsTheMaskedNumber() throws Exception {
        AppHost host = openMine();
        assertTrue(host.screen().contains("\n(icon)\n未登录\nVIP会员  正在优惠\n账号管理\n"));
        host.tap("未登录");
        host.back();
        host.tap("账号管理");
        host.back();
        // Logged out, both rows start the sign-in screen, and back finishes it.
        assertEquals("-> started Tel1Activity\n-> finished Tel1Activity\n-> started Tel1Activity\n-> finished Tel1Activity\n",
                host.events());

        // logged in as TelActivity keeps it, and its event
        Cache.isLogin = true;
        Cache.token = "token-of-the-sign-in";
        Cache.tel = "13812345678";
        // A sticky post is delivered even to a subscriber that registers after it; settle lets
        // delivery run.
        EventBus.getDefault().postSticky(new LoginEvent(0));
        host.settle();
        String screen = host.screen();
        // The number shows with its middle four digits masked as ****.
        assertTrue(screen, screen.contains("\n138****5678  开通VIP\nVIP会员  正在优惠\n账号管理\n"));
        host.tap("账号管理");
        host.back();
        host.tap("开通VIP");
        host.back();
        host.tap("正在优惠");
        host.back();
        assertEquals("-> started AccountActivity\n-> finished AccountActivity\n-> started VipActivity\n-> finished VipActivity\n"
                + "-> started VipActivity\n-> finished VipActivity\n", host.events());

        // and logged out again (AccountActivity)
        Cache.isLogin = false;
        // A plain post reaches the already-registered fragment, which turns back to the logged-out
        // look.
        EventBus.getDefault().post(new LoginEvent(1));
        assertTrue(host.screen().contains("\n(icon)\n未登录\nVIP会员  正在优惠\n"));
    }

    @Test
    public void countsFollowTheDownloadsAndTheOldRingsFolder() throws Exception {
        AppHost host = openMine("晨曦", "海浪");
        // the tab's view made again, as a pager does with a page it let go and takes back
        FragmentManager pages = ((FragmentActivity) host.top()).getSupportFragmentManager();
        Fragment mine = pages.getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get();
        // Detaching and attaching destroys and rebuilds the fragment's view, so the counts come
        // from the rebuilt view.
        pages.beginTransaction().detach(mine).commitNow();
        pages.beginTransaction().attach(mine).commitNow();
        host.settle();
        // No downloads yet, and the two .ring files placed by openMine.
        assertTrue(host.screen().contains("\n我的下载  0\n旧版铃声  2\n"));
        host.tap("首页");
        host.tap("春日来电");
        host.tap("下载");
        host.tap("我");
        // The download made on the home tab shows when the tab is shown again.
        assertTrue(host.screen().contains("\n我的下载  1\n旧版铃声  2\n"));
    }

    @Test
    public void cleanCacheShowsTheSizeThenEmptiesTheCaches() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 2048 bytes plus the 1024 below give 3072 bytes, which is 3.00KB at 1024 bytes per KB.
        Files.write(new File(app.getCacheDir(), "http").toPath(), new byte[2048]);
        Files.write(new File(app.getExternalCacheDir(), "images").toPath(), new byte[1024]);
        AppHost host = openMine();
        assertTrue(host.screen().contains("\n清除缓存  3.00KB\n"));
        host.tap("清除缓存");
        String screen = host.screen();
        // After cleaning, both cache directories are empty and the size reads 0.0Byte.
        assertTrue(screen, screen.contains("\n清除缓存  0.0Byte\n") && screen.endsWith("-- toast: 清除缓存成功！\n"));
        assertEquals(0, app.getCacheDir().list().length + app.getExternalCacheDir().list().length);
        // shown again, an empty cache hides its size
        host.tap("关于");
        host.back();
        // With nothing cached, the row shows no size when shown again.
        assertTrue(host.screen().contains("\n清除缓存\n"));
    }

    @Test
    public void shareCustomerQqPagesFeedbackAndTheRecommendationSwitch() throws Exception {
        AppHost host = openMine();
        host.tap("分享给好友");
        String events = host.events();
        assertTrue(events, events.contains("CHOOSER INTENT={android.intent.action.SEND type text/plain SUBJECT=铃音来了 "
                + "TEXT=http://landing.example/landing_page/ring/index.html}"));

        host.tap("客服QQ");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The QQ number is copied to the clipboard and echoed in a toast.
        assertEquals("100000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(host.screen().endsWith("-- toast: 客服QQ 100000001 已复制\n"));

        host.tap("隐私政策");
        // The policy pages open in WebActivity with a channel query parameter.
        assertTrue(host.screen().contains("web page http://app.example/privacy.html?channel="));
        host.back();
        host.tap("用户协议");
        assertTrue(host.screen().contains("web page http://app.example/user.html?channel="));
        host.back();
        host.events();
        host.tap("意见反馈");
        // The feedback row starts nothing that the host records.
        assertEquals("", host.events());

        host.tap("关闭个性化推荐");
        assertTrue(host.screen().contains("\n[x] 关闭个性化推荐\n"));
        // The switch is kept under the preference key sc_close.
        assertTrue(PreferenceUtil.getBoolean("sc_close", false));
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        AppHost host = openMine();
        host.tap("关于");
        // The whole about screen, including the version label 1.0.
        assertEquals("== AboutActivity\n(main_ib_left)  关于\n版本号：1.0\n意见反馈\n", host.screen());
    }
}
