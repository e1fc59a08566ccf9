/*
 * Sets the clip's LUT filter through the dependency's lutFilterValue, but only for works whose
 * isLog() is true, and suggests a filter from the camera lens type. Name lookups go through the
 * SDK manager's dependency. Each change by name is wrapped in collectChangeNotify, tagged with one
 * shared trigger source.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.FilterKMPUtils
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPLutFilterEditorV2 : BaseDefaultConfigClipEditor<IKMPLutFilterEditDependency>(), IKMPLutFilterEditorV2 {

    private val tag = "LutFilterEditor"

    /**
     * Writes the original filter directly, without collectChangeNotify, and does nothing while no
     * dependency is attached.
     */
    override fun resetToDefaultData() {
        dependency?.lutFilterValue = lutFilterDefault
    }

    override fun setLutFilter(name: String) {
        val dependency = (this.dependency ?: return)
        // Non-log works are rejected with an error log before any lookup, leaving the current
        // filter unchanged.
        if (!dependency.work.isLog()) {
            LogUtil.e(tag, "setLutFilter: work is not in log mode")
            return
        }

        // Whatever the manager returns for the name is assigned as is, inside the notify block.
        val filter = INSKMPEditSDKMgr.dependency.getLutFilterByName(name)
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_LUT_FILTER) {
            dependency.lutFilterValue = filter
        }
    }

    override val suitableLutFilter: LutFilter?
        get() {
            // Maps the camera lens type to the name of its LUT filter
            val value = when (work?.getCameraLensType()) {
                58, 74, 75 -> "283WideAngle"
                62, 70, 71 -> "283Pano"
                35 -> "283WideAngle"
                34 -> "577WideAngle"
                33, 41 -> "577FishEye"
                19 -> "OneXLut"
                113 -> "X5"
                126, 132 -> "IAC3_ILOG"
                144, 145, 242 -> "Z03_ILOG"
                50 -> "GO2"
                193 -> "C9"

                else -> null
            }
            // A lens type outside the table, or a missing work, passes null here.
            return FilterKMPUtils.getLutFilterFromValue(value)
        }

    override val lutFilterDefault: LutFilter
        get() = LutFilterOriginal.getInstance() as LutFilter

    /**
     * With no dependency the answer is UNSUPPORTED_FOR_PERFORMANCE; log works defer to
     * supportBasicEdit, and others are UNSUPPORTED_FOR_WORK.
     */
    override fun supportLutFilter(): WorkSupportTypeEnum {
        val editor = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        return if (editor.work.isLog()) {
            editor.supportBasicEdit
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    companion object {
        val TRIGGER_SOURCE_SET_LUT_FILTER = EditTriggerSource.createInstance("setLutFilter")
    }
}
