/*
 * Checks that both ways the library adds an image to the media store, DataBaseUtils.createContent
 * and ImageFile.insertInDb, write DATE_ADDED in seconds. It does this by reading the inserts that
 * Robolectric's content resolver recorded.
 */
package com.ixdetro.libary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.MediaStore;

import com.ixdetro.libary.model.ImageFile;
import com.ixdetro.ring.AppTestRunner;
import com.ixdetro.ring.OlderHost;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** What the library writes into the media store's images table. */
@RunWith(AppTestRunner.class)
public class DataBaseUtilsTest {
    @Test
    public void aNewImageIsDatedInSeconds() {
        OlderHost.device();
        Application app = RuntimeEnvironment.getApplication();
        // Seconds before the inserts. Each row's DATE_ADDED must lie between this and the seconds
        // after, so a value in milliseconds, about a thousand times larger, fails.
        long before = System.currentTimeMillis() / 1000;
        File image = new File("src/main/res/drawable/cd.png");
        DataBaseUtils.createContent(app, image);
        new ImageFile(image).insertInDb(app);
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
        // One insert per call above. Any other count means a route wrote more or fewer rows.
        assertEquals(2, rows.size());
        for (ShadowContentResolver.InsertStatement row : rows) {
            long added = row.getContentValues().getAsLong(MediaStore.Images.Media.DATE_ADDED);
            assertTrue(added >= before && added <= System.currentTimeMillis() / 1000);
        }
    }
}
