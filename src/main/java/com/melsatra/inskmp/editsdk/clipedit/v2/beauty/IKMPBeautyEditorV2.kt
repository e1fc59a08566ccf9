/*
 * Contract for a clip's beauty filter: a support check that returns a WorkSupportTypeEnum instead
 * of a boolean, and a setter for BytedBeautyParams.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.beauty

import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPBeautyEditorV2 {

    /**
     * @brief 支持美化
     */
    fun supportBeautyFilter(): WorkSupportTypeEnum

    /**
     * @brief 设置字节跳动美化参数
     */
    fun setBytedBeautyParams(bytedBeautyParams: BytedBeautyParams)
}
