/*
 * Stores a per-clip beauty face setting on the dependency. Support comes from the work's capture
 * beauty flag. The default is on only when the work has capture beauty mode on and also supports
 * it, and reset writes that default back. Reads fall back to a fresh InsBeautyFaceParams when no
 * dependency is attached.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.beautyface

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams

class KMPBeautyFaceModeEditor : BaseDefaultConfigClipEditor<IKMPBeautyFaceModeEditorDependency>(), IKMPBeautyFaceModeEditor {
    override fun resetToDefaultData() {
        setInsBeautyFaceType(getInsBeautyFaceParamsDefault())
    }

    override fun supportInsBeautyFace(): Boolean {
        val work = work ?: return false
        return work.isCaptureBeautySupport()
    }

    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams {
        val work = work
        return InsBeautyFaceParams(
            (work?.isCaptureBeautyModeOn() ?: false) && supportInsBeautyFace()
        )
    }

    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        dependency?.insBeautyFaceParamsValue = type
    }

    override fun getInsBeautyFaceParams(): InsBeautyFaceParams {
        return dependency?.insBeautyFaceParamsValue ?: InsBeautyFaceParams()
    }

    override fun getSupportInsBeautyFaceTypeList(): List<Int> {
        return arrayListOf(0, 1)
    }
}
