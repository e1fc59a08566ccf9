/*
 * Builds preview stream parameters for one clip from its edit metadata, putting preview-specific
 * settings over the basic clip stream. The result starts from basicClipStream.toClipStream().
 * Sharpness is then zeroed, block denoise turned off and the preview stitch type applied. The
 * isEnableLrv and isEnableMain flags are taken from the call arguments first, then from the
 * constructor values. If both are null, the flags keep whatever the basic stream set.
 */
package com.melsatra.inskmp.editsdk.stream.preview

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.foundation.log.LogUtil

class SimpleClipPreviewStream(
    private val isEnableLrv: Boolean? = null,
    private val isEnableMain: Boolean? = null,
) : BaseClipStream(), IClipPreviewStream {

    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? {
        // Without clip edit metadata there is nothing to preview, so null is returned before any
        // logging.
        val clipMetaData = clipEditMetaData ?: return null
        val stitchType = clipMetaData.stitchTypeForPreviewValue
        // The logged bean mirrors the overrides applied below, so the printed values match what
        // the preview uses.
        if (INSKMPEditSDKMgr.dependency.getEnablePrintStreamParams()) {
            LogUtil.i("SimpleClipPreviewStream", clipMetaData.basicClipEditBean.copy(
                blockDenoiseEnabled = false,
                colorPlusEnabled = clipMetaData.colorPlusEnabledValue,
                ltmFilterEnabled = clipMetaData.lTMFilterEnabledValue,
                sharpnessIntensity = 0f,
                stitchType = stitchType,
            ).toString())
        }
        // A null from the basic stream is returned as is, and none of the overrides are applied.
        val streamParams = basicClipStream.toClipStream()
        if (streamParams != null) {
            clipMetaData.let {
                streamParams.sharpnessIntensity = 0f
                // Call arguments take precedence over the values given at construction
                if (isEnableLrv != null) {
                    streamParams.isEnableLrv = isEnableLrv
                } else if (this@SimpleClipPreviewStream.isEnableLrv != null) {
                    streamParams.isEnableLrv = this@SimpleClipPreviewStream.isEnableLrv
                }
                if (isEnableMain != null) {
                    streamParams.isEnableMain = isEnableMain
                } else if (this@SimpleClipPreviewStream.isEnableMain != null) {
                    streamParams.isEnableMain = this@SimpleClipPreviewStream.isEnableMain
                }
                streamParams.stitchType = stitchType
                streamParams.blockDenoiseEnabled = false
            }
        }
        return streamParams
    }
}
