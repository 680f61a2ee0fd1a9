/*
 * Checks two FileUtil behaviours under the app's Robolectric runner. Text written to internal and
 * to external storage must read back exactly, even when it is long and multibyte. Writing an ID3v1
 * tag must produce the song followed by a 128-byte tag, and must not leave the output file open.
 * Open files are found through the process's /proc/self/fd links, so that test needs a host that
 * provides them.
 */
package com.ixdetro.ring.fuc_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import com.ixdetro.ring.AppTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** FileUtil's text files, read back whole; the ID3v1 tagging, which lets its file go. */
@RunWith(AppTestRunner.class)
public class FileUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void multibyteTextLongerThanTheBufferReadsBackAsWritten() throws Exception {
        // 300 copies of four CJK characters give 1200 characters, which is 3600 bytes in UTF-8, so
        // any fixed-size read buffer splits characters across reads.
        String text = "铃声来了".repeat(300);
        String kept = new String(text.getBytes()); // as the default charset keeps it
        FileUtil.writeInternal(app, "a.txt", text);
        assertEquals(kept, FileUtil.readInternal(app, "a.txt"));
        // writeExternal and readExternal need the storage state reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.writeExternal(app, "a.txt", text);
        assertEquals(kept, FileUtil.readExternal(app, "a.txt"));
    }

    @Test
    public void taggingClosesTheFile() throws Exception {
        File song = new File(app.getCacheDir(), "song.mp3");
        Files.write(song.toPath(), new byte[400]);
        File tagged = new File(app.getCacheDir(), "tagged.mp3");
        FileUtil.StorageMusicFileWithID3V1Tag(song, tagged.getPath(), "春日来电", "林小雨", "铃声");
        // The 400 audio bytes are followed by the fixed 128-byte ID3v1 block.
        assertEquals(400 + 128, tagged.length());
        // Tags a file onto its own path, so the same file is read and written in one call.
        FileUtil.StorageMusicFileWithID3V1Tag(tagged, tagged.getPath(), "春日来电", "林小雨", "铃声");
        // The real path resolves links, so it compares equal to the targets that the fd links
        // show.
        Path real = tagged.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse("still open", fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(real);
                } catch (Exception gone) {
                    return false;
                }
            }));
        }
    }
}
