package com.melsatra.inskmp.editsdk.nodeedit.v2.multiview

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup

/**
 * Groups are removed by their source time range. setMultiViewGroups takes two parallel lists
 * matched by index, so both must have the same length and the same order.
 */
interface IKMPMultiViewGroupEditorV2 {

    /**
     * 支持分屏
     *
     * @return WorkSupportTypeEnum
     */
    fun supportMultiView(): WorkSupportTypeEnum

    /**
     * 替换或者新增分屏数据
     *
     * @param type 分屏窗口类型
     * @param group 新的分屏窗口数据
     */
    fun addMultiViewGroup(type: Int, group: MultiViewGroup)

    /**
     * 移除分屏窗口
     *
     * @param startSrcTime 分屏起始时间
     * @param endSrcTime 分屏结束时间
     */
    fun removeMultiViewGroup(startSrcTime: Double, endSrcTime: Double)

    /**
     * 获取当前分屏窗口数据
     *
     * @return MutableList<MultiViewGroup>
     */
    val multiViewGroups: List<MultiViewGroup>

    /**
     * 设置分屏相关数据
     *
     * @param types 分屏窗口类型列表，顺序和 multiViewGroups 一致
     * @param multiViewGroups 对应分屏窗口数据列表，顺序和 types 一致
     */
    fun setMultiViewGroups(types: List<Int>, multiViewGroups: List<MultiViewGroup>)
}
