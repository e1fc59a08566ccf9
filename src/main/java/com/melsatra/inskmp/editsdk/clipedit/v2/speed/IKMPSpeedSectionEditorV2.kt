package com.melsatra.inskmp.editsdk.clipedit.v2.speed

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * 变速编辑接口
 */
interface IKMPSpeedSectionEditorV2 {

    /**
     * Set the speed items that need speed enhancement ([SpeedSection]), Note that this will override the previous speed parameters\
     * See the [canConcat] method for judgment of consecutive fast segments
     */
    fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean = true)

    /**
     * Supported speed factors
     * @return 倍速因子列表
     */
    fun getSupportSpeedSectionList() : List<Number>

    /**
     * Default speed factor
     */
    fun getSpeedFactorDefault() : Double

    /**
     * Add a speed segment
     */
    fun addSpeedSection(section: SpeedSection)

    /**
     * Remove a speed segment
     */
    fun removeSpeedSection(section: SpeedSection) : Boolean

    /**
     * Batch deletion
     */
    fun removeSpeedSectionBatch(sections: List<SpeedSection>) : Boolean

    /**
     * Support speed segment edits
     */
    fun supportSpeedSection() : WorkSupportTypeEnum

    /**
     * 判断是否相邻的两个变速段可以合并\
     * Determine whether two adjacent speed segments can be merged
     * @param speed1 上一个变速段
     * @param speed2 下一个变速段
     * @return 可以合并的话返回 true
     */
    fun canConcat(
        speed1: SpeedSection,
        speed2: SpeedSection,
    ): Boolean
}
