/*
 * Holds one player editing project: its IDs, work name, shared basic settings, per-clip edit beans
 * and a segment edit mode, and exposes the clips and basic settings through IEditBean. uuid,
 * projectId and quickEditId each get a fresh generateUUID() unless a value is passed in. trimType
 * and hasJumpCut are not stored; they are worked out from segmentEditMode on every read, so
 * changing the mode changes both.
 */
package com.melsatra.inskmp.business.player.bean

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID

class PlayerEditBean(
    var uuid: String = generateUUID(),
    var workName: String = "",
    var basicEditBean: BasicEditBean = BasicEditBean(),
    var playerClipEditBeanList: MutableList<PlayerClipEditBean> = ArrayList(),
    var projectId: String = generateUUID(),
    var quickEditId: String = generateUUID(),
    var segmentEditMode: Int = KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_DEFAULT.value
) : IEditBean {

    companion object {
        /**
         * Sets only basicEditBean and leaves every other field at its default, so each call gets
         * three new IDs and an empty clip list.
         */
        fun create(basicEditBean: BasicEditBean): PlayerEditBean {
            return PlayerEditBean(basicEditBean = basicEditBean)
        }
    }

    /**
     * Returns the same list instance rather than a copy, so callers see later changes to
     * playerClipEditBeanList.
     */
    override fun getClipEditBeanList(): List<IClipEditBean> =
        playerClipEditBeanList

    override fun getInsBasicEditBean(): BasicEditBean =
        basicEditBean

    /**
     * 由分段编辑模式换算出的旧版trim参数
     */
    val trimType: Int
        get() = KMPSegmentEditModeEditor.convertModeToOldParam(segmentEditMode).first
    /**
     * Each getter calls convertModeToOldParam on its own; hasJumpCut takes the second element of
     * the pair and trimType the first.
     */
    val hasJumpCut: Boolean
        get() = KMPSegmentEditModeEditor.convertModeToOldParam(segmentEditMode).second

    override fun toString(): String {
        // The clip list is printed under the label basicNodeEditBeanList, and contentToString
        // prints each clip with its own toString.
        return "PlayerEditBean: " +
            "\nuuid = $uuid," +
            "\nworkName = $workName," +
            "\nbasicEditBean = $basicEditBean," +
            "\nbasicNodeEditBeanList = ${playerClipEditBeanList.toTypedArray().contentToString()}," +
            "\nprojectId = $projectId," +
            "\nquickEditId = $quickEditId," +
            "\nsegmentEditMode = $segmentEditMode"
    }
}
