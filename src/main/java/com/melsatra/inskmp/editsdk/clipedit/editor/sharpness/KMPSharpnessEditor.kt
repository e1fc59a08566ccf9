/*
 * Computes a default sharpness for the current work and stores the active sharpness on the clip's
 * edit metadata. The getter and setter go through dependency, so before a dependency is set, reads
 * return 0 and writes are dropped. resetToDefaultData copies the computed default into that
 * metadata.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.sharpness

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType

class KMPSharpnessEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPSharpnessEditor {

    companion object {
        private const val VIDEO_SHARPNESS_INTENSITY = 0.2777778f
    }

    override val sharpnessIntensityDefault: Float
        get() {
            // Without a work there is nothing to judge, so the default is 0.
            val work = work ?: return 0.0f
            val cameraType = CameraType.getForType(work.getCameraType())
            // 常规影像 锐化默认开启
            return when (cameraType) {
                // Only these three camera types can get a nonzero default. A photo that is both an
                // inner pure shot and raw falls back to 0, and a work that is neither video nor
                // photo also gets 0.
                CameraType.AKIKO, CameraType.DRONE, CameraType.ONEX -> {
                    return when {
                        work.isVideo() -> VIDEO_SHARPNESS_INTENSITY
                        work.isPhoto() -> {
                            when (work.getPureShotType()) {
                                AssetConstants.PureShotType.PURESHOT_INNER -> {
                                    when {
                                        work.isRaw() -> 0.0f
                                        else -> VIDEO_SHARPNESS_INTENSITY
                                    }
                                }
                                else -> VIDEO_SHARPNESS_INTENSITY
                            }
                        }
                        else -> 0.0f
                    }
                }
                else -> 0.0f
            }
        }

    override var sharpnessIntensity: Float
        get() = dependency?.sharpnessIntensityValue ?: 0.0f
        set(value) {
            dependency?.sharpnessIntensityValue = value
        }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        sharpnessIntensity = sharpnessIntensityDefault
    }
}
