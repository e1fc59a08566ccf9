/*
 * Carries read-only inputs for moving a crop by one image-rect edge: two lines, a moving and a
 * fixed point, and per-axis flags.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.utils.Line
import com.melsatra.inskmp.editsdk.utils.PointF

class ConstraintMoveByImgRectStruct(
    val trackLine: Line,//原线1
    val imgRectLine: Line,//原imgRect的四边之一(偏移后的)
    val pointToMove: PointF,//上述线段与imgRect的需要被移动的点
    val pointForConstraint: PointF,//上述线段与imgRect不需要被移动的点
    val moveX: Boolean,
    val moveY: Boolean,
)
