/*
 * Exposes a read-only default and a settable current value for blend-angle optimization.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.offset.blend

interface IKMPBlendAngleEditor {
    /**
     * 根据机型默认值
     */
    val blendAngleOptimizeEnableDefault: Boolean

    /**
     * 当前值
     * 可修改的值，没有依赖时为 false
     */
    var blendAngleOptimizeEnable: Boolean
}
