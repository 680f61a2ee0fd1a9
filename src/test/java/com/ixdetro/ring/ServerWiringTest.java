/*
 * Fetches the replacement servers' replies with plain HttpURLConnection and checks that they
 * arrive and parse as the app expects. The catalog test chains its requests: the home reply's
 * first category supplies the URL of the next request, and a ring's download URL is then fetched.
 * The sign-in test asks for an SMS code, reads that code back from ReplacementServers, and tries a
 * login with a different code and then with the real one.
 */
package com.ixdetro.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixdetro.ring.model.Category;
import com.ixdetro.ring.model.Home;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.JsonResolve;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import replacement.ReplacementServers;

/** The app's requests reach the replacement servers by name, over http and trusted https. */
@RunWith(AppTestRunner.class)
public class ServerWiringTest {
    @Test
    public void olderCatalogRepliesParseWithJsonResolve() throws Exception {
        Home home = JsonResolve.getHome(new String(fetch("http://service.example", null), StandardCharsets.UTF_8));
        Category funny = home.getCategories().get(0);
        assertEquals("搞笑", funny.getName());
        assertEquals("1035", home.getNews().get(0).getFid());
        // The category URL already carries a query string, so the paging parameters are appended
        // with "&".
        ArrayList<Ring> hot = JsonResolve.getRings(new String(fetch(funny.getCateurl() + "&skip=0&limit=50", null), StandardCharsets.UTF_8));
        assertEquals(13, hot.size());

        hot = JsonResolve.getRings(new String(fetch("http://service.example/hot?skip=0&limit=50", null), StandardCharsets.UTF_8));
        assertEquals(50, hot.size());
        Ring top = hot.get(0);
        assertEquals("想你的夜", top.getName());
        assertEquals(5000, top.getDuring());
        // The downloaded body must be exactly as many bytes as the size the catalog gives for the
        // ring.
        assertEquals(top.getSize(), fetch(top.getDurl(), null).length);
    }

    @Test
    public void signInOverHttpsAcceptsOnlyTheCodeSent() throws Exception {
        String tel = "13800000000";
        // The reply is ignored; what matters is the code the server keeps for this tel.
        fetch("https://api.app.example/v1/sms_code", "tel=" + tel);
        String code = ReplacementServers.smsCode(tel);
        // A code that cannot match: "1111" when the sent code happens to be "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";
        // A non-zero "code" field marks a refused login.
        assertNotEquals(0, login(tel, wrong).getInt("code"));
        JSONObject ok = login(tel, code);
        assertEquals(0, ok.getInt("code"));
        assertEquals(0, ok.getJSONObject("res").getInt("vip"));
    }

    private static JSONObject login(String tel, String code) throws Exception {
        return new JSONObject(new String(fetch("https://api.app.example/v1/login", "tel=" + tel + "&code=" + code), StandardCharsets.UTF_8));
    }

    /**
     * With a form, setDoOutput turns the request into a URL-encoded POST; without one, it is a
     * GET. The whole body comes back as bytes, and an error status makes getInputStream throw an
     * IOException.
     */
    private static byte[] fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
