/*
 * Holds a G01 analysis outcome: whether the module is under water, whether the shot is (default
 * false), and whether analysis was skipped (default false).
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

data class G01DetectAnalyzeResult(val isG01ModuleUnderWater: Boolean,
                                  val isShotUnderWater: Boolean = false,
                                  val skipped: Boolean = false,
                                  ) : IAnalyzeResult
