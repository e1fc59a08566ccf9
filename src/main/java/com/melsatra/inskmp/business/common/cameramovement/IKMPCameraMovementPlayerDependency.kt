/*
 * Gives camera-movement code the player's current StatePoint and current source time as a Double.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint

/** 运镜功能 Player 能力 */
interface IKMPCameraMovementPlayerDependency {
    fun getCurrentStatePoint(): StatePoint
    fun getCurrentSrcTimeInMs(): Double
}
