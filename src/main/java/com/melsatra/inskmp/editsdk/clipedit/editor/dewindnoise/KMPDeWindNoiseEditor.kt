/*
 * Stores the AI wind-denoise switch on the clip dependency and derives its default from the work's
 * audio mode and file kind, and resetToDefaultData writes that default back.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.dewindnoise

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.type.FileType

class KMPDeWindNoiseEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPDeWindNoiseEditor {

    override fun getDeWindNoiseEnabledDefault(): Boolean {
        // In debug mode with the debug default flag set, the default is forced off before the work
        // is examined.
        if (INSKMPEditSDKMgr.isEnableDebug && INSKMPEditSDKMgr.getDependency().isEnableAIDenoiseWindModelDebugDefault()) {
            return false
        }
        // The default is on only when the audio mode equals 9 and the work is either a VR360 file
        // that is not bullet time or a virtual gimbal video. A missing dependency or work gives
        // false.
        return dependency?.work?.let { work ->
            (work.getAudioMode() == 9) && ((work.getFileType() == FileType.VR360 && !work.isBulletTime()) || work.isVirtualGimbalVideo())
        } ?: false
    }

    override fun setDeWindNoiseEnabled(enabled: Boolean) {
        dependency?.enableAiDenoiseWindModelValue = enabled
    }

    override fun getDeWindNoiseEnabled(): Boolean {
        return dependency?.enableAiDenoiseWindModelValue ?: false
    }

    override fun resetToDefaultData() {
        dependency?.enableAiDenoiseWindModelValue = getDeWindNoiseEnabledDefault()
    }
}
