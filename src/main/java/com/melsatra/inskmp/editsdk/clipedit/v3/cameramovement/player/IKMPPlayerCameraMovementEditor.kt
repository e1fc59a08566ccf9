/*
 * Declares what the player camera movement editor exposes. Analysis tasks made here produce
 * parameters that callers pass back through the setter, while the list and cover-time lookups read
 * the editor configuration.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEffectApiData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import java.io.IOException

/**
 * Player 版剪同款编辑器。
 */
interface IKMPPlayerCameraMovementEditor {

    /**
     * The editor in this document returns UNSUPPORTED_FOR_WORK when no dependency is set or the
     * work lacks the panorama image feature.
     */
    fun supportCameraMovement(): WorkSupportTypeEnum

    fun getPlayerCameraMovementParams(): KMPPlayerCameraMovementParams?

    @Throws(IOException::class)
    fun setPlayerCameraMovementParams(params: KMPPlayerCameraMovementParams?)

    /** 获取剪同款列表 */
    @Throws(IOException::class)
    fun getCameraMovementList(): List<KMPCameraMovementEffectApiData>

    /**
     * 获取特效封面对应的时间
     *
     * @return 无配置时返回 0
     */
    fun getCameraMovementLiveCoverTime(uuid: String): Double

    fun getAnalyseTask(
        source: KMPCameraMovementBuildSource,
        resourcesId: String,
        animationFileInfo: String,
        statePointProducer: StatePointProducer,
    ): KMPPlayerCameraMovementAnalyseTask
}
