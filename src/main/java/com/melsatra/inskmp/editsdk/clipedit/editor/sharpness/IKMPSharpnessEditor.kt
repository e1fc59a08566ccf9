/*
 * Declares a readable and writable sharpness intensity plus a read-only default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.sharpness

interface IKMPSharpnessEditor {

    var sharpnessIntensity: Float
    val sharpnessIntensityDefault: Float
}
