/*
 * Carries the single integer track delay produced by an audio delay analysis task.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.audiomix

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

public data class AudioTrackDelayDetectAnalyzeResult(

    // 分析得到的音轨延迟值
    val delayValue: Int

) : IAnalyzeResult
