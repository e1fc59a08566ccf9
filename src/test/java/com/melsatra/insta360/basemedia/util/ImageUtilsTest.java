/*
 * Checks the output size of ImageUtils.scaleSquareImageToRatio under Robolectric's native graphics
 * mode, which gives each Bitmap real pixel storage.
 */
package com.melsatra.insta360.basemedia.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void theCentreIsCutAtTheTargetSize() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // A 200x100 source at ratio 1:1 is expected back as 100x100, square at the shorter side;
        // which pixels are kept is not checked.
        Bitmap result = ImageUtils.scaleSquareImageToRatio(1, 1, source);
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
    }
}
