/*
 * Deprecated contract for a clip's speed sections: reporting support and allowed speeds, adding
 * sections, removing one or a batch, replacing all of them, and checking whether two sections can
 * be joined.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.speedsection

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

@Deprecated("This interface is deprecated, use IKMPSpeedSectionEditorV2 instead")
interface IKMPSpeedSectionEditor {

    fun supportSpeedSection(): WorkSupportTypeEnum

    fun addSpeedSection(section: SpeedSection)

    fun removeSpeedSection(section: SpeedSection): Boolean

    fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean

    /**
     * sliceSpeedByFreeze is true unless the caller passes false.
     */
    fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean = true)

    fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean

    val supportSpeedSectionList: List<Number>
}
