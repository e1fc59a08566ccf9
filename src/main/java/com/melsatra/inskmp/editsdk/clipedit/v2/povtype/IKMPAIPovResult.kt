/*
 * Describes a view-angle analysis result that can be checked for availability, cleared, prepared
 * with optional untyped extra info and turned into records for a clip. An optional fov distance
 * pair can be passed, and the record list may be null.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * 视角分析任务返回结果
 */
interface IKMPAIPovResult : IAnalyzeResult {
    /**
     * 是否可用
     */
    fun isAvailable(): Boolean

    /**
     * 清除任务结果
     */
    fun clear()

    val workName: String

    val path: String

    fun prepare(extraInfo: Any? = null)

    /**
     * 创建 IRecord
     * @param extraInfo 额外信息
     * @param fovDistance fov 距离
     */
    fun createIRecordListFor(
        clipEditMetaData: IClipEditMetaData,
        extraInfo: Any? = null,
        fovDistance: Pair<Float, Float>? = null
    ): List<IRecord>?
}
