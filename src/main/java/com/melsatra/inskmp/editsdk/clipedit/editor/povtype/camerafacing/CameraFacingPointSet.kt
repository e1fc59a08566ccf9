/*
 * Holds the front and back StatePoint lists of one camera-facing entry.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

class CameraFacingPointSet(
    val frontData: List<StatePoint>,
    val backData: List<StatePoint>,
)
