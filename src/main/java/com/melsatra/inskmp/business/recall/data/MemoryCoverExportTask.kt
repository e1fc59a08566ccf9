/*
 * Helpers for memory cover export. hasRequiredFramesOnDisk uses frameCounts to know how many frame
 * files the output directory should hold. The other helpers resolve work names and build static
 * cover file names and views.
 */
package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.editsdk.bmg.Transform
import okio.FileSystem
import okio.Path.Companion.toPath

fun DynamicCoverExportTask.hasRequiredFramesOnDisk(): Boolean {
    if (outputParentDir.isEmpty()) return false
    val expected = frameCounts(startTimeMs, endTimeMs, frameGapMs)
    if (expected <= 0) return false
    return try {
        // Done only when the entry count matches exactly, e.g. 0 to 1000 ms at a 250 ms gap needs
        // 5 entries; extra files or any listing error give false.
        FileSystem.SYSTEM.list(outputParentDir.toPath()).size == expected
    } catch (e: Throwable) {
        false
    }
}

/** Frames from start to end inclusive at the given gap; -1 for an invalid range or gap. */
fun frameCounts(startTimeMs: Long, endTimeMs: Long, frameGapMs: Int): Int {
    if (startTimeMs > endTimeMs) return -1
    if (frameGapMs <= 0) return -1
    // The division truncates, so 0 to 1000 ms at a 300 ms gap gives 1000/300 = 3, plus 1, which is
    // 4 frames.
    return (((endTimeMs - startTimeMs) / frameGapMs).toInt() + 1)
}

fun AutoMemoryInfo.workNameFor(workSerializedKey: String): String {
    if (workSerializedKey.isBlank()) return "-"
    // A matching entry with a blank name is skipped, so the lookup falls through to works() and
    // then to "-".
    workInfoList.firstOrNull { it.workSerializedKey == workSerializedKey && it.name.isNotBlank() }?.let {
        return it.name
    }
    val pair = works().firstOrNull { it.serializedKey == workSerializedKey }
    return pair?.name?.takeIf { it.isNotBlank() } ?: "-"
}

fun Transform.memoryCoverFileNameKey(): String =
    "${yaw}_${pitch}_${roll}_${fov}_${distance}_$modelAlpha"

fun staticCoverFileName(timestampMs: Long, transform: Transform?): String =
    "${timestampMs}_${transform?.memoryCoverFileNameKey() ?: "0"}"

fun StaticCoverExportTask.toBestCoverView(): BestCoverView =
    BestCoverView(
        workSerializedKey,
        transform,
        timestampMs,
        0.01,
    )
