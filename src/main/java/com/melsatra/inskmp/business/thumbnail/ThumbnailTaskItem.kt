/*
 * Pairs one task type with whether the stabilizer applies to it.
 */
package com.melsatra.inskmp.business.thumbnail

data class ThumbnailTaskItem(
    val taskType: ThumbnailTaskType,
    val applyStabilizer: Boolean,
)
