package com.melsatra.inskmp.editsdk.nodeedit.multiview.operation

import com.melsatra.inskmp.editsdk.nodeedit.multiview.LayoutConfig

/**
 * 分屏窗口布局相关的操作
 *
 */
interface KMPIWindowLayoutOperation {
    /**
     * 计算新的布局配置
     * 核心计算，结合自身逻辑，对窗口布局进行转换
     *
     * @param currentRatio 当前的画幅比
     * @param defaultLayoutConfig 当前画幅比率下的默认布局
     * @return LayoutConfig
     */
    fun calculateNewLayoutConfig(
        currentRatio: IntArray,
        defaultLayoutConfig: LayoutConfig
    ): LayoutConfig

    /**
     * 深拷贝操作
     *
     */
    fun copyDeep(): KMPIWindowLayoutOperation
}
