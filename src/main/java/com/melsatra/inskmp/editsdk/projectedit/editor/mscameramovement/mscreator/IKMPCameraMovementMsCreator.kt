package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

import com.melsatra.inskmp.business.common.cameramovement.ICameraMovementResourcesManager
import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * A new effectId is generated on every call that omits it, so two calls never share an id unless
 * one is passed in. Overrides inherit these defaults and cannot declare their own.
 */
interface IKMPCameraMovementMsCreator {

    /**
     * 创建美摄特效
     * @param clipIndex 子片段索引
     * @param manager 资源管理
     * @param resourceId 资源 ID
     * @param msType 特效类型
     * @param cameraMovementStartSrcTime 相机运动特效片段在视频片段内的开始时间（原始视频）
     * @param cameraMovementEndSrcTime 相机运动特效片段在视频片段内的结束时间（原始视频）
     * @param meiSheJsonItemData 美摄资源参数
     * @param timeMapper 时间映射函数
     * @param preferredCustomStickerUuid 美摄贴纸特效 UUID
     * @param effectId 特效 ID
     */
    fun createMsEffect(
        clipIndex: Int,
        manager: ICameraMovementResourcesManager,
        resourceId: String,
        msType: MeiSheItemType?,
        cameraMovementStartSrcTime: Double,
        cameraMovementEndSrcTime: Double,
        meiSheJsonItemData: MeiSheJsonItemData,
        timeMapper: KMPProjectTimeMapper,
        preferredCustomStickerUuid: String? = null,
        effectId: String = generateUUID(),
    ): IKMPMeisheEffect?
}
