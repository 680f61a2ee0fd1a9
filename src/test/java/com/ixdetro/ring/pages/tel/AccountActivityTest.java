/*
 * Logs in through TelActivityTest.logIn, which types the SMS code ReplacementServers holds for the
 * number, then works the account screen's change of number, logout and cancellation. A change of
 * number needs two codes in order: first the current number's, then the new number's after 获取验证码.
 * assertLoggedOut checks Cache and the stored preferences together, so a login value left in
 * either one fails the test.
 */
package com.ixdetro.ring.pages.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;

import replacement.ReplacementServers;

/** The account screen: change of phone number, logout and cancelling the account. */
@RunWith(AppTestRunner.class)
public class AccountActivityTest {
    @Test
    public void theNewNumberIsVerifiedAndKeptThenLogoutClearsTheLogin() throws Exception {
        AppHost host = TelActivityTest.logIn("13500135000");
        host.tap("账号管理");
        // The number is shown masked, with its middle four digits as asterisks: 13500135000
        // becomes 135****5000.
        assertTrue(host.screen(), host.screen().startsWith("== AccountActivity\n(back)  账号管理\n135****5000\n"));
        Activity account = host.top();
        host.tap("修改手机号");
        assertFalse(EventBus.getDefault().isRegistered(account));
        host.type("et1", ReplacementServers.smsCode("13500135000"));
        host.type("请输入手机号", "13400134000");
        host.tap("获取验证码");
        host.type("et1", ReplacementServers.smsCode("13400134000"));
        host.tap("同意");
        host.tap("我");
        assertTrue(host.screen(), host.screen().contains("\n134****4000  开通VIP\n"));
        // The new number must also be written to the preferences under tel, not only shown on the
        // Mine tab.
        assertEquals("13400134000", PreferenceUtil.getString("tel", ""));
        host.tap("账号管理");
        host.tap("退出登录");
        host.tap("确定");
        String screen = host.screen();
        assertTrue(screen, screen.startsWith("== Main2Activity\n(icon)\n未登录\nVIP会员  正在优惠\n"));
        assertLoggedOut();
    }

    @Test
    public void cancellingTheAccountAsksFirstThenClearsTheLogin() throws Exception {
        AppHost host = TelActivityTest.logIn("13300133000");
        // a change of number left at the new number's code keeps the current number
        host.tap("账号管理");
        host.tap("修改手机号");
        host.type("et1", ReplacementServers.smsCode("13300133000"));
        host.type("请输入手机号", "13100131000");
        host.tap("获取验证码");
        host.tap("关闭");
        host.tap("账号管理");
        assertTrue(host.screen(), host.screen().contains("\n133****3000\n"));
        host.tap("注销账号");
        // Cancelling the account asks first in a dialog, and 取消 there must leave the login
        // untouched in Cache.
        assertTrue(host.screen(), host.screen().endsWith("-- dialog\n确认注销用户吗\n取消  确定\n"));
        host.tap("取消");
        assertTrue(Cache.isLogin);
        host.tap("注销账号");
        host.tap("确定");
        assertTrue(host.screen(), host.screen().contains("\n未登录\n"));
        assertLoggedOut();
    }

    private static void assertLoggedOut() {
        // Each default is the opposite of a logged-out value (true, "?", 1), so a missing
        // preference key fails the check just as a wrong stored value does.
        assertFalse(Cache.isLogin || PreferenceUtil.getBoolean("isLogin", true));
        // Joining the four strings passes only when every one is empty; a null field would add the
        // text null and fail.
        assertEquals("", Cache.token + Cache.tel + PreferenceUtil.getString("token", "?") + PreferenceUtil.getString("tel", "?"));
        // Summed like the strings: since none of these counters is negative, a total of 0 means
        // each one is 0.
        assertEquals(0, Cache.isVip + Cache.viptime + PreferenceUtil.getInt("isVip", 1) + PreferenceUtil.getLong("viptime", 1));
    }
}
