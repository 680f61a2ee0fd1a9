/*
 * Stand-in for the channel helper, not served here: reads the channel name stamped into the
 * installed package as its META-INF/channel entry; null when the package carries none (this
 * build stamps none).
 */
package com.leon.channel.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        File apk = new File(context.getPackageCodePath());
        if (!apk.isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/channel");
            if (entry == null) {
                return null;
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8))) {
                return in.readLine();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
