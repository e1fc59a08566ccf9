/*
 * Holds one input clip's name, status and current info, with bizId defaulting to empty.
 */
package com.melsatra.inskmp.business.task.hybridedit

data class HybridInputClip(
    val videoName: String,
    val clipStatus: Int,
    val currentInfo: ClipCurrentInfo,
    val bizId: String? = ""
)
