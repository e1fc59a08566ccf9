/*
 * Checks that MultiViewDelegate.multiViewStateChange reports a move into a multi-view clip only at
 * the time it happens. The file is VR360 and has one clip from 1000 to 2000 ms.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate

import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fake
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IMultiViewParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiViewDelegateTest {

    @Test
    fun enteringAMultiViewClipIsReportedOnce() {
        val params = fake(IMultiViewParams::class.java, mapOf(
            "getFileType" to FileType.VR360,
            "getMultiViewConfig" to fake(IMultiViewConfig::class.java),
            "getMultiViewClipList" to listOf(MultiViewClip(1, 1000.0, 2000.0))))
        val delegate = MultiViewDelegate()
        delegate.setMultiViewParams(params, fake(ICameraParams::class.java), null)

        // 500 is before the clip, so false; 1500 enters it, so true. 1600 is still inside and
        // nothing has changed, so false.
        assertEquals(listOf(false, true, false), listOf(500.0, 1500.0, 1600.0).map { delegate.multiViewStateChange(it) })
    }
}
