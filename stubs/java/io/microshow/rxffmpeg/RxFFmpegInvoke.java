/*
 * Stand-in for RxFFmpeg, not served here: runs the machine's ffmpeg program with the given
 * arguments (the first, "ffmpeg", names the program) on a thread of its own, and reports start,
 * progress (from ffmpeg's "Duration:" and "time=" output), finish (exit 0) or error to the
 * subscriber on the main thread.
 */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final String TAG = "RxFFmpeg";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** true logs each command and ffmpeg's output. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Command runCommandRxJava(String[] commands) {
        return new Command(commands);
    }

    private static long millis(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }

    /** One ffmpeg run, started when subscribed to. */
    public class Command {
        private final String[] commands;

        Command(String[] commands) {
            this.commands = commands;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(subscriber::onStart);
            new Thread(() -> {
                if (debug) {
                    Log.d(TAG, "run: " + String.join(" ", commands));
                }
                try {
                    Process process = new ProcessBuilder(commands).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    long duration = 0;
                    String last = "";
                    StringBuilder line = new StringBuilder();
                    Reader out = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
                    int c;
                    // ffmpeg ends its progress lines with \r, other lines with \n
                    while ((c = out.read()) != -1 || line.length() > 0) {
                        if (c != -1 && c != '\r' && c != '\n') {
                            line.append((char) c);
                            continue;
                        }
                        String text = line.toString().trim();
                        line.setLength(0);
                        if (text.isEmpty()) {
                            continue;
                        }
                        last = text;
                        if (debug) {
                            Log.d(TAG, text);
                        }
                        Matcher m = DURATION.matcher(text);
                        if (m.find()) {
                            duration = millis(m);
                        }
                        m = TIME.matcher(text);
                        if (m.find()) {
                            long time = millis(m);
                            int progress = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                            main.post(() -> subscriber.onProgress(progress, time));
                        }
                    }
                    int exit = process.waitFor();
                    String message = last;
                    main.post(() -> {
                        if (exit == 0) {
                            subscriber.onFinish();
                        } else {
                            subscriber.onError(message);
                        }
                    });
                } catch (IOException | InterruptedException e) {
                    main.post(() -> subscriber.onError(e.toString()));
                }
            }).start();
        }
    }
}
