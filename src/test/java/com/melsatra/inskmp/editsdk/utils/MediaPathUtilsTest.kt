package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.initEditSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** The 1 Mbps proxy a cloud analysis downloads is kept in its own folder under the data folder. */
class MediaPathUtilsTest {

    @Test
    fun theProxyFileLiesInsideTheProxyFolder() {
        val folder = kotlin.io.path.createTempDirectory("data").toFile()
        initEditSdk(folder.path)
        assertEquals(
            File(folder, "cloudAnalyseProxy/LRV_20231113_000708_01_029.lrv").path,
            MediaPathUtils.getCloud1mbpsLrvProxyFileLocalPath("VID_20231113_000708_00_029.insv"),
        )
    }
}
