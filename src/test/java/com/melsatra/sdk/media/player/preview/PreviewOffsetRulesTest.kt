/*
 * Checks the preview offset rules: resolveDefaultPreviewOffsetType maps the camera's offset state
 * and detected type to an OffsetType. The build functions pass camera offsets through when no
 * accessory conversion applies.
 */
package com.melsatra.sdk.media.player.preview

import com.melsatra.graphicpath.render.source.AssetInfo
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.sdk.bridge.shared.preview.CameraPreviewOffsetData
import com.melsatra.sdk.media.api.common.OffsetType
import org.junit.Assert.assertEquals
import org.junit.Test

class PreviewOffsetRulesTest {
    @Test
    fun previewOffsetTypeFollowsTheCameraAccessoryState() {
        fun type(state: Int, detected: Int = OFFSET_DETECTED_UNKNOWN) =
            resolveDefaultPreviewOffsetType(CameraPreviewOffsetData(offsetState = state, offsetDetectedType = detected))
        assertEquals(OffsetType.ORIGINAL, type(OFFSET_STATE_COMMON))
        assertEquals(OffsetType.PROTECTOR_ADHERE, type(OFFSET_STATE_SPHERE_PROTECT))
        assertEquals(OffsetType.DIVING_WATER, type(OFFSET_STATE_DIVING_WATER))
        assertEquals(OffsetType.PROTECTOR_S, type(OFFSET_STATE_PROTECT_S))
        assertEquals(OffsetType.PROTECTOR_AS_AVERAGE, type(OFFSET_STATE_PROTECT_AUTO, OFFSET_DETECTED_AUTO_AS))
        // Auto protect without the AS detection falls back to ORIGINAL, as does an unlisted state
        // value such as 3.
        assertEquals(OffsetType.ORIGINAL, type(OFFSET_STATE_PROTECT_AUTO))
        assertEquals(OffsetType.ORIGINAL, type(3))
    }

    @Test
    fun withoutAnAccessoryConversionTheCameraOffsetsPassUnchanged() {
        val camera = CameraPreviewOffsetData("v1", "v2", "v3", "v6")
        // For WATERPROOF with an empty AssetInfo, the four camera strings go into OffsetData
        // unchanged and in order.
        assertEquals(OffsetData("v1", "v2", "v3", "v6"), buildPreviewOffsetData(AssetInfo(), camera, OffsetType.WATERPROOF))
        // With null as the first argument, the given fallback comes back unchanged.
        assertEquals("fallback", buildPreviewStabOffset(null, camera, OffsetType.PROTECTOR_A, "fallback"))
    }
}
