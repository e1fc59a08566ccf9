/*
 * Decides, from the project's edit metadata list, whether camera or USB point marking should be
 * used by checking which of the camera, local, USB and USB-camera works each item's work carries.
 * Each check returns true at the first matching item and returns false when no dependency is set
 * or nothing matches.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.usb

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.getCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getLocalWork
import com.melsatra.inskmp.editsdk.work.v2.getUsbCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getUsbWork

class KMPUsbConnectEditor : BaseDefaultConfigProjectEditor<IEditMetaData>(), IKMPUsbConnectEditor {
    /**
     * 是否 "没有 Camera 作为打点来源"
     */
    override fun hasNoPriorWorkThanCamera(): Boolean {
        val deps = dependency ?: return false
        deps.editMetaDataListValue.forEach { data ->
            val work = data.work
            // An item matches only if it has camera work and none of local, USB or USB-camera
            // work, so camera plus USB work does not match.
            if (
                work.getCameraWork() != null &&
                // 只使用 "只支持 Camera 打点的模版"，其余模版如果有 USB 打点 或 本地文件进入的话，Camera 打点需要弃权
                work.getLocalWork() == null && work.getUsbWork() == null && work.getUsbCameraWork() == null
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 是否 "没有 USB 作为打点来源"
     */
    override fun hasNoPriorWorkThanUsb(): Boolean {
        val deps = dependency ?: return false
        // An item with USB or USB-camera work matches only if it has no local work, so USB plus
        // local work does not match.
        deps.editMetaDataListValue.forEach { data ->
            val work = data.work
            // 只使用 "只支持 USB 打点的模版"，其余模版如果有 本地文件进入的话，USB 、 USB Camera 打点需要弃权
            if ((work.getUsbWork() != null || work.getUsbCameraWork() != null) && work.getLocalWork() == null) {
                return true
            }
        }
        return false
    }
}
