/*
 * Wraps a detected integer stabilization type as an analysis result.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stabtype.task

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

class StabTypeDetectAnalyzeResult (val stabType: Int) : IAnalyzeResult
