/*
 * Defines the contract for quick recording on a clip: callers check a source time for support,
 * switch quick record mode on or off, ask onQuickRecord whether recording may start at a point,
 * then store the recorded range and file and read back the resulting callback. Support is reported
 * by SupportResult and the go-ahead by QuickRecordResult.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.quickrecord

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection.IKMPConflictSection
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

internal interface IKMPQuickRecordEditor {

    /**
     * 检查当前录制点位支持录制
     * @param srcTimeMs 点位时间
     */
    fun supportQuickRecordAtTime(srcTimeMs: Double): SupportResult

    /**
     * 判断是否支持快速录制
     */
    val isSupportQuickRecord: Boolean

    /**
     * 设置Editor配置
     */
    fun setQuickRecordConfig(config: KMPQuickRecordEditorConfig)

    /**
     * 设置额外的录制冲突片段（外部主动抛出）
     */
    fun setQuickRecordExtraConflictSections(extraConflictSections: List<IKMPConflictSection>)

    /**
     * 进入快速录制
     */
    fun enterQuickRecordMode()

    /**
     * 退出快速录制
     */
    fun exitQuickRecordMode()

    /**
     * 快速录制
     */
    fun onQuickRecord(currentSrcTimeMs: Double): QuickRecordResult

    /**
     * 查询录制回调对象
     */
    fun getQuickRecordResult(): RecordCallback?

    /**
     * 设置录制结果
     * @param range 录制范围
     * @param byteFilePath 字节文件
     */
    fun setQuickRecordResult(range: Section, byteFilePath: String)

    /**
     * 开始录制
     * @param currentSrcTimeMs 开始录制前的点位
     */
    fun startQuickRecord(currentSrcTimeMs: Double)

    /**
     * 结束录制
     */
    fun finishQuickRecord()

    /**
     * 当前是否处于录制模式
     */
    val isInQuickRecordMode: Boolean

    /**
     * Only SUPPORTED means recording is allowed; the other two values tell a clash with another
     * section apart from any other refusal.
     */
    enum class SupportResult {
        SUPPORTED,  //支持
        UNSUPPORTED_FOR_RECORD_CONFLICT,    //片段冲突不支持
        UNSUPPORTED,    //其它情况不支持录制
    }

    /**
     * Member extension, so it can only be called inside an implementation or with an editor
     * instance as receiver, for example inside with(editor).
     */
    fun SupportResult.support(): Boolean {
        return this == SupportResult.SUPPORTED
    }

    /**
     * Has no general failure value, so implementations must map every refusal to
     * FAILED_FOR_RECORD_CONFLICT.
     */
    enum class QuickRecordResult {
        SUCCESS,    //可以快速录制
        FAILED_FOR_RECORD_CONFLICT, //录制与其它片段冲突
    }

    fun QuickRecordResult.success(): Boolean {
        return this == QuickRecordResult.SUCCESS
    }
}
