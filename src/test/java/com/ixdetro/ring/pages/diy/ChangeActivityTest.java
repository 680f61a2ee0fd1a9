/*
 * Tests the conversion screen reached by DIY, then 格式转换: choosing a source, choosing an output
 * format, converting, and moving on to cutting. Tones.make writes each source at a path with its
 * length in seconds and a title, and Tones.millis measures an output's length. The first test
 * converts a DIY ring to OPUS and follows it into the cut screen. The second checks the toasts
 * shown with no source or no converted file, and how the output name follows each format.
 */
package com.ixdetro.ring.pages.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixdetro.ring.AppHost;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.fuc_util.FileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Converting a ring to another format. */
@RunWith(AppTestRunner.class)
public class ChangeActivityTest {
    /**
     * The application context, used to find the DIY folder and the external files dir where the
     * sources are written.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private AppHost changeScreen() throws Exception {
        AppHost host = new AppHost(true);
        host.startAndAgree();
        host.tap("DIY");
        host.tap("格式转换");
        return host;
    }

    @Test
    public void convertsTheChosenRingAndOpensTheResultToCut() throws Exception {
        // The source sits in the DIY folder, so it is reached through 从我的DIY导入 below.
        Tones.make(new File(FileUtil.getDiyPath(app), "mine.wav"), 5, "我的铃声");
        AppHost host = changeScreen();
        host.tap("select");
        host.tap("从我的DIY导入");
        host.tap("我的铃声");
        host.tap("使用");
        host.back();
        host.tap("out");
        host.tap("OPUS");
        String screen = host.screen();
        // The output name keeps the source's base name and takes the chosen format's extension.
        assertTrue(screen, screen.contains("\n(select)  mine.wav\n(out)  mine.opus\n"));
        host.tap("开始转换");
        screen = host.screen();
        // A successful conversion moves on to DiyActivity with the success toast.
        assertTrue(screen, screen.startsWith("== DiyActivity\n") && screen.endsWith("-- toast: 格式转换成功，请在DIY列表中查看哦！\n"));
        File converted = new File(FileUtil.getDiyPath(app), "mine.opus");
        // A 5 s source must give about 5000 ms, within 60 ms.
        assertEquals(5000, Tones.millis(converted), 60);
        // the cut screen works on the converted file: its cut is named after it
        host.tap("完成");
        String[] names = new File(FileUtil.getDiyPath(app)).list();
        // A name of thirteen digits followed by mine.opus shows the cut came from the converted
        // file, not from mine.wav.
        assertTrue(String.join(" ", names), String.join(" ", names).matches(".*\\d{13}mine\\.opus.*"));
        host.tap("我的DIY");
        screen = host.screen();
        assertTrue(screen, screen.startsWith("== MyDiyActivity\n") && screen.contains("\n我的铃声  0分5秒\n"));
    }

    @Test
    public void outputTakesTheSourcesNameAndNeedsASource() throws Exception {
        // This source is in the external files dir, so the picker lists it directly, without the
        // DIY import.
        Tones.make(new File(app.getExternalFilesDir(""), "song.mp3"), 4, "下载的铃声");
        AppHost host = changeScreen();
        host.tap("开始转换");
        // With no source chosen, both buttons refuse, each with its own toast.
        assertTrue(host.screen().endsWith("-- toast: 请选择需要转换的文件！\n"));
        host.tap("去剪辑");
        assertTrue(host.screen().endsWith("-- toast: 请选择需要处理的文件！\n"));
        host.tap("select");
        host.tap("下载的铃声");
        host.tap("使用");
        // Each format in turn rewrites the output extension in lower case, ending on MP3, the
        // source's own type.
        for (String type : new String[]{"AAC", "WAV", "OPUS", "MP3"}) {
            host.tap("out");
            host.tap(type);
            String screen = host.screen();
            assertTrue(screen, screen.contains("\n(select)  song.mp3\n(out)  song." + type.toLowerCase() + "\n"));
        }
        host.tap("去剪辑");
        // A chosen source is not enough to cut: the conversion has to run first.
        assertTrue(host.screen().endsWith("-- toast: 请先对文件进行格式转换！！\n"));
    }
}
