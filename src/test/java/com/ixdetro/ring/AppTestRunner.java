package com.ixdetro.ring;

import android.media.MediaMetadataRetriever;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServers;

/**
 * RobolectricTestRunner for the app's tests. It starts the replacement servers (stubs/server) once
 * per JVM, before the first test, outside Robolectric's sandbox, and lets the sandbox share their
 * class, so tests read what they keep. Like a device, it creates the manifest's content providers
 * before Application.onCreate (Robolectric 4.18.1 has the switch but leaves it off). And since
 * Robolectric decodes no audio, MediaPlayer and MediaMetadataRetriever learn each audio file's real
 * duration (and tags) from ffprobe.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            ReplacementServers.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // a class, not its package: a sandbox is reused for an equal configuration, and equality
        // looks at the classes left out, not the packages
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(ReplacementServers.class).build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
        env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
        // each test a new process: FileProvider keeps the folders it shares once per process
        ((Map<?, ?>) ReflectionHelpers.getStaticField(sandbox.bootstrappedClass(FileProvider.class), "sCache")).clear();
        sandbox.bootstrappedClass(AudioDurations.class).getMethod("install").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * Loaded inside the sandbox: answers a MediaPlayer data source that is a server URL, a local
     * file or a descriptor of one with the duration ffprobe reads from the file behind it (none for
     * anything else); metadata() answers MediaMetadataRetriever (AppHost).
     */
    public static class AudioDurations {
        private static final Map<String, Integer> MILLIS = new ConcurrentHashMap<>();

        public static void install() {
            // a descriptor stands for the file it has open (Linux: /proc/self/fd)
            DataSource.setFileDescriptorTransform((fd, offset) -> {
                try {
                    return Files.readSymbolicLink(Path.of("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"))).toString();
                } catch (Exception e) {
                    return fd.toString();
                }
            });
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                String name = ReflectionHelpers.getField(source, "dataSource");
                File file = name.startsWith("http") ? ReplacementServers.audioFile(name)
                        : new File(name.startsWith("file:") ? URI.create(name).getPath() : name);
                Integer millis = file == null || !file.isFile() ? null : MILLIS.computeIfAbsent(file.getPath(), AudioDurations::probe);
                return millis == null ? null : new ShadowMediaPlayer.MediaInfo(millis, 0);
            });
        }

        /** A file's length in ms, title or artist as a device's retriever reads them; null if none. */
        public static String metadata(String path, int key) {
            if (!new File(path).isFile()) {
                return null;
            }
            if (key == MediaMetadataRetriever.METADATA_KEY_DURATION) {
                Integer millis = MILLIS.computeIfAbsent(path, AudioDurations::probe);
                return millis == null ? null : millis.toString();
            }
            String tag = key == MediaMetadataRetriever.METADATA_KEY_TITLE ? "title"
                    : key == MediaMetadataRetriever.METADATA_KEY_ARTIST ? "artist" : null;
            return tag == null ? null : ffprobe("format_tags=" + tag, path);
        }

        private static Integer probe(String path) {
            String seconds = ffprobe("format=duration", path);
            try {
                return seconds == null ? null : (int) Math.round(Double.parseDouble(seconds) * 1000);
            } catch (NumberFormatException e) {
                return null; // not audio ffprobe can read: MediaPlayer refuses it
            }
        }

        /** What ffprobe prints for these entries of the file; null if it fails or prints nothing. */
        private static String ffprobe(String entries, String path) {
            try {
                Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                        "-of", "csv=p=0", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
                String value = new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                return ffprobe.waitFor() != 0 || value.isEmpty() ? null : value;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
