/*
 * Stitches a work's fisheye images straight into the output path, throwing any SDK failure.
 */
package com.alrilix.capture

import com.melsatra.sdk.media.api.stitch.StitchManager
import com.melsatra.sdk.media.api.work.WorkWrapper

import java.io.File

internal suspend fun stitchDirect(work: WorkWrapper, output: File) {
    StitchManager.stitchSeparatedFisheye(work, output.absolutePath).getOrThrow()
}
