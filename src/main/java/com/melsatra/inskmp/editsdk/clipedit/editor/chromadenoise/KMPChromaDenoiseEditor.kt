/*
 * Reads and writes chroma denoise settings through the base editor's dependency, and derives a
 * default from the current work. While dependency is null, the getter returns null and the setter
 * does nothing. A reset first runs the base reset, then stores the derived default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.chromadenoise

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

class KMPChromaDenoiseEditor: BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPChromaDenoiseEditor {

    override val chromaDenoiseInfo: ChromaDenoiseInfo?
        get() = dependency?.chromaDenoiseInfoValue

    override val chromaDenoiseInfoDataDefault: ChromaDenoiseInfo?
        get() {
            val work = work ?: return null
            var isOpen = false
            // The default turns on only for GO3S footage that is super video, time-lapse, slow
            // motion, time shift or stabilized in camera.
            if (CameraType.getForType(work.getCameraType()) == CameraType.GO3S){
                if (work.isSuperVideo() ||
                    work.isTimeLapse() ||
                    work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE ||
                    work.isTimeShift() ||
                    work.isStabilizedInCamera()
                ){
                    isOpen = true
                }
            }
            return ChromaDenoiseInfo(isOpen, 800, 640)
        }

    override fun setChromaDenoiseInfo(chromaDenoiseInfo: ChromaDenoiseInfo) {
        dependency?.chromaDenoiseInfoValue = chromaDenoiseInfo
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // The no-argument ChromaDenoiseInfo() fallback applies only when work is null, because
        // otherwise the getter always returns a value.
        setChromaDenoiseInfo(chromaDenoiseInfoDataDefault?: ChromaDenoiseInfo())
    }

}
