package com.melsatra.inskmp.editsdk.work.model

import org.junit.Assert.assertEquals
import org.junit.Test

class CameraTypeTest {

    @Test
    fun namesFromFilesResolveToTheirCamera() {
        assertEquals(CameraType.X4, CameraType.getForType("Insta360 X4"))
        assertEquals(CameraType.ONEX2, CameraType.getForType("Insta360 ONE X2"))
        assertEquals(CameraType.ONERS, CameraType.getForType("insta360 one rs"))
        assertEquals("Insta360 X4", CameraType.X4.mainType)
    }

    @Test
    fun unknownOrMissingNamesAreUnknown() {
        assertEquals(CameraType.UNKNOWN, CameraType.getForType("Some Other Cam"))
        assertEquals(CameraType.UNKNOWN, CameraType.getForType(null))
        assertEquals(CameraType.UNKNOWN, CameraType.getForType(""))
    }
}
