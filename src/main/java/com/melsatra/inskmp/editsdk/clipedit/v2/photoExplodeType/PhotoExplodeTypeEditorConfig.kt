package com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeTypeEditBean

/**
 * 分镜缩放类型编辑相关参数的打包
 */
data class PhotoExplodeTypeEditorConfig(
    val photoExplodeTypeEditBean: PhotoExplodeTypeEditBean
) : IEditorConfig
