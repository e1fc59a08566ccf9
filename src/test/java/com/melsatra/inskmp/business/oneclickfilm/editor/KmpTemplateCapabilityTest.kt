/*
 * Checks how a template capability mask reads as KmpTemplateCapability values, and checks hasAll
 * and hasAny over a mask.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class KmpTemplateCapabilityTest {

    @Test
    fun templateMaskReadsAsCapabilities() {
        // 5 or 32 is 37, and fromMask reads exactly PLANAR and CAMERA_MOVEMENT from it.
        assertEquals(setOf(KmpTemplateCapability.PLANAR, KmpTemplateCapability.CAMERA_MOVEMENT), KmpTemplateCapability.fromMask(5 or 32))
        assertTrue(KmpTemplateCapability.isCameraMovementTemplate(6))
        assertFalse(KmpTemplateCapability.isCameraMovementTemplate(null))
        // 6 counts as a camera-movement template but 3 does not, and null counts as none.
        assertFalse(KmpTemplateCapability.isCameraMovementTemplate(3))
    }

    @Test
    fun hasAllAndHasAnyOverTheMask() {
        assertTrue(TemplateCapabilityMask.hasAll(6, KmpTemplateCapability.PANO_TRANSITION, KmpTemplateCapability.CAMERA_MOVEMENT))
        assertFalse(TemplateCapabilityMask.hasAll(6, KmpTemplateCapability.PLANAR, KmpTemplateCapability.CAMERA_MOVEMENT))
        assertTrue(TemplateCapabilityMask.hasAny(8, KmpTemplateCapability.PLANAR, KmpTemplateCapability.MULTIVIEW))
        // hasAny with no capabilities listed is false.
        assertFalse(TemplateCapabilityMask.hasAny(8))
    }
}
