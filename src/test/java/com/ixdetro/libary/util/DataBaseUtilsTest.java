package com.ixdetro.libary.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.MediaStore;

import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** What the library writes into the media store's images table. */
@RunWith(AppTestRunner.class)
public class DataBaseUtilsTest {
    @Test
    public void aNewImageIsDatedInSeconds() {
        OlderHost.device();
        Application app = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis() / 1000;
        DataBaseUtils.createContent(app, new File("src/main/res/drawable/cd.png"));
        long added = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsLong(MediaStore.Images.Media.DATE_ADDED);
        assertTrue(added >= before && added <= System.currentTimeMillis() / 1000);
    }
}
