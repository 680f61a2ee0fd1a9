// Stand-in for the maker's common SDK, not served here: the addresses of the online privacy and user-agreement pages.
package com.quarivik.commons;

import android.content.Context;
import android.net.Uri;

public class ArkTool {
    private static final String HOST = "http://app.example/";

    public static String getOnlinePrivacyUrl(Context context, String channel) {
        return page("privacy.html", channel);
    }

    public static String getOnlineUserUrl(Context context, String channel) {
        return page("user.html", channel);
    }

    private static String page(String name, String channel) {
        return HOST + name + "?channel=" + Uri.encode(channel == null ? "" : channel);
    }
}
