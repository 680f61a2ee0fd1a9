package com.ixdetro.ring.pages.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import replacement.ReplacementServers;

/** The code screen: login with the code the sign-in server sent. */
@RunWith(AppTestRunner.class)
public class TelActivityTest {
    /** Logs in from the Mine tab as a user does: the number, then the code its SMS brought. */
    public static AppHost logIn(String tel) throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("我");
        host.tap("未登录");
        host.type("请输入手机号", tel);
        host.tap("获取验证码");
        host.type("et1", ReplacementServers.smsCode(tel));
        return host;
    }

    @Test
    public void theCodeLogsInAndTheNextLaunchReadsTheLoginBack() throws Exception {
        AppHost host = logIn("13800138000");
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("== Main2Activity\n138****8000  开通VIP\nVIP会员  正在优惠\n"));
        assertTrue(screen, screen.endsWith("-- toast: 登录成功！\n"));
        String token = Cache.token;
        assertFalse(token.isEmpty());
        // a new process starts with nothing in Cache; the application reads the preferences back
        Cache.isLogin = false;
        Cache.token = Cache.tel = Cache.id = "";
        Cache.isVip = 1;
        Cache.viptime = 1;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Cache.isLogin);
        assertEquals(token, Cache.token);
        assertEquals("13800138000", Cache.tel);
        assertEquals(0, Cache.isVip);
        assertEquals(0, Cache.viptime);
        assertFalse(Cache.id.isEmpty());
    }

    @Test
    public void aWrongCodeDoesNotLogInAndTheCodeIsAskedAgainAfterTheCountdown() throws Exception {
        AppHost host = new AppHost(true);
        host.start(".pages.tel.Tel1Activity");
        host.type("请输入手机号", "13700137000");
        host.tap("获取验证码");
        String code = ReplacementServers.smsCode("13700137000");
        host.type("et1", code.equals("0000") ? "1111" : "0000");
        assertTrue(host.screen().endsWith("-- toast: 登录失败！\n"));
        assertFalse(Cache.isLogin);
        host.tap("重新获取");
        // the label counts the seconds left; how far it has counted while the server answered
        // depends on the machine's speed
        String screen = host.screen();
        assertTrue(screen, screen.matches("(?s).*\n([1-5]?[0-9]|60)秒\n.*"));
        assertEquals(2, codesSent());
        host.tap("get");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.tap("重新获取");
        assertEquals(3, codesSent());
    }

    /** How many sms_code answers the screen has had (it only logs them). */
    private static long codesSent() {
        return ShadowLog.getLogsForTag("TelActivity").stream().filter(l -> l.msg.contains("\"sent\"")).count();
    }
}
