package com.ixdetro.ring.pages.diy;

import com.ixdetro.ring.AppTestRunner;

import android.media.MediaMetadataRetriever;

import java.io.File;

/** Audio and video files for the DIY tests, made by ffmpeg as a download or a camera would leave them. */
public class Tones {
    /** A sine tone of the given length at file (its extension picks the format), tagged with title if given. */
    public static File make(File file, double seconds, String title) throws Exception {
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-metadata", "title=" + (title == null ? "" : title), file.getPath());
        return file;
    }

    /** Runs ffmpeg with these arguments (output last, its folder made first). */
    public static void ffmpeg(String... args) throws Exception {
        new File(args[args.length - 1]).getParentFile().mkdirs();
        String[] command = new String[args.length + 4];
        System.arraycopy(new String[]{"ffmpeg", "-v", "error", "-y"}, 0, command, 0, 4);
        System.arraycopy(args, 0, command, 4, args.length);
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed: " + String.join(" ", command));
        }
    }

    /** A file's length in ms, as ffprobe reads it. */
    public static int millis(File file) {
        return Integer.parseInt(AppTestRunner.AudioDurations.metadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION));
    }
}
