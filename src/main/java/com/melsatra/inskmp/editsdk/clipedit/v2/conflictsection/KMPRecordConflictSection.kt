/*
 * Derives a conflict span live from a record's trimmed start and end times, using the record's
 * primary id as the identifier.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * 目标时间轴 recordObj 类型的冲突区间
 */
data class KMPRecordConflictSection(
    val record: IRecord,
) : IKMPConflictSection {
    override val conflictStartTimeMs: Double get() = record.getTrimStartTime()

    override val conflictEndTimeMs: Double get() = record.getTrimEndTime()

    override val conflictSectionUuid: String get() = record.getPrimaryId()
}
