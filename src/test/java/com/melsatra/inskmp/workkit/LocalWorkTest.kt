package com.melsatra.inskmp.workkit

import android.graphics.Bitmap
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.type.FileType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LocalWorkTest {

    @Test
    fun localPanoramaPhotoIsReadFromItsFile() {
        // The host's dependency answers zero, false or null to everything.
        INSKMPEditSDKMgr.init(Proxy.newProxyInstance(
            IINSEditDependency::class.java.classLoader, arrayOf(IINSEditDependency::class.java)
        ) { _, method, _ ->
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                java.lang.Double.TYPE -> 0.0
                java.lang.Float.TYPE -> 0f
                String::class.java -> System.getProperty("java.io.tmpdir")
                else -> null
            }
        } as IINSEditDependency)
        val file = File(createTempDirectory().toFile(), "IMG_20260101_120000_00_001.jpg")
        file.outputStream().use {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }

        val work = PairWorkFactory.createLocalWork(arrayOf(file.path))
        work.loadExtraData(null)

        assertTrue(work.isPhoto())
        assertEquals(400, work.getWidthOrigin())
        assertEquals(200, work.getHeightOrigin())
        assertEquals(FileType.VR360, work.getFileType())
    }

    private fun createTempDirectory() = kotlin.io.path.createTempDirectory("work")
}
