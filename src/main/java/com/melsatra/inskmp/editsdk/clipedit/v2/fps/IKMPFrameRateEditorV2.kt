/*
 * Contract for reading a clip's default frame rate and reading or setting its current one.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fps

interface IKMPFrameRateEditorV2 {

    val fpsDefault: Double
    var fps: Double
}
