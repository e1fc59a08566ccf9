/*
 * Contract for a mutable mark point loaded flag and for creating an analyze task that yields
 * MarkPointDetectResult.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.markpoint

import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task.MarkPointDetectResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IKMPMarkPointDetectEditor {
    var markPointLoadState: Boolean
    fun createMarkPointDetectTask(): IAnalyzeTask<MarkPointDetectResult>?
}
