/*
 * Reports whether color adjustment is allowed for a work and keeps its parameters in the
 * dependency, not in this editor. Basic-edit support is checked before any performance limit.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.work.v2.isNonVR3608kVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit

class KMPAdjustColorEditor
    : BaseDefaultConfigClipEditor<IKMPAdjustColorDependency>(),
    IKMPAdjustColorEditor {

    override fun supportAdjustColor(): WorkSupportTypeEnum {
        val dependency = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        val work = dependency.work
        val supportBasicEdit = dependency.supportBasicEdit
        var isPerformanceSupport =
            work.isWorkResolutionSupportEdit() && (!work.isNonVR3608kVideo() || work.isPriorityCloud())
        // An unsupported basic-edit status is returned unchanged ahead of the performance check.
        // Example: with basic edit supported and the resolution supported, a work where
        // isNonVR3608kVideo is true and isPriorityCloud is false gives
        // UNSUPPORTED_FOR_PERFORMANCE.
        return when {
            (!supportBasicEdit.isSupported()) -> supportBasicEdit
            isPerformanceSupport -> WorkSupportTypeEnum.SUPPORTED
            else -> WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        }
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // This assignment goes through the setter, so it is dropped when no dependency is
        // attached.
        adjustColorParams = AdjustColorParams.getNoneParams()
    }

    // Without a dependency, the getter returns a newly constructed default AdjustColorParams
    // rather than the getNoneParams value.
    override var adjustColorParams: AdjustColorParams
        get() = dependency?.adjustColorParamsValue ?: AdjustColorParams()
        set(value) {
            dependency?.adjustColorParamsValue = value
        }
}
