package com.melsatra.inskmp.business.story.editor.keyframe

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * 关键帧模块
 */
interface IKeyFrameEditor {

    /**
     * 是否支持关键帧功能
     * - 照片：仅VR360支持
     * - insv、mp4视频：VR360且非子弹时间支持
     * - 其他：都不支持
     */
    fun supportKeyFrame(): Boolean

    /**
     * 是否支持调整视角
     * 鱼眼、SPECIAL_SELFIE
     */
    fun supportAdjustPitch(): Boolean

    /**
     * 是否支持调整roll
     * 与supportKeyFrame一致
     */
    fun supportAdjustRoll(): Boolean

    /**
     * 新增关键帧
     */
    fun addKeyFrame(
        transform: Transform,
        currentSrcTimeMs: Double,
        ratio: IntArray? = null,
        centerPositionValues: DoubleArray? = null,
        recordId: String? = null,
        newSplitRecordId: String? = null,
    ): IRecord?

    /**
     * 调整关键帧，引起的变更，就是创建一个新的关键帧替换之前的
     */
    fun adjustKeyFrame(
        recordId: String,
        transform: Transform,
        ratio: IntArray? = null,
        centerPositionValues: DoubleArray? = null,
        newSplitRecordId: String? = null,
    ): Boolean

    /**
     * 删除关键帧
     */
    fun deleteKeyFrame(recordId: String): Boolean

    /**
     * 获取所有关键帧
     */
    fun getKeyFrames(): List<IRecord>
}
