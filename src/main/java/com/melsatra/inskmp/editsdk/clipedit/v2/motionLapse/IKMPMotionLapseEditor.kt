/*
 * Declares the motion-lapse editor contract: a support check and the stabilisation JSON path.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionLapse

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPMotionLapseEditor {
    /** 是否支持延时去抖 */
    fun supportMotionLapse(): WorkSupportTypeEnum

    /** 延时去抖使用的JSON路径 */
    var motionLapseJsonPath: String
}
