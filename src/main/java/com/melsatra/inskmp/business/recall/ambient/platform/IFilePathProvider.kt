package com.melsatra.inskmp.business.recall.ambient.platform

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 文件路径解析接口
 *
 * 各平台通过此接口提供路径解析。
 */
interface IFilePathProvider {
    /** 获取指定 IPairWorkV2 的根目录 */
    fun rootDirFor(work: IPairWorkV2): String

    /** 获取指定会话的 hybridEdit 输出路径 */
    fun hybridEditOutputPath(sessionId: String): String
}
