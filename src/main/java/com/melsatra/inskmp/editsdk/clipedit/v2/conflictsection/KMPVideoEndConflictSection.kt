/*
 * Marks a single instant as a zero-length conflict span: start and end both equal srcTimeMs, with
 * an empty identifier.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.conflictsection

/**
 * 目标时间轴 videoEnd 类型的冲突区间
 */
internal data class KMPVideoEndConflictSection(
    val srcTimeMs: Double
) : IKMPConflictSection {
    override val conflictStartTimeMs: Double get() = srcTimeMs

    override val conflictEndTimeMs: Double get() = srcTimeMs

    override val conflictSectionUuid: String get() = ""
}
