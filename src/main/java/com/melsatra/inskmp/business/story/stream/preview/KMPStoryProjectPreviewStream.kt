/*
 * Produces project preview parameters by delegating to a SimpleProjectPreviewStream and then
 * setting every clip's rotation to zero. On Android it also turns number-plate blurring off. The
 * same adjustment applies whether the whole project or a single node is requested.
 */
package com.melsatra.inskmp.business.story.stream.preview

import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleProjectPreviewStream

class KMPStoryProjectPreviewStream @JvmOverloads constructor(
    private val simpleProjectPreviewStream: SimpleProjectPreviewStream = SimpleProjectPreviewStream(),
) : BaseProjectStream(), IProjectPreviewStream {

    override fun init(editMetaData: IEditMetaData) {
        simpleProjectPreviewStream.init(editMetaData)
        super.init(editMetaData)
    }

    override fun toProjectPreviewStream(): KMPProjectStreamParams {
        return simpleProjectPreviewStream.toProjectPreviewStream().apply {
            // Nodes without clip parameters are skipped.
            nodeStreamParamsList.forEach { nodeStreamParams ->
                nodeStreamParams.clipStreamParams?.apply {
                    rotateDegree = 0
                    if (isAndroid()) isNumberPlateBlurringOn = false
                }
            }
        }
    }

    override fun toNodePreviewStreamParamsAt(index: Int): KMPNodeStreamParams? {
        // A null node from the delegate passes through unchanged, because every write goes through
        // a safe call.
        return simpleProjectPreviewStream.toNodePreviewStreamParamsAt(index).apply {
            this?.clipStreamParams?.rotateDegree = 0
            if (isAndroid()) this?.clipStreamParams?.isNumberPlateBlurringOn = false
        }
    }
}
