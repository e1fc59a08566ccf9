/*
 * Geometry helpers for points, lines and rectangles: a RectF becomes four corners, then four edge
 * Lines, which feed the projection, intersection and point-in-polygon tests. Rotation and scaling
 * work in polar form about a centre, and less, lessOrEqual and equal share a 0.0005 tolerance.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun RectF.toPoints(): Array<PointF> {
    return arrayOf(
        PointF(left, top),
        PointF(right, top),
        PointF(right, bottom),
        PointF(left, bottom),
    )
}

/**
 * Needs at least four points, else elementAt throws; the first Line closes the loop from point 3
 * back to point 0, so with toPoints order the edges come out left, top, right, bottom.
 */
fun Array<PointF>.toLines(): Array<Line> {
    return arrayOf(
        Line(elementAt(3), elementAt(0)),
        Line(elementAt(0), elementAt(1)),
        Line(elementAt(1), elementAt(2)),
        Line(elementAt(2), elementAt(3)),
    )
}

fun PointF.rotate(center: PointF, radius: Float): PointF {
    // radius is added to the polar angle in radians, so rotating (2, 0) about (0, 0) by PI/2 gives
    // about (0, 2).
    val angle = atan2(y - center.y, x - center.x) + radius
    val r = calculateDistance(this, center)
    val x = center.x + cos(angle) * r
    val y = center.y + sin(angle) * r
    return PointF(x, y)
}

fun PointF.scale(center: PointF, scale: Float): PointF {
    val angle = atan2(y - center.y, x - center.x)
    val r = calculateDistance(this, center)
    val x = center.x + cos(angle) * r * scale
    val y = center.y + sin(angle) * r * scale
    return PointF(x, y)
}

/**
 * 格式化角度
 *
 * @param target  目标角度
 *
 * @return x 格式化结果 target - PI <= x <= target + PI
 */
internal fun Float.formatAngle(target: Float): Float {
    var result = this
    // Shifts by whole turns while the gap to target exceeds PI plus the tolerance; 5.0 with target
    // 0 becomes about -1.28.
    while (PI.toFloat().less(abs(result - target))) {
        result = if (result < target) {
            result + 2 * PI.toFloat()
        } else {
            result - 2 * PI.toFloat()
        }
    }
    return result
}

/**
 * 将 this 限制在 [value1, value2] 之间
 */
fun Float.coerceInRange(value1: Float, value2: Float): Float {
    // coerceIn throws when its minimum exceeds its maximum, so the bounds are ordered first and
    // may be passed either way round.
    return if (value1 < value2) {
        coerceIn(value1, value2)
    } else {
        coerceIn(value2, value1)
    }
}

/**
 * this <= value 或者 this 与 value 相差小于 0.0005
 */
fun Float.lessOrEqual(value: Float): Boolean {
    return this <= value || abs(this - value) < 0.0005
}

/**
 * this < value 且 this 与 value 相差大于 0.0005
 */
fun Float.less(value: Float): Boolean {
    return this < value && abs(this - value) > 0.0005
}

/**
 * this 与 value 相差小于 0.0005
 */
fun Float.equal(value: Float): Boolean {
    return abs(this - value) < 0.0005
}

/**
 * 计算 [p1] 与 [p2] 之间的直线距离
 *
 * @return [p1]到[p2]之间的距离
 */
internal fun calculateDistance(p1: PointF, p2: PointF): Float {
    return sqrt(((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)).toDouble()).toFloat()
}

/**
 * 计算[p]到[line]的投影点
 */
internal fun calculateProjection(p: PointF, line: Line): PointF {
    val dx = line.p2.x - line.p1.x
    val dy = line.p2.y - line.p1.y
    // t is not clamped to [0, 1], so the point may lie beyond the segment; p (3, 4) on
    // (0,0)-(10,0) gives t = 0.3 and (3, 0).
    val t = (dx * (p.x - line.p1.x) + dy * (p.y - line.p1.y)) / (dx * dx + dy * dy)
    val x = line.p1.x + t * dx
    val y = line.p1.y + t * dy
    return PointF(x, y)
}

/**
 * 计算两线段是否相交
 */
internal fun calculateIntersection(line1: Line, line2: Line): PointF? {
    // Intersects the infinite lines through both segments, with no check that the point lies on
    // either; returns null for near-zero-length or near-parallel lines.
    val errorValue = 1e-5

    // 判断线段是否退化（两端点距离的平方小于 errorValue）
    fun Line.isDegenerate(): Boolean {
        return (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y) < errorValue
    }

    if (line1.isDegenerate() || line2.isDegenerate()) {
        return null
    }
    val a1 = line1.p2.y - line1.p1.y;
    val b1 = line1.p1.x - line1.p2.x;
    val c1 = line1.p2.x * line1.p1.y - line1.p1.x * line1.p2.y;
    val a2 = line2.p2.y - line2.p1.y;
    val b2 = line2.p1.x - line2.p2.x;
    val c2 = line2.p2.x * line2.p1.y - line2.p1.x * line2.p2.y;
    val delta = a1 * b2 - a2 * b1;

    // 如果 delta 接近 0，则线段平行或者重合
    if (abs(delta) > errorValue) {
        val px = (b1 * c2 - b2 * c1) / delta;
        val py = (c1 * a2 - c2 * a1) / delta;
        return PointF(px, py)
    }
    return null
}

/**
 * 计算线段 [line] 当 x = [x] 时的对应Y坐标
 *
 * @return [line] 在 x = [x] 时上的点
 */
internal fun getPointInLineByX(line: Line, x: Float): PointF? {
    // Vertical lines return null; x is not limited to the segment, so points on its extension come
    // back too.
    if (line.p2.x == line.p1.x) {
        return null
    }
    val y = line.p1.y + (x - line.p1.x) * (line.p2.y - line.p1.y) / (line.p2.x - line.p1.x)
    return PointF(x, y)
}

/**
 * 计算线段 [line] 当 y = [y] 时的对应X坐标
 *
 * @return [line] 在 y = [y] 时上的点
 */
internal fun getPointInLineByY(line: Line, y: Float): PointF? {
    if (line.p2.y == line.p1.y) {
        return null
    }
    val x = line.p1.x + (y - line.p1.y) * (line.p2.x - line.p1.x) / (line.p2.y - line.p1.y)
    return PointF(x, y)
}

/**
 * 判断矩形内是否包含点
 */
internal fun isRectContainsPoint(rectLines: Array<Line>, point: PointF): Boolean {
    // 射线法判断点是否在多边形内
    var count = 0
    // Ray cast towards +x with half-open y-ranges so a shared vertex counts once; horizontal edges
    // never pass the test, so the division below never sees zero.
    for (line in rectLines) {
        if (line.p1.y.lessOrEqual(point.y) && point.y.less(line.p2.y)
            || line.p2.y.lessOrEqual(point.y) && point.y.less(line.p1.y)
        ) {
            // 在两点范围内
            val x = line.p1.x + (point.y - line.p1.y) * (line.p2.x - line.p1.x) / (line.p2.y - line.p1.y)
            if (point.x.less(x)) {
                ++count
            }
        }
    }
    // Odd means inside: square (0,0)-(10,10) and point (5,5) cross only the right edge at x = 10,
    // count 1.
    return count % 2 == 1
}

/**
 * 计算两点的中点
 */
internal fun calculateCenterPoint(point1: PointF, point2: PointF): PointF {
    return PointF((point1.x + point2.x) / 2, (point1.y + point2.y) / 2)
}

/**
 * 获取矩形的中点
 */
internal fun calculateCenterPoint(rectF: RectF): PointF {
    return PointF((rectF.left + rectF.right) / 2, (rectF.top + rectF.bottom) / 2)
}
