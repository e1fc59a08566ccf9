package com.melsatra.inskmp.editsdk.nodeedit.multiview.config

import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPFixedWindowLayoutOperation
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The window layout a multi-view node's windows get from the screen ratio and layout operation. */
class KMPMultiViewCommonUtilTest {

    private fun assertRect(expected: RectInfo, actual: RectInfo) {
        assertEquals(expected.x, actual.x, 1e-5f)
        assertEquals(expected.y, actual.y, 1e-5f)
        assertEquals(expected.width, actual.width, 1e-5f)
        assertEquals(expected.height, actual.height, 1e-5f)
    }

    @Test
    fun windowsFollowTheLayoutTableOfTheScreenRatio() {
        val portrait = intArrayOf(1080, 1920)
        val fixed = MultiViewType.MULTI_VIEW_TYPE_FIXED
        // Picture-in-picture: a full-frame main window and a 3:4 sub window in the top-right corner.
        assertRect(RectInfo(0f, 0f, 1f, 1f), KMPMultiViewCommonUtil.getMainRectInfo(portrait, fixed, null))
        assertRect(RectInfo(0.62f, 0.015f, 0.36f, 0.27f), KMPMultiViewCommonUtil.getSubRectInfo(portrait, fixed, null).single())
        assertArrayEquals(intArrayOf(3, 4), KMPMultiViewCommonUtil.getSubRatio(portrait, fixed, null))
        // A vertical split gives each half 9:8.
        val split = MultiViewType.MULTI_VIEW_TYPE_SPLIT
        assertRect(RectInfo(0f, 0.5f, 1f, 0.5f), KMPMultiViewCommonUtil.getSubRectInfo(portrait, split, null).single())
        assertArrayEquals(intArrayOf(9, 8), KMPMultiViewCommonUtil.getMainRatio(portrait, split, null))
        // The car layout stacks two full-width halves too, so they are 9:8 as well.
        assertArrayEquals(intArrayOf(9, 8), KMPMultiViewCommonUtil.getSubRatio(portrait, MultiViewType.MULTI_VIEW_TYPE_CAR, null))
        // A ratio with no table of its own uses the type's default layout.
        assertArrayEquals(intArrayOf(1, 1), KMPMultiViewCommonUtil.getSubRatio(intArrayOf(4, 3), fixed, null))
        assertEquals(3, KMPMultiViewCommonUtil.getSubRectInfo(intArrayOf(4, 3), MultiViewType.MULTI_VIEW_TYPE_FOUR, null).size)
    }

    @Test
    fun aFixedLayoutOperationMovesAndScalesTheSubWindowInsideTheFrame() {
        val portrait = intArrayOf(9, 16)
        val fixed = MultiViewType.MULTI_VIEW_TYPE_FIXED
        // Scaling keeps the top-right corner: right edge 0.98, so x = 0.98 - 0.72.
        val scaled = KMPMultiViewCommonUtil.getSubRectInfo(portrait, fixed, KMPFixedWindowLayoutOperation(scaleFactor = 2f)).single()
        assertRect(RectInfo(0.26f, 0.015f, 0.72f, 0.54f), scaled)
        // Moved past the bottom, the window is pushed back up so it ends at the frame's edge.
        val moved = KMPMultiViewCommonUtil.getSubRectInfo(portrait, fixed, KMPFixedWindowLayoutOperation(offsetY = 0.9f)).single()
        assertRect(RectInfo(0.62f, 0.73f, 0.36f, 0.27f), moved)
        // The main window ignores the operation.
        assertRect(RectInfo(0f, 0f, 1f, 1f), KMPMultiViewCommonUtil.getMainRectInfo(portrait, fixed, KMPFixedWindowLayoutOperation(offsetY = 0.9f)))
    }
}
