/*
 * Holds one named, identified group and the camera-movement templates it lists.
 */
package com.melsatra.inskmp.business.common.cameramovement

data class KMPCameraMovementTemplateGroup(
    val id: String,
    val name: String,
    val items: List<KMPCameraMovementTemplate>,
)
