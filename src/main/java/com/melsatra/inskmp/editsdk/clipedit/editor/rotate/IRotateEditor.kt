/*
 * Exposes a whole-degree standard rotation and a fractional rotation offset for reading and
 * writing.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.rotate

@Deprecated("This interface is deprecated, use KMPIRotateEditorV2 instead")
interface IRotateEditor {

    var rotateStandard: Int

    var rotateOffset: Double
}
