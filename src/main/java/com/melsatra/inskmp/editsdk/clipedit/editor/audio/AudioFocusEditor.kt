/*
 * Turns audio focus on or off by writing an audio mode value to a weakly held feature-edit
 * dependency, where modes 1 and 7 read as on and anything else as off. init must run before any
 * other member, because it sets both lateinit fields and a call made earlier throws. Turning focus
 * on copies the work's own audio mode instead of a fixed value, so focus stays on only when that
 * mode is 1 or 7. resetToDefault writes the same value the setter would write when enabling.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.audio

import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

@Deprecated("This interface is deprecated, use KMPAudioFocusEditorV2 instead")
class AudioFocusEditor : IAudioFocusEditor {

    private lateinit var featureEditDependencyRef: EditWeakRef<IFeatureEditDependency>
    private lateinit var work: IPairWorkV2

    fun init(featureEditDependency: IFeatureEditDependency) {
        featureEditDependencyRef = EditWeakRef(featureEditDependency)
        work = featureEditDependency.work
    }

    override var isAudioFocusOn: Boolean
        get() {
            // Once the dependency has been collected, the getter returns false and the setter and
            // resetToDefault do nothing.
            val featureEditDependency = featureEditDependencyRef.get() ?: return false
            return featureEditDependency.audioModeValue in arrayOf(1, 7)
        }
        set(isAudioFocusOn) {
            val featureEditDependency = featureEditDependencyRef.get() ?: return
            // Enabling a work that lacks support writes 0, so the getter then reads false.
            if (!isAudioFocusOn || !supportAudioFocus()) {
                featureEditDependency.audioModeValue = 0
            } else {
                featureEditDependency.audioModeValue = work.getAudioMode()
            }
        }

    fun resetToDefault() {
        val featureEditDependency = featureEditDependencyRef.get() ?: return
        // For a supported work the default is its own mode (1 or 7), otherwise 0.
        featureEditDependency.audioModeValue = getAudioFocusModeDefault(work)
    }

    private fun getAudioFocusModeDefault(work: IPairWorkV2): Int {
        return if (!supportAudioFocus()) 0 else work.getAudioMode()
    }

    override fun supportAudioFocus(): Boolean {
        // Requires a 360 video, not bullet time, from an X3, X4, X5 or C9 camera, with audio mode
        // 1 or 7.
        return work.getFileType() == FileType.VR360
                && work.isVideo()
                && CameraType.getForType(work.getCameraType()) in arrayOf(
            CameraType.X3,
            CameraType.X4,
            CameraType.X5,
            CameraType.C9,
        )
                && !work.isBulletTime()
                && work.getAudioMode() in arrayOf(1, 7)
    }

}
