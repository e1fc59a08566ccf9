/*
 * Checks that a project stream with no clips does not qualify for the frame watermark at a 1920 x
 * 1080 size.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import org.junit.Assert.assertFalse
import org.junit.Test

/** Whether an export's size takes the frame watermark. */
class KMPExportWatermarkHelperTest {

    @Test
    fun aProjectWithoutClipsTakesNoFrameWatermark() {
        assertFalse(KMPExportWatermarkHelper.canApplyFrameWatermark(KMPProjectStreamParams(emptyList()), 1920, 1080))
    }
}
