package com.melsatra.inskmp.business.recall.ambient.platform

import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult

/**
 * 后端结果解析器
 *
 * 将后端输出的字节数据转换为共享的 [HybridEditSuccessResult]。
 */
interface IBackendResultParser {
    /** 解析后端结果字节数据 */
    fun parse(bytes: ByteArray): HybridEditSuccessResult
}
