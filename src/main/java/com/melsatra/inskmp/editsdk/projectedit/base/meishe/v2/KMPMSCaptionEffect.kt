/*
 * Holds a caption effect: its timing, caption items, placement (translation, scale, rotation,
 * opacity) and time watermark info. create() builds one with the extra fields at their defaults.
 * copy(newId) duplicates it, calling deepCopy on each caption item and copy on the watermark info.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * kmp 字幕特效
 */
data class KMPMSCaptionEffect(
    override var uuid: String,
    override var packageUuid: String,
    override var type: KMPMeisheEffectType,
    override var startTimeInMs: Double,
    override var endTimeInMs: Double,
    override var zValue: Int,
    override var rightOpen: Boolean,
    /* 字幕内容 */
    var captionItemList: List<KMPMSCaptionItem> = arrayListOf(),
    /* 字幕位置 */
    var translation: Pair<Float, Float> = Pair(0f, 0f),
    /* 字幕缩放 */
    var scaleFactor: Float = 1f,
    /* 字幕旋转 */
    var rotateDegree: Float = 0f,
    /* 字幕透明度 */
    var opacity: Float = 1f,
    /* 时间水印信息 */
    var timeWaterMarkInfo: KMPMSTimeWaterMarkInfo = KMPMSTimeWaterMarkInfo(),
) : IKMPMeisheEffect {

    companion object {
        /**
         * The uuid default is evaluated on each call, so every created effect gets a freshly
         * generated id unless one is passed.
         */
        fun create(
            uuid: String = generateUUID(),
            packageUuid: String,
            type: KMPMeisheEffectType,
            startTimeInMs: Double,
            endTimeInMs: Double,
            zValue: Int,
            rightOpen: Boolean,
        ) = KMPMSCaptionEffect(
            uuid, packageUuid, type, startTimeInMs, endTimeInMs, zValue, rightOpen
        )
    }

    /**
     * Delegates to the data class copy, so all other fields carry over as they are. With newId
     * false the uuid is kept, so the duplicate shares the source's id.
     */
    override fun copy(newId: Boolean) = copy(
        uuid = if(newId) generateUUID() else uuid,
        captionItemList = captionItemList.map {
            it.deepCopy()
        },
        timeWaterMarkInfo = timeWaterMarkInfo.copy()
    )

}
