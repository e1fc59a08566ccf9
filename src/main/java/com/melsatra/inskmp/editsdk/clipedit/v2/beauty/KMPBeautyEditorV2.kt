/*
 * Applies beauty parameters to a clip through its dependency and reports whether the clip can use
 * the beauty filter. Each parameter change runs inside collectChangeNotify under one shared
 * trigger source. It is dropped with an error log when the SDK-wide license check fails. Support
 * is refused when isNonVR3608kVideo holds and isPriorityCloud does not; otherwise the dependency's
 * basic edit support decides. Resetting clears the parameters by writing the none preset.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.beauty

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.isNonVR3608kVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPBeautyEditorV2 : BaseDefaultConfigClipEditor<IKMPBeautyDependency>(), IKMPBeautyEditorV2 {

    companion object {
        val TRIGGER_SOURCE_SET_BEAUTY_PARAMS = EditTriggerSource.createInstance("BeautyEditor.setBytedBeautyParams")
    }

    private val tag = "BeautyEditor"

    override fun setBytedBeautyParams(bytedBeautyParams: BytedBeautyParams) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_BEAUTY_PARAMS) {
            if (!INSKMPEditSDKMgr.dependency.getBytedLicenseResult()) {
                LogUtil.e(
                    tag,
                    "Set beauty params failed, byted license not granted."
                )
                // Leaves only the lambda, so the stored parameters stay unchanged.
                return@collectChangeNotify
            }
            dependency.beautyParamsValue = bytedBeautyParams
        }
    }

    override fun supportBeautyFilter(): WorkSupportTypeEnum {
        // Without a dependency the answer is UNSUPPORTED_FOR_PERFORMANCE, not a work-specific
        // reason.
        val dependency = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        val work = dependency.work
        if (work.isNonVR3608kVideo() && !work.isPriorityCloud()) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
        return dependency.supportBasicEdit
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        setBytedBeautyParams(BytedBeautyParams.noneParams)
    }

}
