/*
 * Takes the base class's project parameters for a thumbnail and sets fitMode to 3 on the first
 * node's clip only.
 */
package com.melsatra.inskmp.business.story.stream.thumbnail

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams

class KMPStoryClipThumbnailStream : SimpleClipThumbnailStream() {

    override fun getProjectStreamParamsForThumbnail(
        thumbnailImageParamsInput: KMPThumbnailImageParams,
        treatImageAsVideo: Boolean,
    ): KMPProjectStreamParams {
        return super.getProjectStreamParamsForThumbnail(thumbnailImageParamsInput, treatImageAsVideo).also {
            // An empty node list or missing clip parameters leaves the result unchanged.
            it.nodeStreamParamsList.firstOrNull()?.clipStreamParams?.fitMode = 3
        }
    }
}
