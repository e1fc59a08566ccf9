package com.melsatra.inskmp.editsdk.clipedit.v2.mirror

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * 镜像编辑器
 */
interface IKMPMirrorEditor {
    /** 是否支持水平镜像 */
    fun supportHorizontalMirror(): WorkSupportTypeEnum
    /** 是否支持垂直镜像 */
    fun supportVerticalMirror(): WorkSupportTypeEnum

    /**
     * 水平镜像
     */
    var horizontalMirrorEnable: Boolean
    /**
     * 是否默认开启水平镜像
     */
    val horizontalMirrorEnableDefault: Boolean

    /**
     * 垂直镜像
     */
    var verticalMirrorEnable: Boolean
    /**
     * 是否默认开启垂直镜像
     */
    val verticalMirrorEnableDefault: Boolean
}
