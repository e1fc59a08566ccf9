/*
 * A data holder with no logic: three read-only geometry properties set at construction.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.utils.Line
import com.melsatra.inskmp.editsdk.utils.PointF

class ConstraintImgRectToClipRectTargetImgCropEditInfoStruct(
    val cropRectPointToMove: PointF,//旋转到裁剪框线上的点
    val imgLine: Line,//选择的线
    val imgPointForCal: PointF,//选择线上不需要移动的一个点
)
