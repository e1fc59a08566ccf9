package com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

/**
 *
 * @property isOn Boolean 是否开启 HDR
 */
data class HDRAnalyzeResult(val isOn: Boolean) : IAnalyzeResult
