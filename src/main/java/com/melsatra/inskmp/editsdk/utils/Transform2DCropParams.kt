/*
 * Holds one mutable set of 2D image parameters: a scale, offset and rotate block, a crop
 * rectangle, a second transform block for projection extras such as mirroring, two integer mode
 * flags and an optional background color. The nested TransformParams and CropRectInfo define
 * equality field by field. That lets whole parameter sets be compared with == and used as hash
 * keys. EMPTY is one shared default instance.
 */
package com.melsatra.inskmp.editsdk.utils

import java.util.Arrays

/**
 * 2D正投影图片的变换参数:
 * 2D 正投影强调所有点在一个平面坐标系中，在该坐标系中的一至性，一个图片上的任意两个点关联的变换数值一致
 * (不存在每个像素点所关联的 运算逻辑存在不同, 不同的点关联的数值或逻辑不同)
 * 按照之前的思路, 在不同的裁剪模式下或者不同的"平面投影方式"下
 * (即本次没有明显缩放, 旋转, 平移操作, 纯裁切也可能引入不同数值的变换参数)
 * 其中transformParams, cropRectInfo, extraTransformParams 表示旋转平移缩放类的参数 或者平面坐标先"置换", "坐标映射"
 * 的一些变换参数, 最后裁剪的逻辑仅仅是从结果平面做"裁切", 相当于裁切常量(一矩形, 一多边形), 作为
 * 算法的最后一步 以决定能展示的内容. (裁切的事情, 放到最后)
 * 要注意的是一种裁切现象可能来自不同的变换参数, 例如 CANVAS 模式视口内的画面可能由于不同的参数而展现出相同的结果,
 * 为了快速校正这些参数, 引入了 cropOutAspectMode 这一辅助变换判断的模式数据, 用于在算法最后的几步流程中校正参数.
 * 例如 由于 不同的 ImgTriangle 顶点 形状一致引入的左右镜像等等..
 */
class Transform2DCropParams {

    // 平移 旋转 缩放参数
    var transformParams: TransformParams = TransformParams()

    // 裁剪参数 (不参与撑高拉伸参数的调整, 裁剪的逻辑不参与影像变换环节的计算过程)
    var cropRectInfo: CropRectInfo = CropRectInfo()

    // 记录宽高系数以及裁剪模式，以便在需要的时候反向推算图片原始素材宽高
    var cropContainMode = 0

    // "重新定向" 类型的 坐标映射（在某些模式下的转化）
    // "平面投影方式"
    var cropOutAspectMode = 1

    // 平面投影方式 + 其他附加参数, 例如镜像等
    var extraTransformParams: TransformParams = TransformParams()

    // 背景绘制参数(非填背景模式下无效)
    var renderBackgroundColor: Int? = null

    companion object {

        /**
         * All callers share this one object; both the reference and its fields are var, so any
         * write through EMPTY is seen by every reader.
         */
        var EMPTY: Transform2DCropParams = Transform2DCropParams()
    }

    /**
     * Defaults are scale 1.0 with zero offsets and zero rotation.
     */
    class TransformParams {
        var scale: Double = 1.0
        var offsetX: Double = 0.0
        var offsetY: Double = 0.0
        var rotate: Double = 0.0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires the exact same runtime class before the four doubles are compared in
            // declaration order.
            if (other == null || javaClass != other.javaClass) return false

            other as TransformParams

            if (scale != other.scale) return false
            if (offsetX != other.offsetX) return false
            if (offsetY != other.offsetY) return false
            if (rotate != other.rotate) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the same four fields that equals checks, multiplying by 31 at each step.
            var result = scale.hashCode()
            result = 31 * result + offsetX.hashCode()
            result = 31 * result + offsetY.hashCode()
            result = 31 * result + rotate.hashCode()
            return result
        }

        override fun toString(): String {
            return "ImgTransformParams(scale=$scale, offsetX=$offsetX, offsetY=$offsetY, rotate=$rotate)"
        }
    }

    class CropRectInfo {
        /**
         * Edges default to top 1.0, left 0.0, bottom 0.0, right 1.0, so top starts numerically
         * above bottom.
         */
        var top: Double = 1.0
        var left: Double = 0.0
        var bottom: Double = 0.0
        var right: Double = 1.0

        override fun equals(other: Any?): Boolean {
            // The is-check accepts any CropRectInfo, and all four edges must then match.
            return other != null && other is CropRectInfo && top == other.top && left == other.left && bottom == other.bottom && right == other.right
        }

        override fun hashCode(): Int {
            // Boxes the edges into an array in top, left, bottom, right order and hashes its
            // contents.
            return Arrays.hashCode(arrayOf(top, left, bottom, right))
        }

        override fun toString(): String {
            return "CropRectInfo{" +
                    "top=" + top +
                    ", left=" + left +
                    ", bottom=" + bottom +
                    ", right=" + right +
                    '}'
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Transform2DCropParams

        // All six fields take part: the nested objects through their own equals, and the nullable
        // color by value, so null only matches null.
        if (transformParams != other.transformParams) return false
        if (cropRectInfo != other.cropRectInfo) return false
        if (extraTransformParams != other.extraTransformParams) return false
        if (cropContainMode != other.cropContainMode) return false
        if (cropOutAspectMode != other.cropOutAspectMode) return false
        if (renderBackgroundColor != other.renderBackgroundColor) return false

        return true
    }

    override fun hashCode(): Int {
        // Only the three nested objects feed the hash, which keeps equal instances hashing alike
        // because equals also requires these to match.
        var result = transformParams.hashCode()
        result = 31 * result + cropRectInfo.hashCode()
        result = 31 * result + extraTransformParams.hashCode()
        return result
    }

    override fun toString(): String {
        // The transform block is printed under the label imgTransformParams.
        return "Transform2DCropParams(" +
                "imgTransformParams=$transformParams, " +
                "cropRectInfo=$cropRectInfo, " +
                "extraTransformParams=$extraTransformParams, " +
                "cropContainMode=$cropContainMode, " +
                "cropOutAspectMode=$cropOutAspectMode), " +
                "renderBackgroundColor=$renderBackgroundColor" +
                ")"
    }
}
