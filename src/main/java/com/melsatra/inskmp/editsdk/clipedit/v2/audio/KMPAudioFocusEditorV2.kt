/*
 * Maps an on/off audio focus switch onto the clip's stored audio mode value. Support requires the
 * editor's work to be a VR360 video from camera type X3, X4, X5 or C9, not bullet time, with its
 * own audio mode 1 or 7. Switching on with support copies the work's mode into the clip. Switching
 * off, or lacking support, stores 0, and resetToDefault follows the same rule as switching on.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.audio

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class KMPAudioFocusEditorV2 : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPAudioFocusEditorV2 {

    // Audio modes 1 and 7 count as audio focus on, mode 0 turns it off
    override fun isAudioFocusOn(): Boolean {
        val dependency = dependency ?: return false
        return dependency.audioModeValue in arrayOf(1, 7)
    }

    fun resetToDefault() {
        val dependency = dependency ?: return
        dependency.audioModeValue = dependency.work.audioFocusModeDefault
    }

    private val IPairWorkV2.audioFocusModeDefault: Int
        get() {
            return if (supportAudioFocus()) {
                getAudioMode()
            } else {
                0
            }
        }

    override fun setAudioFocusOn(audioFocusOn: Boolean) {
        val dependency = dependency ?: return
        if (audioFocusOn && supportAudioFocus()) {
            // A work in mode 7 gives the clip 7, which isAudioFocusOn then reports as on.
            dependency.audioModeValue = dependency.work.getAudioMode()
        } else {
            dependency.audioModeValue = 0
        }
    }

    override fun supportAudioFocus(): Boolean {
        val work = work ?: return false
        return work.getFileType() == FileType.VR360
                && work.isVideo()
                && CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.X3, CameraType.X4, CameraType.X5, CameraType.C9)
                && !work.isBulletTime()
                && work.getAudioMode() in arrayOf(1, 7)
    }
}
