/*
 * Declares color adjustment: a support status for the current work and read-write color
 * parameters, where isNoneParams tells whether no adjustment is set.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * 调色功能
 */
interface IKMPAdjustColorEditor {

    fun supportAdjustColor(): WorkSupportTypeEnum

    /**
     * 调色
     *
     * 配置调色参数，[AdjustColorParams]
     *
     * use [AdjustColorParams.isNoneParams] get is no colorAdjust
     */
    var adjustColorParams: AdjustColorParams

}
