/*
 * Implements color-plus by passing enable and intensity straight through to the dependency's
 * stored values. Without a dependency, reads return false and 0 and writes are dropped. Support
 * starts from the work's basic-edit support and is then narrowed by resolution checks. Reset
 * writes the defaults back through the same setters.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.work.v2.isNonVR3608kVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit

class KMPColorPlusEditor: BaseDefaultConfigClipEditor<IKMPColorPlusDependency>(),
    IKMPColorPlusEditor {

    override fun supportColorPlus(): WorkSupportTypeEnum {
        val dependency = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        val work = dependency.work
        val workSupportTypeEnum = dependency.supportBasicEdit
        // The work needs an editable resolution, and a work flagged isNonVR3608kVideo passes only
        // when isPriorityCloud is also true.
        val isResolutionSupport = work.isWorkResolutionSupportEdit()
            && (!work.isNonVR3608kVideo() || work.isPriorityCloud())

        // Only a basic-edit-supported work is further narrowed by resolution/performance
        return if (workSupportTypeEnum.isSupported()) {
            if (isResolutionSupport) WorkSupportTypeEnum.SUPPORTED
            else WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        } else {
            // A basic-edit result that is not supported is returned unchanged, so its reason wins
            // over the performance check.
            workSupportTypeEnum
        }
    }

    override fun resetToDefaultData() {
        colorPlusEnable = false
        // The default intensity of 0.3 differs from the 0 the getter reports when there is no
        // dependency.
        colorPlusIntensity = 0.3f
    }

    override var colorPlusEnable: Boolean
        get() = dependency?.colorPlusEnabledValue ?: false
        set(value) {
            dependency?.colorPlusEnabledValue = value
        }


    override var colorPlusIntensity: Float
        get() = dependency?.colorPlusIntensityValue ?: 0f
        set(value) {
            dependency?.colorPlusIntensityValue = value
        }

}
