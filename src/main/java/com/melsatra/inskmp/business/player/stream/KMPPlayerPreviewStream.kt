/*
 * Drives player previews by delegating the preview interface to a wrapped
 * `SimpleProjectPreviewStream` and initializing both that delegate and the base stream. It adds a
 * variant of the preview params that plays each clip in full.
 */
package com.melsatra.inskmp.business.player.stream

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IProjectPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleProjectPreviewStream

class KMPPlayerPreviewStream(
    private val simpleProjectPreviewStream: SimpleProjectPreviewStream = SimpleProjectPreviewStream()
) : BaseProjectStream(), IProjectPreviewStream by simpleProjectPreviewStream, IKMPPlayerPreviewStream {

    override fun init(editMetaData: IEditMetaData) {
        super.init(editMetaData)
        // 内部的 SimpleProjectPreviewStream 需要单独 init
        simpleProjectPreviewStream.init(editMetaData)
    }

    /**
     * Starts from a new preview result and opens each clip's trim to its full length: a clip of
     * duration 12.5 trimmed to 3..8 becomes 0..12.5. Clips with no clip stream or trim are
     * skipped, and a null duration gives an end of 0.0.
     */
    override fun toUnlimitedTrimPreviewProjectParams(): KMPProjectStreamParams {
        return toProjectPreviewStream().apply {
            nodeStreamParamsList.forEach {
                with(it.clipStreamParams) {
                    this?.trim?.start = 0.0
                    this?.trim?.end = this?.duration ?: 0.0
                }
            }
        }
    }
}
