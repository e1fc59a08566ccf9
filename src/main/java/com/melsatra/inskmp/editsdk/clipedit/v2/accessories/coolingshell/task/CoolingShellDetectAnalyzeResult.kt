package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

/**
 * 散热壳检测结果
 */
data class CoolingShellDetectAnalyzeResult(val isOn: Boolean) : IAnalyzeResult
