/*
 * Contract for G01 detection: a support check, creation of the analysis task, and storing or
 * reading its result. The stored result may be null.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01

import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IKMPG01DetectEditor {

    fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult>?

    fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?)

    fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult?

    fun supportG01Detect(): Boolean
}
