/*
 * Runs the base thumbnail setup on an image export task whose project stream has no clips, then
 * checks that the task comes out with its transform turned off.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import org.junit.Assert.assertFalse
import org.junit.Test

/** The thumbnail task of an export, set up from the project's stream params. */
class KMPExportThumbnailParamsHelperTest {

    @Test
    fun anImageProjectWithoutClipsGetsAThumbnailWithoutTransform() {
        val stream = KMPProjectStreamParams(emptyList())
        val model = KMPExportTaskModel(KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL, KMPExportTaskModel.ExportMethod.EXPORT,
            KMPExportScene.Image, stream, KMPExportTaskModel.OutputContentType.Image)
        // The helper writes into the task model it is given, so the result is read back from the
        // model afterwards.
        KMPExportThumbnailParamsHelper.applyBaseThumbnailParamsToTaskModel(model, KMPExportScene.Image, stream, null, FileType.VR360)
        // The model starts as an EXPORT_THUMBNAIL task of the Image scene, and only useTransform
        // is checked after the call.
        assertFalse(model.useTransform)
    }
}
