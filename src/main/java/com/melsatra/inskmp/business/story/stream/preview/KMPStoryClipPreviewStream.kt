/*
 * Builds preview stream parameters for one story clip by delegating to a SimpleClipPreviewStream
 * and then adjusting what it returns. If invalidWork is set and the current clip's work reports
 * itself invalid, the parameters come instead from that work through a temporary edit module,
 * trimmed to the stored invalid duration. On the normal path the beauty settings are replaced by a
 * copy clamped to non-negative values. init passes the dependency to both the delegate and the
 * base class.
 */
package com.melsatra.inskmp.business.story.stream.preview

import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.module.KMPStoryClipEditModule
import com.melsatra.inskmp.business.story.module.StoryClipEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import kotlin.ranges.coerceAtLeast

class KMPStoryClipPreviewStream(
    private val isEnableLrv: Boolean? = null,
    private val isEnableMain: Boolean? = null,
    private val simpleClipPreviewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(isEnableLrv, isEnableMain),
) : BaseClipStream(), IClipPreviewStream {

    /**
     * Replacement work that is used only while clipEditMetaData's work is invalid; while this is
     * null, the normal path is always taken.
     */
    var invalidWork: IPairWorkV2? = null

    override fun init(dependency: IClipStreamDependency) {
        simpleClipPreviewStream.init(dependency)
        super.init(dependency)
    }

    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? {
        // A null clipEditMetaData or work makes this comparison null rather than false, so the
        // normal path is used.
        invalidWork?.let { invalidWork ->
            if (clipEditMetaData?.work?.isValid() == false) {
                return createInvalidWorkVideoParams(invalidWork)
            }
        }
        return simpleClipPreviewStream.toClipPreviewStream(isEnableLrv, isEnableMain)?.apply {
            // Only these five fields are copied into a fresh BytedBeautyParams, and each is
            // floored at zero: -0.3 becomes 0, and 0.5 stays 0.5.
            beautyParams = with(beautyParams) {
                BytedBeautyParams().also {
                    it.moPi = moPi.coerceAtLeast(0f)
                    it.whiteSkin = whiteSkin.coerceAtLeast(0f)
                    it.reshapeEye = reshapeEye.coerceAtLeast(0f)
                    it.reshapeFace = reshapeFace.coerceAtLeast(0f)
                    it.reshapeNose = reshapeNose.coerceAtLeast(0f)
                }
            }
        }
    }

    private fun createInvalidWorkVideoParams(invalidWork: IPairWorkV2): KMPClipStreamParams? {
        // Without metadata there is no bean to copy, so toClipPreviewStream returns null.
        val clipEditMetaData = clipEditMetaData ?: return null
        val tempData = BasicClipEditMetaData(
            recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
        ).also {
            it.init(clipEditMetaData.basicClipEditBean, invalidWork)
        }
        // The temporary module gets an empty story bean and is then reset to defaults, so the
        // invalid work previews without the clip's own story edits.
        val tempEditModule = KMPStoryClipEditModule(tempData).also {
            it.initAndVerifyClipEditModule(
                StoryClipEditModuleConfig(
                    KMPStoryClipEditBean(),
                    invalidWork
                )
            )
            it.resetToDefaultData()
        }
        val streamParams = tempEditModule.toClipPreviewStream()
        // Only KMPStoryClipEditModule carries this duration; any other metadata type gives 0.0,
        // which makes the trim zero-length.
        val invalidDuration = (clipEditMetaData as? KMPStoryClipEditModule)?.invalidDuration ?: 0.0
        streamParams?.trim = Section(0.0, invalidDuration)
        streamParams?.duration = invalidDuration
        return streamParams
    }
}
