/*
 * Works out the voice enhancement switch for one clip and keeps its live value in the dependency's
 * metadata field. The default is false when the debug flag pair is set. Otherwise it comes from
 * the work's audio mode, file type, bullet time flag and virtual gimbal flag. Resetting runs the
 * base reset first and then writes this computed default back through the setter.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.voiceenhancement

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.type.FileType

class KMPVoiceEnhancementEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPVoiceEnhancementEditor {

    override val voiceEnhancementEnabledDefault: Boolean
        get() {
            // 调试模式下，按调试配置强制默认关闭
            if (INSKMPEditSDKMgr.isEnableDebug && INSKMPEditSDKMgr.dependency.isEnableVoiceEnhanceModelDebugDefault()) {
                return false
            }
            // With no work loaded the default is false. For example, a VR360 clip with audio mode
            // 11 that is not bullet time gives true, while the same clip in bullet time gives
            // false.
            return work?.let { work ->
                // 音频模式为11，且为非子弹时间的全景视频或虚拟云台视频
                val supportAudio = work.getAudioMode() == 11
                // A virtual gimbal video passes this check whatever its file type or bullet time
                // flag, but it still needs the audio mode test above.
                val fovConstraint = (
                        work.getFileType() == FileType.VR360 && !work.isBulletTime()) || work.isVirtualGimbalVideo()
                supportAudio && fovConstraint
            } ?: false
        }

    /**
     * Without a dependency, reads return false and writes are dropped.
     */
    override var voiceEnhancementEnabled: Boolean
        get() = dependency?.enableVoiceEnhanceModelValue ?: false
        set(value) {
            dependency?.enableVoiceEnhanceModelValue = value
        }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // This runs after the base reset, so the switch ends at the computed default whatever the
        // base reset left there.
        voiceEnhancementEnabled = voiceEnhancementEnabledDefault
    }
}
