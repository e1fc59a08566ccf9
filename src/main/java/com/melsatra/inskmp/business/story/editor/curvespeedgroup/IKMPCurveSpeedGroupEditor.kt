package com.melsatra.inskmp.business.story.editor.curvespeedgroup

import com.melsatra.inskmp.business.story.data.KMPCurveSpeedGroup
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * Curve speed editing for one clip. A group's sections live in the clip's speed section list and
 * carry the group id.
 */
interface IKMPCurveSpeedGroupEditor {
    /**
     * Add curve speed group to the clip.
     * @param group curve speed group
     */
    fun addCurveSpeedGroup(group: KMPCurveSpeedGroup)

    /**
     * Remove curve speed group from the clip.
     * @param group curve speed group
     */
    fun removeCurveSpeedSection(group: KMPCurveSpeedGroup): Boolean

    /**
     * Check if the clip contains curve speed group.
     * @return whether the clip contains curve speed group
     */
    fun hasCurveSpeedGroup(): Boolean

    /**
     * Check if the clip supports curve speed section feature
     *
     * @return [WorkSupportTypeEnum.SUPPORTED] if supported
     */
    fun supportCurveSpeedSection(): WorkSupportTypeEnum
}
