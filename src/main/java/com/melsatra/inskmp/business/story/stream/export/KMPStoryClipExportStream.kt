/*
 * Builds the clip stream parameters used to export a story clip. It returns null when no clip edit
 * metadata is present or when the basic clip stream yields no parameters. Otherwise it turns off
 * single-frame denoise and swaps in new beauty parameters whose negative values are clamped to
 * zero, so -0.3 becomes 0 while 0.5 is kept.
 */
package com.melsatra.inskmp.business.story.stream.export

import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStoryClipExportStream : BaseClipStream(), IClipExportStream {

    private val tag = "KMPStoryClipExportStream"

    override fun toClipExportStream(): KMPClipStreamParams? {
        val metaData = clipEditMetaData ?: return null
        if (INSKMPEditSDKMgr.dependency.getEnablePrintStreamParams()) {
            LogUtil.i(tag, metaData.basicClipEditBean.toString())
        }
        return this.basicClipStream.toClipStream()?.apply {
            isSingleFrameDenoiseOn = false

            val beautyParams = beautyParams
            // Only moPi, whiteSkin, reshapeEye, reshapeFace and reshapeNose are carried over, and
            // any other field keeps whatever the new instance starts with.
            val newBeautyParams = BytedBeautyParams().also {
                // 不能为负
                it.moPi = beautyParams.moPi.coerceAtLeast(0F)
                it.whiteSkin = beautyParams.whiteSkin.coerceAtLeast(0F)
                it.reshapeEye = beautyParams.reshapeEye.coerceAtLeast(0F)
                it.reshapeFace = beautyParams.reshapeFace.coerceAtLeast(0F)
                it.reshapeNose = beautyParams.reshapeNose.coerceAtLeast(0F)
            }
            this.beautyParams = newBeautyParams
        }
    }
}
