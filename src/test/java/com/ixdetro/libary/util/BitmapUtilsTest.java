/*
 * Checks that BitmapUtils decodes a real PNG from a plain file stream and returns null for a
 * rotated image whose file does not exist. Robolectric's decoder is set to reject invalid data, as
 * a device does.
 */
package com.ixdetro.libary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.ixdetro.libary.model.ImageFile;
import com.ixdetro.ring.AppTestRunner;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The library's image decoding, on the inputs a device gives it. */
@RunWith(AppTestRunner.class)
public class BitmapUtilsTest {
    @Test
    public void aPlainFileStreamDecodesAndAMissingRotatedImageIsNull() throws Exception {
        // as a device's decoder: no image data, no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try (FileInputStream in = new FileInputStream("src/main/res/drawable/cd.png")) {
            // Bounds of Integer.MAX_VALUE give no reason to shrink, so the test expects the file's
            // full 48-pixel width.
            Bitmap b = BitmapUtils.decodeSampledBitmapFromInputStream(in, Integer.MAX_VALUE, Integer.MAX_VALUE, null);
            assertEquals(48, b.getWidth());
        }
        ImageFile gone = new ImageFile(new File("target/gone.jpg"));
        // An orientation of 90 takes the call down the rotating path, which must still give null
        // for a missing file.
        gone.setOrientation(90);
        assertNull(BitmapUtils.getBitmapByImageFile(RuntimeEnvironment.getApplication(), gone, 100, 100, true));
    }
}
