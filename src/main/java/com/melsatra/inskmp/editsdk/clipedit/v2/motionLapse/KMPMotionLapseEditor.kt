/*
 * Reports whether motion-lapse stabilisation applies to the current work, and keeps the JSON path
 * it uses on the dependency. Support needs every one of these: an MP4 or INSV file, wide-angle or
 * unstitched footage, a time-lapse recording, and one of five listed camera types.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionLapse

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4

class KMPMotionLapseEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPMotionLapseEditor {
    /** 是否支持延时去抖 */
    override fun supportMotionLapse(): WorkSupportTypeEnum {
        val work = this.work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        // Any single failed check rejects the work. For example, a time-lapse INSV from a listed
        // camera still fails if it is neither wide-angle nor unstitched.
        if ((!work.isMp4 && !work.isInsv
                    || !listOf(FileType.WIDE_ANGLE, FileType.UNPANORAMA).contains(work.getFileType())
                    || !work.isTimeLapse()
                    || !listOf(CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.GO3S, CameraType.TC4).contains(
                CameraType.getForType(work.getCameraType())
            ))
        ) { // 只支持指定机型的 mp4/insv 延时视频
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
        return WorkSupportTypeEnum.SUPPORTED
    }

    /** 延时去抖使用的JSON路径 */
    override var motionLapseJsonPath: String
        get() = dependency?.motionLapseJsonPathValue ?: ""
        set(value) {
            dependency?.motionLapseJsonPathValue = value
        }
}
