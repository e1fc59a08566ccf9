/*
 * Checks the gimbal file-name rules: which names count as gimbal files, videos or motion files,
 * and how the three-digit number is read.
 */
package com.melsatra.inskmp.workkit.datasource

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FmgFileNameUtilTest {

    @Test
    fun gimbalFilesAreRecognisedAndTheirNumberRead() {
        val temp = "Flow_VID_20250805_183146_04_007_temp.mp4"
        assertTrue(FmgFileNameUtil.isFmgFile(temp))
        assertTrue(FmgFileNameUtil.isFmgVideoFile("Flow_VID_20250805_183146_04_007.MOV"))
        assertTrue(FmgFileNameUtil.isFmgBin3File("Flow_IMG_20250805_183146_09_012.bin3"))
        // The number is the field after the mode: 007 gives 7, and 012 below gives 12.
        assertEquals(7, FmgFileNameUtil.parseFileNumber(temp))
        assertEquals(12, FmgFileNameUtil.parseFileNumber("Flow_IMG_20250805_183146_09_012.jpg"))
    }

    @Test
    fun otherNamesAreNotGimbalFiles() {
        // Mode 08 is not a supported capture mode; the .MOV name is only a video name, not a work.
        assertFalse(FmgFileNameUtil.isFmgFile("Flow_IMG_20250805_183146_08_001.jpg"))
        // The .MOV name passes isFmgVideoFile above yet fails isFmgFile.
        assertFalse(FmgFileNameUtil.isFmgFile("Flow_VID_20250805_183146_04_007.MOV"))
        assertFalse(FmgFileNameUtil.isFmgImageFile("IMG_20250805_183146_04_001.jpg"))
        // A name that is not a gimbal file reads as number 0.
        assertEquals(0, FmgFileNameUtil.parseFileNumber("Flow_VID_20250805_183146_04_007.MOV"))
    }
}
