/*
 * Stitches separate front and rear fisheye image files into output through the SDK, throwing on
 * failure.
 */
package com.alrilix.capture

import com.melsatra.sdk.media.api.stitch.StitchManager
import com.melsatra.sdk.media.api.stitch.TemplateBlenderParams

import java.io.File

internal suspend fun stitchTemplate(front: File, rear: File, output: File) {
    val params = TemplateBlenderParams(front.absolutePath, rear.absolutePath, output.absolutePath)
    StitchManager.stitchSeparatedFisheye(params).getOrThrow()
}
