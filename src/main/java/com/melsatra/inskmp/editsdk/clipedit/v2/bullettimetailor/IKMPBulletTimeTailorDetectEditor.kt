/*
 * Contract for creating a bullet time tailor detection task, which may be null, and for storing
 * and reading its result.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.bullettimetailor

import com.melsatra.inskmp.editsdk.clipedit.v2.bullettimetailor.task.BulletTimeTailorTaskResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IKMPBulletTimeTailorDetectEditor {
    fun createBulletTimeTailorDetectTask(): IAnalyzeTask<BulletTimeTailorTaskResult>?

    fun setBulletTimeTailorDetectResult(result: BulletTimeTailorTaskResult)

    fun getBulletTimeTailorDetectResult(): BulletTimeTailorTaskResult?

}
