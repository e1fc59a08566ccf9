/*
 * Decides floaty stick support from the work's file type, video flag and camera model, and keeps
 * the switch in the dependency's metadata. Switching it on also picks an offset type from the
 * supported accessories list. Every write through the setter clears the cooling shell flag. The
 * default is always false.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType

class KMPFloatyStickAccessoriesEditor :
    BaseDefaultConfigClipEditor<IKMPFloatyStickAccessoriesEditDependency>(),
    IFloatyStickAccessoriesEditor {

    override fun supportFloatyStick(): Boolean {
        val workV2 = work ?: return false
        // All three tests must hold. For example, an X5 VR360 photo gives false, and so does a
        // video from another camera.
        return listOf(FileType.VR360, FileType.SPECIAL_SELFIE).contains(workV2.getFileType())
                && workV2.isVideo()
                && arrayOf(CameraType.X5).contains(CameraType.getForType(workV2.getCameraType()))
    }

    override var isAccessoriesFloatyStickOn: Boolean
        get() = dependency?.floatyStickEnableValue ?: false
        set(value) {
            // With no dependency the whole write is dropped, including the cooling shell reset.
            val dependency = dependency ?: return
            // Only switching on changes the offset type; switching off leaves it as it was.
            if (value) {
                // Water pro wins over invisible water; for example, a list with both picks the
                // water pro offset. If neither is listed, the water shell offset is used even when
                // it is not in the list.
                val supportAccessoriesList = dependency.getSupportAccessoriesList()
                // 开启水上浮杆时更新offset
                dependency.offsetType =
                    if (supportAccessoriesList.contains(CameraAccessoriesType.DIVING_WATER_PRO)) {
                        CameraAccessoriesType.DIVING_WATER_PRO.offsetType
                    } else if (supportAccessoriesList.contains(CameraAccessoriesType.DIVING_INVISIBLE_WATER)) {
                        CameraAccessoriesType.DIVING_INVISIBLE_WATER.offsetType
                    } else {
                        CameraAccessoriesType.DIVING_WATER_SHELL.offsetType
                    }
            }
            dependency.floatyStickEnableValue = value
            // This runs on every write, on or off, so switching the stick off also clears the
            // cooling shell flag.
            dependency.coolingShellEnabledValue = false
        }

    override val floatyStickEnableDefault: Boolean
        get() {
            return false
        }
}
