/*
 * Stores the ambisonics settings on the dependency. Without a dependency, reads return off and 0
 * channels, and writes are dropped. resetToDefaultData restores the preview channel count and the
 * enable default computed from the current work.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.audioambisonics

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.type.FileType

class KMPAudioAmbisonicsEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPAudioAmbisonicsEditor {

    override var audioAmbisonicsEnabled: Boolean
        get() = dependency?.audioAmbisonicsOnValue ?: false
        set(value) {
            dependency?.audioAmbisonicsOnValue = value
        }

    override val audioAmbisonicsEnabledDefault: Boolean
        get() {
            // When SDK debugging and the ambisonics debug switch are both on, the default is
            // forced off before the work is examined.
            if (INSKMPEditSDKMgr.isEnableDebug && INSKMPEditSDKMgr.dependency.isAudioAmbisonicsDebugOn())
                return false
            // 若支持双声道，默认自动开启
            val work = dependency?.work ?: return false
            // 只针对 360 和 单点设备
            return if (work.getAudioMode() == 10 &&
                (work.getFileType() == FileType.VR360 && !work.isBulletTime() || work.isVirtualGimbalVideo())
            ) true else false
        }

    override fun resetToDefaultData() {
        audioAmbisonicsChannelCount = audioAmbisonicsChannelCountDefault
        // The enable default is recomputed from the attached work on every read, so a reset
        // follows whatever work is attached at that moment.
        audioAmbisonicsEnabled = audioAmbisonicsEnabledDefault
    }

    override var audioAmbisonicsChannelCount: Int
        get() = dependency?.audioAmbisonicsChannelCountValue ?: 0
        set(value) {
            dependency?.audioAmbisonicsChannelCountValue = value
        }

    override val audioAmbisonicsChannelCountDefault: Int
        get() = IKMPAudioAmbisonicsEditor.AudioAmbisonicsChannelCountPreview

}
