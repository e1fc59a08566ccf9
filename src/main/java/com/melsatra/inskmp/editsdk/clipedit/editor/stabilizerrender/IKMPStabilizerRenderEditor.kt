/*
 * Declares stabilizer rendering settings: exposure time offset, stabilizer loading, and sphere
 * slice and stack counts, each with a read-only default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stabilizerrender

interface IKMPStabilizerRenderEditor {

    var stabilizerExposureTimeOffset: Float?
    val stabilizerExposureTimeOffsetDefault: Float?
    var needLoadStabilizer: Boolean
    val needLoadStabilizerDefault: Boolean
    var sphereSlices: Int
    val sphereSlicesDefault: Int
    var sphereStacks: Int
    val sphereStacksDefault: Int
}
