package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei

import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * 视角类型编辑器-APEI类型，支持设置在ProjectEdit工程级别应用APEI视角和跟随剪辑卡片显示的APEI轨道
 */
@Deprecated(message = "This interface is deprecated, use IKMPAPEIPovEditor instead")
interface IAPEIEditor {
    /**
     * 支持APEI视角功能
     */
    fun supportAPEI(): Boolean


    /**
     * 支持多轨视角功能 只有支持APEI视角功能时才有可能支持多轨
     */
    fun supportMultiTrack(): Boolean

    /**
     * Typed to the deprecated APEIResult; part of the deprecated interface.
     */
    fun setAPEIResultCache(result: APEIResult)

    fun getAPEIResultCache(): APEIResult

    fun setAPEITrackId(trackId: Int)

    fun getAPEITrackId(): Int

    /**
     * 设置APEI视角方案 (需要更新工程)
     *
     * @param trimStart  本次视角在 Edit 时间轴上的裁剪起点（秒）
     * @param trimEnd    本次视角在 Edit 时间轴上的裁剪终点（秒）
     * @param result     视角分析结果
     * @param priority   APEI 优先级，默认为 0
     * @param trackId    轨道 ID
     * @param targetRecordId  绑定到指定 Record，传 null 则随机分配
     * @param offset     用户手动调节的时间偏移
     */
    fun setAPEIResult(
        trimStart: Double,
        trimEnd: Double,
        result: APEIResult,
        priority: Int = 0,
        trackId: Int,
        targetRecordId: String? = null,
        offset: StatePointOffset,
    ): String?

    /**
     * 设置APEI视角方案 (需要是IClipEdit界面)
     *
     * @param timeStamp  轨道放置时间点（秒）
     * @param result     视角分析结果
     * @param targetRecordId  绑定到指定 Record，传 null 则自动分配
     */
    fun setAPEIResult(timeStamp: Double, result: APEIResult, targetRecordId: String? = null): String?

    /**
     * 设置APEI视角方案 (需要是IClipEdit界面)
     *
     * @param result 视角分析结果
     */
    fun setAPEIResult(result: APEIResult): String?

    /**
     * 后台轨道操作 Api
     */
    val isSupportCameraAPEIAiAssistants: Boolean

    /**
     * 获取Edit中的第二APEI轨记录列表
     */
    val recommendTrackRecordList: List<IRecord>

    /**
     * 获取 Edit 中的主轨 APEI 轨道资源的兜底APEI资源
     *
     * @return IRecord 的 list
     */
    val backupTrackRecordList: List<IRecord>

    /**
     * Nullable: callers must handle a track that has no offset.
     */
    fun getAPEIStatePointOffsetByTrackId(trackId: Int): StatePointOffset?

    fun setAPEIStatePointOffset(statePointOffset: StatePointOffset?)

    fun getAPEIStatePointOffset(): StatePointOffset?

    /**
     * 设置指定 trackId 的偏移
     *
     * @param statePointOffset UI 端用户调整后的最新偏移（秒）
     * @param trackId          要设置的轨道 ID
     */
    fun setAEPIStatePointOffsetByTrackId(statePointOffset: StatePointOffset?, trackId: Int)

    /**
     * 清理APEI缓存
     */
    fun clearAPEICacheRecordList()

    /**
     * 创建APEI轨道操作回调实现
     */
    fun createAPEIRecordCallback(
        result: APEIResult,
        trackId: Int,
    ): RecordCallback

}
