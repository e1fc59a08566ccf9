/*
 * Defines the contract for editing a photo track. It covers support checks, reading the stored or
 * default track and its zoom limit, and a cached draft that is edited step by step. It also resets
 * the track for each constraint. Stored values change only on save, setCustomPhotoRecord or
 * resetCustomPhotoRecord.
 */
package com.melsatra.inskmp.business.story.editor.photoRecord

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord

interface IKMPStoryPhotoRecordEditor {
    /**
     * 是否支持轨迹编辑
     */
    fun supportPhotoRecord(): Boolean

    /**
     * 当前剪辑素材是否有可调整的Fov的轨迹
     *
     * 1.是否支持轨迹编辑
     * 2.是否没有自由拍摄的轨迹
     */
    fun supportEditPhotoFov(): Boolean

    /**
     * 获取当前轨迹的最终实际值，先从 车道database中读取已经存储的配置，如果读不到，则用默认配置
     */
    fun getCustomPhotoRecord(): PhotoRecord?

    /**
     * 获取缓存的轨迹，没有缓存时取已存储的轨迹
     */
    fun getCachePhotoRecord(): PhotoRecord?

    /**
     * 获取当前构图下的缩放限制，用于限制播放轨迹中的fov调整
     */
    fun getCustomPhotoRecordZoomConstraint(): Constraint?

    /**
     * 更新缓存的轨迹，
     * 1 缓存为空时，先复制已存储的轨迹，
     * 2 根据传入的值，更新轨迹
     * 3 轨迹保存在[getCachePhotoRecord]的缓存中，调用[saveCachePhotoRecord]时才写入
     */
    fun updateCachePhotoRecord(transform: Transform?, positionValues: DoubleArray?)

    /**
     * Writes the draft built by updateCachePhotoRecord to storage; call it once a series of
     * updates is finished.
     */
    fun saveCachePhotoRecord()

    /**
     * 根据不同的Constraint构图，重置轨迹
     */
    fun setCustomPhotoRecord(constraintName: String, positionValues: DoubleArray?)

    /**
     * 将轨迹设置为默认值
     */
    fun resetCustomPhotoRecord()
}
