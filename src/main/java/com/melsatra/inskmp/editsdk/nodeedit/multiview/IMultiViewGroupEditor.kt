package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * 画中画编辑器
 */
@Deprecated("This interface is deprecated, use IKMPMultiViewGroupEditorV2 instead")
interface IMultiViewGroupEditor {

    /**
     * Tells whether the current work can use multi-view; the other methods of this interface
     * configure and remove groups.
     */
    fun supportMultiView(): WorkSupportTypeEnum

    /**
     * 获取画中画组合
     */
    val multiViewGroups: List<MultiViewGroup>

    /**
     * 配置画中画组合/群
     * @param [types]
     * @param [multiViewGroups] 单个group的长度默认是一个, 和总时长一致
     */
    fun setMultiViewGroups(types: List<Int>, multiViewGroups: List<MultiViewGroup>)

    /**
     * 配置画中画
     * @param [type] 画中画类型值
     * @param [group] 单个group的长度默认是一个, 和总时长一致
     */
    fun addMultiViewGroup(type: Int, group: MultiViewGroup)

    /**
     * 移除画中画
     */
    fun removeMultiViewGroup(startSrcTime: Double, endSrcTime: Double)
}
