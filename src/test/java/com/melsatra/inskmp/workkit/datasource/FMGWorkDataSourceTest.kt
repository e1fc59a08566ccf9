/*
 * Builds a gimbal folder tree in a temporary directory, with a gimbal capture and a plain camera
 * image in its temp folder and a motion file in bin3, then runs a search with a null argument.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.initEditSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The gimbal's works listed from its capture folder, each with its motion data file attached. */
@RunWith(RobolectricTestRunner::class)
class FMGWorkDataSourceTest {

    @Test
    fun gimbalCapturesAreListedWithTheirMotionData() {
        val root = kotlin.io.path.createTempDirectory("fmg").toFile()
        val temp = File(root, "temp").apply { mkdirs() }
        val bin3 = File(root, "bin3").apply { mkdirs() }
        val name = "Flow_IMG_20260707_120000_04_001_temp"
        File(temp, "$name.jpg").writeBytes(ByteArray(16))
        // This name lacks the Flow_ prefix, so the search must leave it out and list exactly one
        // work.
        File(temp, "IMG_20260707_120000_00_002.jpg").writeBytes(ByteArray(16))
        // It shares the capture's base name with a .bin3 extension; bin3Url must point at this
        // file.
        File(bin3, "$name.bin3").writeBytes(ByteArray(16))
        val gimbal = object : IFMGWorkDataSourceDependency {
            override fun getFmgTempFolder() = temp.path
            override fun getFmgFolder() = root.path
            override fun getFmgBin3Folder() = bin3.path
        }
        initEditSdk(work = mapOf("getIFMGWorkDataSourceDependency" to gimbal))

        val work = FMGWorkDataSource().search(null).workList.single()
        assertEquals("$name.jpg", work.name)
        assertTrue(work.isFmg)
        assertEquals(File(bin3, "$name.bin3").path, work.bin3Url)
    }
}
