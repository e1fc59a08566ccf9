/*
 * Checks that CameraType.getForType maps camera names from files to enum values in any case and
 * with spaces, as "one rs" to ONERS. An unrecognised name, null or an empty string gives UNKNOWN.
 */
package com.melsatra.inskmp.editsdk.work.model

import org.junit.Assert.assertEquals
import org.junit.Test

class CameraTypeTest {

    @Test
    fun namesFromFilesResolveToTheirCamera() {
        assertEquals(CameraType.X4, CameraType.getForType("X4"))
        assertEquals(CameraType.ONEX2, CameraType.getForType("ONE X2"))
        assertEquals(CameraType.ONERS, CameraType.getForType("one rs"))
    }

    @Test
    fun unknownOrMissingNamesAreUnknown() {
        assertEquals(CameraType.UNKNOWN, CameraType.getForType("Some Other Cam"))
        assertEquals(CameraType.UNKNOWN, CameraType.getForType(null))
        assertEquals(CameraType.UNKNOWN, CameraType.getForType(""))
    }
}
