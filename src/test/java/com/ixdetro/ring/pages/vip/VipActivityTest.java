/*
 * Walks from the Mine tab to VipActivity and checks the three price rows the server sends. Buying
 * while logged out goes through the number and code screens first, then comes back to the payment
 * popup. Neither payment succeeds here: WeChat only logs its signed order, and Alipay's PayTask
 * answers every order as cancelled, so Cache.isVip stays 0. The agreement link at the bottom of
 * the popup opens WebActivity.
 */
package com.ixdetro.ring.pages.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import replacement.ReplacementServers;

/** The VIP screen: the server's prices, login before buying, the two payments; nothing is paid. */
@RunWith(AppTestRunner.class)
public class VipActivityTest {
    @Test
    public void buyingAsksForALoginThenNeitherPaymentMakesTheUserVip() throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("我");
        host.tap("正在优惠");
        String screen = host.screen();
        assertEquals(screen, "== VipActivity\n关闭  开通VIP会员\n6元/月度会员  立即开通\n15元/季度会员  立即开通\n45元/年度会员  立即开通\n", screen);
        host.tap("15元/季度会员");
        ListView rows = host.top().findViewById(R.id.listview);
        int chosen = host.top().getColor(R.color.home_tab_selected);
        // The tapped row's price takes the tab-selected color; getChildAt counts from the first
        // visible row, which is the first row here.
        assertEquals(chosen, ((TextView) rows.getChildAt(1).findViewById(R.id.price)).getCurrentTextColor());
        host.tap("立即开通");
        host.type("请输入手机号", "13200132000");
        host.tap("获取验证码");
        host.type("et1", ReplacementServers.smsCode("13200132000"));
        host.tap("立即开通");
        screen = host.screen();
        // After the login the app returns to the payment popup, not the VIP screen, with WeChat
        // already chosen.
        assertTrue(screen, screen.endsWith("-- popup\n选择支付方式\n微信支付  已选\n支付宝支付\n立即支付\n《会员服务协议》\n-- toast: 登录成功！\n"));
        host.tap("立即支付");
        // no WeChat app on this device: the signed order goes to the WeChat SDK, and nothing shows
        assertTrue(ShadowLog.getLogsForTag("VipActivity").stream().anyMatch(l -> l.msg.startsWith("获取微信签名成功")));
        host.tap("支付宝支付");
        host.tap("立即支付");
        // Alipay's cancelled answer turns into the 支付失败 toast, and the user is still not VIP.
        assertTrue(host.screen().endsWith("支付宝支付  已选\n立即支付\n《会员服务协议》\n-- toast: 支付失败！\n"));
        assertEquals(0, Cache.isVip);
        host.tap("《会员服务协议》");
        screen = host.screen();
        assertEquals(screen, "== WebActivity\n(back)\nweb page https://static.sample-app.example/web_html/ring_service_protocol_vip.html\n", screen);
    }
}
