/*
 * Reads and writes a clip's duration in milliseconds through the edit metadata, and resets it to a
 * default taken from the work.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.duration

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

class KMPDurationEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPDurationEditor {
    override var durationInMs: Double
        get() = dependency?.durationValue ?: 0.0
        set(value) {
            dependency?.durationValue = value
        }
    override val durationInMsDefault: Double
        get() {
            val work = this.work ?: return 0.0
            // Photos get a fixed 3000 ms; other works use their own duration.
            return if (work.isPhoto()) 3000.0 else work.getDurationInMs().toDouble()
        }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        durationInMs = durationInMsDefault
    }
}
