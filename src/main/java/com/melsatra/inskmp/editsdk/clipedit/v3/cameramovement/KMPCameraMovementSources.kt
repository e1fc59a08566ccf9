package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.CameraMovementHandler
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.DecodeStringV1Handler

/**
 * Upgrades an old camera movement to this form; its animation goes to [animationFileInfo].
 */
fun KMPCameraMovement.Companion.convertFrom(
    cameraMovement: CameraMovement,
    animationFileInfo: String
): KMPCameraMovementResult = DecodeStringV1Handler.handle(cameraMovement, animationFileInfo)

/**
 * A builder for a V2 JSON template read from a resource file, which holds it encrypted.
 */
fun KMPCameraMovement.Companion.jsonV2(bytes: ByteArray): KMPCameraMovementBuilder =
    KMPCameraMovementBuilder.Json(
        format = CameraMovementHandler.Format.V2,
        isCiphertext = true,
        bytes = bytes,
    )

/**
 * Whether this movement was upgraded from an old camera movement by [convertFrom]: only that
 * conversion leaves the resource's report id empty.
 */
fun KMPCameraMovement.isUpgraded(): Boolean = resource.groupReportId.isEmpty()
