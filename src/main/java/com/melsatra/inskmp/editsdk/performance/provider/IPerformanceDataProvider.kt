package com.melsatra.inskmp.editsdk.performance.provider

import com.melsatra.inskmp.editsdk.performance.model.EditContextSnapshot

/**
 * 性能数据提供者接口
 */
interface IPerformanceDataProvider {
    /** 获取当前渲染帧率 */
    fun getCurrentRenderFps(): Float
    /** 获取当前流畅度 */
    fun getCurrentFluency(): Float
    /** 获取当前编辑上下文快照 */
    fun getCurrentEditContextSnapshot(): EditContextSnapshot
    /** 获取视频时长（毫秒） */
    fun getVideoDurationMs(): Long
}
