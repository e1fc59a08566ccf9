/*
 * Contract for a clip's output display type and the default it falls back to.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.outputdisplay

import com.melsatra.inskmp.editsdk.clipedit.base.OutputDisplayType

interface IKMPOutputDisplayEditor {
    var outputDisplayType: OutputDisplayType

    val outputDisplayTypeEnumDefault: OutputDisplayType
}
