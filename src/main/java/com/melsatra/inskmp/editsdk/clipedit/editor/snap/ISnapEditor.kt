package com.melsatra.inskmp.editsdk.clipedit.editor.snap

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * Snap record callbacks are built over a section, and callers receive null when none is produced.
 */
interface ISnapEditor {

    /**
     * Creates the record callback for a snap over the given range.
     */
    fun createSnapRecordCallback(
        range: Section,
        byteFilePath: String,
        isCanTrim: Boolean,
        converts: List<IStatePointConvert>? = null
    ): RecordCallback?

}
