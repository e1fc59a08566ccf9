/*
 * Map from integer keys to front and back point sets.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing

import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

class CameraFacingData() : MutableMap<Int, CameraFacingPointSet> by HashMap(), IAnalyzeResult
