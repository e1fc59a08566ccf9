/*
 * Keeps the clip's de-purple flag in step with the other filters by computing it from the work and
 * the clip's filter values and writing it into dependency.dePurpleFilterValue. This runs on
 * resetToDefault and, once init has registered the observer, after cartoon, tilt-shift or
 * underwater colour restoration changes.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.depurple

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.VersionUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.foundation.log.LogUtil

@Deprecated("This interface is deprecated, use IKMPDePurpleFilterEditor instead")
class DePurpleFilterEditor : BaseDefaultConfigClipEditor<BasicClipEditMetaData>() {

    private val tag = "DePurpleFilterEditor"

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first entry of the trigger array is compared.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER.triggerSource
                || triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER.triggerSource
                || triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER.triggerSource
            ) {
                dependency?.dePurpleFilterValue = isDePurpleOn()
            }
        }
    }

    override fun init(dependency: BasicClipEditMetaData) {
        super.init(dependency)
        // Until init runs, no filter change reaches this editor.
        dependency.registerEditObserver(editObserver)
    }

    fun resetToDefault() {
        dependency?.dePurpleFilterValue = isDePurpleOn()
    }

    private fun isDePurpleOn(): Boolean {
        // A missing work or dependency yields false, and so does a cloud-priority work.
        val work = work ?: return false
        val dependency = dependency ?: return false
        if (work.isPriorityCloud()) {
            return false
        }

        val isLrv = work.isLrv()
        val isUnderWait =
            dependency.underWaterColorRestorationFilterValue == UnderWaterColorRestorationFilterOriginal
        val isCartoon = dependency.cartoonFilterValue
        val isTiltShift = dependency.tiltShiftFilterValue
        // Fringing counts as present when removePurpleFringing equals 2, or when the camera is X5
        // and its firmware compares below "1.0.0" (for example, an X5 on 0.9.8 counts even without
        // the asset flag).
        val withPhantamPurple = (work.assetInfo?.removePurpleFringing == 2)
        val isWithoutPhantamX5FW1 = CameraType.getForType(work.getCameraType()) == CameraType.X5
                && VersionUtils.compare(work.getFwVersion(), "1.0.0") < 0
        val havePhantamPurple = withPhantamPurple || isWithoutPhantamX5FW1

        // Every condition must hold: fringing is present, the file is not LRV, underwater
        // restoration is at UnderWaterColorRestorationFilterOriginal, and neither cartoon nor
        // tilt-shift is on. For example, turning cartoon on forces false.
        val isEnable = havePhantamPurple && !isLrv && isUnderWait && !isCartoon && !isTiltShift
        LogUtil.i(tag, "isDePurpleOn: $isEnable")
        return isEnable
    }
}
