/*
 * Builds playback params for a work from its context, an optional url quality type and a thumbnail
 * flag. EmptyStrategy delegates this to DefaultPlaybackParamsBuilder.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

interface IPlaybackParamsStrategy {
    fun buildPlaybackParams(
        work: IWorkV2,
        context: IWorkContext,
        type: WorkUrlQualityType?,
        thumbnail: Boolean,
    ): PlaybackParams
}
