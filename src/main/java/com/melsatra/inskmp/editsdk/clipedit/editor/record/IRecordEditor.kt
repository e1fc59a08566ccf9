/*
 * Declares how a clip's records and record callbacks, both handled as IRecord, are read, replaced
 * wholesale or edited one at a time. It also covers time-stamp placement, source-range magnet
 * checks and a configurable pivot point gap.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

interface IRecordEditor {
    /**保证非null
     */
    fun getIRecordList(): List<IRecord>

    /**保证非null
     */
    fun getIRecordListSortedByStartTime(): List<IRecord>

    /**
     * Takes the same mixed list of records and callbacks that the getters return.
     */
    fun setIRecordList(iRecordList: List<IRecord>)

    /**添加record和callback
     */
    fun addIRecord(record: IRecord)

    /**删除record或callback
     */
    fun removeIRecord(primaryId: String): IRecord?

    /**替换record或callback
     */
    fun replaceIRecord(record: IRecord)

    fun cloneIRecord(record: IRecord): IRecord

    fun deepCloneIRecord(record: IRecord): IRecord

    /**
     * Returns a nullable callback, so callers must handle a null result.
     */
    fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        fromRatio: IntArray
    ): RecordCallback?

    fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord)

    /**是否吸附到record的源时间范围
     */
    fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean

    /**枢纽点间隔
     */
    fun getPivotPointGapValue(): Long

    /**设置枢纽点间隔
     */
    fun setPivotPointGap(pivotPointGap: Long)

    fun getPivotPointGapDefault(): Long

}
