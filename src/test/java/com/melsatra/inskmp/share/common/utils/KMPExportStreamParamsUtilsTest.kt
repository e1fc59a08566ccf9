/*
 * Checks that a project stream with no clips reports no crop.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import org.junit.Assert.assertFalse
import org.junit.Test

class KMPExportStreamParamsUtilsTest {

    @Test
    fun aProjectWithoutClipsHasNoCrop() {
        assertFalse(KMPExportStreamParamsUtils.isApplyCrop(KMPProjectStreamParams(emptyList())))
    }
}
