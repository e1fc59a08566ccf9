/*
 * Mutable crop state: original image rect, translation, rotation and scale, all zero or an empty
 * RectF by default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.utils.RectF

data class ImgCropEditInfo(
    /**
     * 初始画面的尺寸
     */
    var imgOriginalRect: RectF = RectF(),

    var translateX: Float = 0f,

    var translateY: Float = 0f,

    var rotate: Float = 0f,

    /**
     * 初始缩放 initScale 不包含在 [ImgCropEditInfo.scale] 中 (默认值为0)
     */
    var scale: Float = 0f,
)
