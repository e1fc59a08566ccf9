/*
 * Decides whether purple-fringe removal should apply to a clip and writes that decision into the
 * shared clip edit metadata. isDePurpleOn works out the answer from the work (cloud priority, LRV,
 * the asset's phone flag, camera type and firmware) and from the metadata's other filter values.
 * The observer registered in initObserver repeats this whenever the cartoon, tilt-shift or
 * underwater colour-restore field changes, and resetToDefault repeats it on demand.
 * setDePurpleState writes a value directly, and the next recompute replaces it.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.depurple

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.VersionUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.foundation.log.LogUtil

internal class KMPDePurpleFilterEditor :
    BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPDePurpleFilterEditor {

    companion object {
        private const val TAG = "DePurpleFilterEditor"
    }

    override fun initObserver() {
        super.initObserver()
        // Registration happens only if dependency is already set at this point; otherwise no
        // automatic recompute occurs.
        dependency?.registerEditObserver(editObserver)
    }

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first element of triggerSource is compared against the three filter fields.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER.triggerSource ||
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_TILT_SHIFT_FILTER.triggerSource ||
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER.triggerSource
            ) {
                dependency?.dePurpleFilterValue = isDePurpleOn()
            }
        }
    }

    fun resetToDefault() {
        dependency?.dePurpleFilterValue = isDePurpleOn()
    }

    /**
     * 当前是否使用去紫边功能
     */
    override fun isDePurpleOn(): Boolean {
        // Without a work or metadata the filter is reported as off.
        val work = work ?: return false
        val clipEditMetaData = dependency ?: return false

        // 云端优先的作品不启用去紫边
        if (work.isPriorityCloud()) {
            return false
        }

        val isLrv = work.isLrv()
        // isFilterEnable is true only when the colour-restoration value is the original one, and
        // it is required below.
        val isFilterEnable = clipEditMetaData.underWaterColorRestorationFilterValue == UnderWaterColorRestorationFilterOriginal // 原始状态，表示未启用水下色彩还原滤镜
        val cartoonFilterValue = clipEditMetaData.cartoonFilterValue
        val tiltShiftFilterValue = clipEditMetaData.tiltShiftFilterValue

        val isPhoneAbove2X = (work.assetInfo?.removePurpleFringing == 2)     // 手机带有去紫边功能
        val isOldX5 = (CameraType.getForType(work.getCameraType()) == CameraType.X5 &&
                VersionUtils.compare(work.getFwVersion(), "1.0.0") < 0)      // 是X5机型，且固件版本低于1.0.0

        // Example: phone flag 2, not LRV, colour restoration original, cartoon and tilt-shift off
        // gives true; turning cartoon on makes it false.
        val result = ((isPhoneAbove2X || isOldX5) && !isLrv
                && isFilterEnable && !cartoonFilterValue && !tiltShiftFilterValue)
        LogUtil.i(TAG, "isDePurpleOn: $result")
        return result
    }

    /**
     * 设置去去紫边的状态
     * @param state 启用状态
     */
    override fun setDePurpleState(state: Boolean) {
        dependency?.dePurpleFilterValue = state
    }

}
