/*
 * Checks that CloudParser.parseExtraAsset reports a failed parse with error code -9999 for a
 * pano_video media whose download info has an empty path list. A tail url set in the detail does
 * not prevent the failure.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.network.cloud.model.CloudDownloadInfo
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.network.cloud.model.CloudMediaDetail
import org.junit.Assert.assertEquals
import org.junit.Test

class CloudParserTest {

    @Test
    fun videoWithNoDownloadPathFailsWithMinus9999() {
        val parser = CloudParser(CloudMediaBaseInfo(mediaName = "VID_20260101_120000_00_001.insv", mediaType = "pano_video"), false)
        parser.detail = CloudMediaDetail(tailUrl = "https://cloud.example/tail")
        parser.downloadInfo = CloudDownloadInfo(paths = emptyList())
        val result = parser.parseExtraAsset()
        assertEquals(false, result.parseResult)
        assertEquals(-9999, result.errorCode)
    }
}
