/*
 * Contract for reading and setting a clip's frame rate and its default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.fps

@Deprecated("This interface is deprecated, use IKMPFrameRateEditorV2 instead")
interface IFrameRateEditor {

    var fps: Double

    val fpsDefault: Double
}
