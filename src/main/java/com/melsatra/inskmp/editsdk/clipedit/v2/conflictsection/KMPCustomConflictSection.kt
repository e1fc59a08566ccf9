package com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection

/**
 * 自定义冲突区间
 *
 * @param conflictSectionUuid 冲突区间唯一id, 不传则默认空字符串
 */
data class KMPCustomConflictSection(
    override val conflictStartTimeMs: Double,
    override val conflictEndTimeMs: Double,
    override val conflictSectionUuid: String = "",
): IKMPConflictSection
