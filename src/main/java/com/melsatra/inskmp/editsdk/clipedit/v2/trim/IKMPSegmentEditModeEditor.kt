package com.melsatra.inskmp.editsdk.clipedit.v2.trim

/**
 * 切段模式编辑器接口
 *
 */
interface IKMPSegmentEditModeEditor {

    /**
     * 获取当前的切段模式类型
     * SEGMENT_EDIT_MODE_SEGMENT_CUT: "片段切除" 模式
     * SEGMENT_EDIT_MODE_ALGORITHM: 算法
     * SEGMENT_EDIT_MODE_SEGMENT_TRIM: 基于片段裁剪功能的
     * SEGMENT_EDIT_MODE_DEFAULT: 默认业务逻辑就是不开启任何约束和算法
     *
     * @return 类型
     */
    fun getSegmentEditMode(): Int

    /**
     * 设置当前的切段模式类型
     * SEGMENT_EDIT_MODE_SEGMENT_CUT: "片段切除" 模式
     * SEGMENT_EDIT_MODE_ALGORITHM: 算法
     * SEGMENT_EDIT_MODE_SEGMENT_TRIM: 基于片段裁剪功能的
     * SEGMENT_EDIT_MODE_DEFAULT: 默认业务逻辑就是不开启任何约束和算法
     *
     * @param type 类型
     */
    fun setSegmentEditMode(type: Int)
}
