/*
 * Checks what WorkInnerUtils reads from camera file names: the creation time, the sub media type,
 * whether a name is a panorama format, and whether it is an LRV file.
 */
package com.melsatra.insta360.basemedia.model.work.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkInnerUtilsTest {

    @Test
    public void aWorkNameGivesItsCreationTimeAndMediaType() {
        // Built with Calendar in the default time zone, so the name's date and time are expected
        // to be read as local time, with the last field, 123, as the milliseconds.
        Calendar expected = Calendar.getInstance();
        expected.set(2024, Calendar.MARCH, 5, 14, 30, 15);
        expected.set(Calendar.MILLISECOND, 123);
        assertEquals(expected.getTimeInMillis(),
                WorkInnerUtils.parseFileNameForCreationTime("/DCIM/Camera01/VID_20240305_143015_00_123.insv"));
        // A name without its time field yields 0.
        assertEquals(0, WorkInnerUtils.parseFileNameForCreationTime("/DCIM/Camera01/VID_20240305_00_123.insv"));

        String pano = "IMG_20240305_143015_00_10_001.insp";
        assertEquals(AssetConstants.SubMediaType.PHOTO_PANO_MODE.getValue(), WorkInnerUtils.getSubMediaTypeByName(pano, false));
        assertTrue(WorkInnerUtils.isPanoramaFormat(pano));
        assertEquals(AssetConstants.SubMediaType.VIDEO_TIMELAPSE.getValue(),
                WorkInnerUtils.getSubMediaTypeByName("VID_20240305_143015_00_04_001.insv", false));
        // Short names fall back to the video flag.
        assertEquals(AssetConstants.SubMediaType.VIDEO_NORMAL.getValue(), WorkInnerUtils.getSubMediaTypeByName("clip.mp4", true));
        // The same short name is not taken as a panorama.
        assertFalse(WorkInnerUtils.isPanoramaFormat("clip.mp4"));
        // An LRV-prefixed name with the .lrv extension is recognised as LRV.
        assertTrue(WorkInnerUtils.isLrv("LRV_20240305_143015_01_001.lrv"));
    }
}
