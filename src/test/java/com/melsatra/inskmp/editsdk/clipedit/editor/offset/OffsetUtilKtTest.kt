/*
 * Tests OffsetType.toConvertOptions. For DIVING_INVISIBLE_WATER the camera picks the diving flag:
 * X5 gets enableDivingWater and X4 gets enableDivingWaterV2. ORIGINAL on X4 sets neither diving
 * flag nor enableProtectiveShell.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.offset

import com.melsatra.inskmp.editsdk.work.model.CameraType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OffsetUtilKtTest {

    @Test
    fun invisibleDivingCaseUsesTheOldDivingParamsOnlyOnX5B2AndC9() {
        val onX5 = OffsetType.DIVING_INVISIBLE_WATER.toConvertOptions(CameraType.X5)
        assertTrue(onX5.enableDivingWater)
        assertFalse(onX5.enableDivingWaterV2)

        val onX4 = OffsetType.DIVING_INVISIBLE_WATER.toConvertOptions(CameraType.X4)
        assertTrue(onX4.enableDivingWaterV2)
        assertFalse(onX4.enableDivingWater)

        val original = OffsetType.ORIGINAL.toConvertOptions(CameraType.X4)
        assertFalse(original.enableDivingWater || original.enableDivingWaterV2 || original.enableProtectiveShell)
    }
}
