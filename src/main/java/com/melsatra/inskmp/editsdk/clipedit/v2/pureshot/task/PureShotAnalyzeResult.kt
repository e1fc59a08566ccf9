/*
 * Analysis result that carries a single on/off flag for pure shot.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

data class PureShotAnalyzeResult(val isOn: Boolean) : IAnalyzeResult
