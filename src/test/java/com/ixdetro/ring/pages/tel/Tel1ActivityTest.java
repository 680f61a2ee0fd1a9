/*
 * Opens the phone-number screen from the Mine tab and checks its validation and spacing through
 * the screen text AppHost prints, where brackets hold the contents of a text field. An empty
 * number and a ten-digit one each raise a toast and keep the screen; eleven digits open
 * TelActivity and leave a code for that number with ReplacementServers.
 */
package com.ixdetro.ring.pages.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import replacement.ReplacementServers;

/** The phone number screen: the number is spaced as it is typed and checked before a code is sent. */
@RunWith(AppTestRunner.class)
public class Tel1ActivityTest {
    @Test
    public void aFullNumberOpensTheCodeScreenAnEmptyOrShortOneAToast() throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("我");
        host.tap("未登录");
        host.tap("获取验证码");
        String screen = host.screen();
        assertTrue(screen, screen.endsWith("[请输入手机号]\n获取验证码\n-- toast: 请输入手机号!\n"));
        host.type("请输入手机号", "1360013600");
        host.tap("获取验证码");
        screen = host.screen();
        // Digits are grouped 3-4-4 with spaces as they are typed: 1360013600 shows as 136 0013
        // 600.
        assertTrue(screen, screen.endsWith("[136 0013 600]  (del)\n获取验证码\n-- toast: 请输入正确的手机号!\n"));
        host.type("et", "13600136000");
        screen = host.screen();
        assertTrue(screen, screen.contains("\n[136 0013 6000]  (del)\n"));
        // backspace, as a keyboard deletes, past both spaces
        EditText et = (EditText) host.view("et");
        // The text 136 0013 6000 has 13 characters, so eleven deletions leave 13 only when each
        // removes one character and the spacing never puts a removed space back.
        for (int i = 0; i < 11; i++) {
            et.getText().delete(et.length() - 1, et.length());
        }
        assertEquals("13", et.getText().toString());
        host.type("et", "13600136000");
        host.tap("获取验证码");
        screen = host.screen();
        // The code screen names the number without its spaces.
        assertTrue(screen, screen.startsWith("== TelActivity\n关闭\n输入验证码\n验证码已发送至手机号13600136000，请查收\n"));
        assertNotNull(ReplacementServers.smsCode("13600136000"));
    }
}
