package com.ixdetro.ring.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.fuc_util.PreferenceUtil;
import com.ixdetro.ring.pages.tel.TelActivityTest;
import com.ixdetro.ring.pages.vip.VipEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The Mine tab's VIP state: the server's answer (vip/view) replaces what the app kept. */
@RunWith(AppTestRunner.class)
public class MineFragmentVipTest {
    /** Test code only: the state a paid vip/view leaves, VIP for a day (vip_time in seconds). */
    public static void keepPaid() {
        Cache.isVip = 1;
        Cache.viptime = System.currentTimeMillis() / 1000 + 86400;
        PreferenceUtil.commitInt("isVip", Cache.isVip);
        PreferenceUtil.commitLong("viptime", Cache.viptime);
    }

    @Test
    public void theMineTabAsksTheServersVipStateAndAgainOnVipEvent() throws Exception {
        AppHost host = TelActivityTest.logIn("13100131000");
        keepPaid();
        // the next start: the Mine tab asks vip/view with the kept token
        host.startAndAgree();
        host.tap("我");
        assertTrue(host.screen(), host.screen().contains("\n131****1000  开通VIP\nVIP会员  正在优惠\n"));
        assertUnpaid();
        keepPaid();
        EventBus.getDefault().post(new VipEvent());
        host.settle();
        assertUnpaid();
    }

    /** Cache and the preferences the next launch reads hold the server's unpaid answer. */
    private static void assertUnpaid() {
        assertEquals(0, Cache.isVip + Cache.viptime);
        assertEquals(0, PreferenceUtil.getInt("isVip", 1) + PreferenceUtil.getLong("viptime", 1));
    }
}
