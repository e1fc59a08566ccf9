/*
 * Checks that RenderOptionDelegate builds a filter array for a photo whose preview block denoise
 * is on and whose two denoise data strings are both set. Only a non-null result is checked, with
 * the remaining arguments left null or at plain values.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import static org.junit.Assert.assertNotNull;

import com.melsatra.inskmp.FakeHostKt;
import com.melsatra.insta360.basemedia.ui.player.image.SimpleImageParams;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderOptionDelegateTest {

    @Test
    public void aPhotoWithPreviewBlockDenoiseOnGetsItsFilters() {
        // The work behind the photo is a fake with no methods mapped.
        SimpleImageParams photo = new SimpleImageParams(FakeHostKt.fakeWork(Map.of()));
        photo.setEnablePreviewBlockDenoise(true);
        photo.setPreviewBlockDenoiseData("block");
        photo.setSinglePreviewBlockDenoiseData("single");
        RenderOptionDelegate delegate = new RenderOptionDelegate(photo, null, null);

        assertNotNull(delegate.getFilterInfoArray(null, null, 1920, 1080, false, false, 0, true, 30));
    }
}
