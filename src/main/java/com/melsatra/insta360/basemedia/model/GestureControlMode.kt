/*
 * Enumerates the drag gesture modes, each tied to a fixed nativeValue from 0 to 2.
 */
package com.melsatra.insta360.basemedia.model

enum class GestureControlMode(val nativeValue: Int) {
    /**
     * 世界俯仰模式：用户上下拖动，画面会按世界坐标系上下旋转
     */

    World(0),
    /**
     * 重力俯仰模式：用户上下拖动时，画面会沿着相机Y轴往上下平移，同时在世界坐标系朝对应方向旋转
     *
     * 相机默认朝向时与[World]一致
     */
    GravityUp(1),
    /**
     * 直接在输入端平移球幕，画面每一像素等比例平移，可实现比例、线性预览
     */
    FullControl(2)
}
