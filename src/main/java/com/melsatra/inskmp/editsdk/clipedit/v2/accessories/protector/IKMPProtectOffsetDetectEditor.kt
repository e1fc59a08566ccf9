/*
 * Declares protector offset detection: a check for whether detection applies, a factory for the
 * analysis task, and a read-write slot for its result. By default the factory skips auto
 * detection.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector

import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IKMPProtectOffsetDetectEditor {
    var protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?

    fun supportProtectOffsetDetect(): Boolean

    /**
     * createProtectOffsetDetectTask
     *
     * @param skipAutoOffsetCheck
     * 为true时候跳过防护罩自动检测，直接根据机位信息判断
     */
    fun createProtectOffsetDetectTask(skipAutoOffsetCheck: Boolean = true): IAnalyzeTask<ProtectOffsetAnalyzeResult>?
}
