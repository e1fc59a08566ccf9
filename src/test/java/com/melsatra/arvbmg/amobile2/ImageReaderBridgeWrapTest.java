/*
 * Checks that close releases the Surface made by createOutputSurface, by holding on to the first
 * output surface across close and then asserting it is no longer valid.
 */
package com.melsatra.arvbmg.amobile2;

import static org.junit.Assert.assertFalse;

import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageReaderBridgeWrapTest {

    @Test
    public void closeReleasesHighFpsOutputSurface() {
        ImageReaderBridgeWrap wrap = new ImageReaderBridgeWrap(640, 480, 4, 2, -1, -1, 5, 0, 0, 100, null, null);
        wrap.createOutputSurface();
        Surface surface = wrap.getOutputSurface()[0];
        wrap.close();
        assertFalse(surface.isValid());
    }
}
