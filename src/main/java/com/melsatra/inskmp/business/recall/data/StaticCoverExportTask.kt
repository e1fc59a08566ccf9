/*
 * Read-only data class for one static cover export: source path, work identity, timestamp,
 * Transform and thumbnail choice.
 */
package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.editsdk.bmg.Transform

data class StaticCoverExportTask(
    val memoryId: String,
    val coverPath: String,
    val workSerializedKey: String,
    val workName: String,
    val timestampMs: Long,
    val transform: Transform,
    val useWorkThumbnail: Boolean,
)
