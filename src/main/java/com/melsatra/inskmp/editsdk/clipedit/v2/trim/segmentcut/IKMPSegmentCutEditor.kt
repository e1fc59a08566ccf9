/*
 * Contract for cutting a clip into segments, each addressed by a caller-supplied primaryId string.
 * Add, section change, offset, remove and clear act on an editing list. That list is read back
 * whole through getSegmentCutList, or by playback time through getExistSegmentCutByTimestamp.
 * saveEditingSegmentCutToBean writes the list into the clip's segment bean, and
 * updateEditingSegmentCutList refreshes it only after sections are reset.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmentcut

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentRecord

interface IKMPSegmentCutEditor {

    /**
     * Tells callers whether the segment-cut operations below apply to the current clip.
     */
    fun supportSegmentCut(): Boolean

    /**
     * 添加分段裁剪的起始和结束时间
     * @param trimStart 裁剪起始时间（绝对和素材的时间）
     * @param trimEnd 裁剪结束时间（绝对和素材的时间）
     * @param primaryId 当前缓存的该分段裁剪片段在列表里的索引号（不一定每次都连续）
     */
    fun addSegmentCut(trimStart: Double, trimEnd: Double, primaryId: String)

    /**
     * 删除某个分段裁剪片段
     */
    fun removeSegmentCut(primaryId: String)

    /**
     * 修改某个分段裁剪片段的起始和结束时间
     */
    fun setSegmentCutSection(primaryId: String, trimStart: Double, trimEnd: Double)

    /**
     * 修改某个分段裁剪片段的偏移量
     */
    fun setSegmentCutOffset(primaryId: String, updateTransform: Transform, curViewAngleTransform: Transform)

    /**
     * 清空当前段落模式的分段裁剪片段（仅限用户主动清空）
     */
    fun clearSegmentCut()

    /**
     * 获取当前段落模式编辑过程中的分段裁剪片段
     */
    fun getSegmentCutList(): List<KMPSegmentRecord>

    /**
     * 根据进度条位置获取对应位置上存在的分段裁剪片段，如果当前播放位置没有分段裁剪片段，返回null
     */
    fun getExistSegmentCutByTimestamp(timestamp: Double): KMPSegmentRecord?

    /**
     * 保存分段裁剪片段的编辑状态到segment的bean结构中，属于kmp的clip属性
     */
    fun saveEditingSegmentCutToBean()

    /**
     * 更新当前段落模式编辑过程中的分段裁剪状态，注意仅用于重新设置时间段的时候，不能用于其他情况，不然可能出问题
     */
    fun updateEditingSegmentCutList()

}
