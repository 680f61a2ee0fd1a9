/*
 * Starts three DIY help screens directly by class name and checks their controls: 停止 on
 * FromPCActivity starts DiyActivity, back finishes FromOtherActivity, and VideoInputActivity shows
 * only its title.
 */
package com.ixdetro.ring.pages.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The screens no other screen starts (the host starts them by explicit intent). */
@RunWith(AppTestRunner.class)
public class FromPCActivityTest {
    @Test
    public void buttonsDoWhatTheirCodeSays() throws Exception {
        AppHost host = new AppHost(true);
        host.start(".pages.diy.FromPCActivity");
        host.tap("停止");
        String events = host.events();
        assertTrue(events, events.contains("-> started DiyActivity\n"));
        host.back();
        host.start(".pages.diy.FromOtherActivity");
        // The whole screen is compared, so any extra view fails the check.
        assertEquals("== FromOtherActivity\n(back)  其他APP上传手册\n", host.screen());
        host.tap("back");
        assertTrue(host.events().contains("-> finished FromOtherActivity\n"));
        host.start(".pages.diy.VideoInputActivity");
        assertEquals("== VideoInputActivity\n视频提取铃声\n", host.screen());
    }
}
