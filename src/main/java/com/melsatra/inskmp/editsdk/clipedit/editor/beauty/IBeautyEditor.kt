/*
 * Contract for applying beauty parameters and querying beauty filter support, implemented by
 * BeautyEditor.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.beauty

import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IBeautyEditor {

    /**
     * 美颜参数设置入口
     */
    fun setBytedBeautyParams(
        bytedBeautyParams: BytedBeautyParams
    )

    /**
     * 支持美颜滤镜
     */
    fun supportBeautyFilter(): WorkSupportTypeEnum

}
