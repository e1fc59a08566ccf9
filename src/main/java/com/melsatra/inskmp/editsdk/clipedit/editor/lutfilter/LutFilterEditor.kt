/*
 * Implements the LUT filter editor over an IFeatureEditDependency and writes the chosen filter
 * into its lutFilterValue. setLutFilter and supportLutFilter both require the work to be in log
 * mode. setLutFilter fetches the filter by name from the SDK manager's dependency, then stores it
 * under a change-notify trigger. suitableLutFilter maps the work's camera lens type code to a LUT
 * name and resolves that name through FilterKMPUtils.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.lutfilter

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.FilterKMPUtils
import com.melsatra.inskmp.foundation.log.LogUtil

class LutFilterEditor :
    BaseDefaultConfigClipEditor<IFeatureEditDependency>(),
    ILutFilterEditor {

    private val tag = "LutFilterEditor"

    companion object {
        /**
         * Trigger source passed to collectChangeNotify, so changes made by setLutFilter are
         * reported as coming from that call.
         */
        val TRIGGER_SOURCE_SET_LUT_FILTER: EditTriggerSource = EditTriggerSource.createInstance("setLutFilter")
    }

    override fun resetToDefaultData() {
        // Writes directly, with no log-mode check and no change-notify wrapper, and does nothing
        // when no dependency is set.
        this.dependency?.lutFilterValue = lutFilterDefault
    }

    override fun setLutFilter(name: String) {
        val dependency = this.dependency ?: return
        if (!dependency.work.isLog()) {
            LogUtil.e(tag, "setLutFilter: work is not in log mode")
            return
        }
        // The lookup happens before the notify block, so only the assignment runs inside it.
        val lutFilterByName = INSKMPEditSDKMgr.getDependency().getLutFilterByName(name)
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_LUT_FILTER) {
            dependency.lutFilterValue = lutFilterByName
        }
    }

    override val lutFilterDefault: LutFilter
        get() = LutFilterOriginal.getInstance()

    override val suitableLutFilter: LutFilter?
        get() {
            // A null work also leaves type null; several codes share one name, for example 33 and
            // 41 both give 577FishEye.
            val cameraLensType = work?.getCameraLensType()
            // Lens types without a dedicated LUT leave the value null
            var type: String? = null
            if (cameraLensType == null) {
            } else when (cameraLensType) {
                19 -> {
                    type = "OneXLut"
                }

                33, 41 -> {
                    type = "577FishEye"
                }

                34 -> {
                    type = "577WideAngle"
                }

                35, 58, 74, 75 -> {
                    type = "283WideAngle"
                }

                50 -> {
                    type = "GO2"
                }

                62, 70, 71 -> {
                    type = "283Pano"
                }

                126, 132 -> {
                    type = "IAC3_ILOG"
                }

                193 -> {
                    type = "C9"
                }

                242, 145, 144 -> {
                    type = "Z03_ILOG"
                }

                113 -> {
                    type = "X5"
                }
            }
            return FilterKMPUtils.getLutFilterFromValue(type)
        }

    override fun supportLutFilter(): WorkSupportTypeEnum? {
        // The checks run in order: missing dependency, then non-log work, then the dependency's
        // own basic-edit support.
        val dependency = this.dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        if (!dependency.work.isLog()) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
        return dependency.supportBasicEdit()
    }
}
