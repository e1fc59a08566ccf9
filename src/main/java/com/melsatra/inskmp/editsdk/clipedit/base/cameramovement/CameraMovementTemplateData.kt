/*
 * Holds one camera movement template: its duration bounds and current duration, its type and
 * dependency kind, JSON paths and an image resource, with a hand-written toString that prints
 * every field.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.cameramovement

import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * Only name and imgRes can be reassigned. id is filled by generateUUID() only when the caller
 * leaves it out, and copy() keeps the existing id.
 */
data class CameraMovementTemplateData(
    val id: String = generateUUID(),
    var name: String,
    val groupName : String,
    val originJsonPath: String,
    /**
     * 最小时长
     */
    val minDuration: Double,
    val maxDuration: Double,
    val curDuration: Double,
    val type: CameraMovementType,
    val dependencyResType: CameraMovementDependencyType,
    val httpJsonPath: String,
    var imgRes: String,
    val uuidFromRemote: String
) {
    override fun toString(): String {
        return "CameraMovementTemplateData(id='$id', name='$name', groupName='$groupName', " +
            "originJsonPath='$originJsonPath', minDuration=$minDuration, maxDuration=$maxDuration, " +
            "curDuration=$curDuration, type=$type, dependencyResType=$dependencyResType, " +
            "httpJsonPath='$httpJsonPath', imgRes='$imgRes', uuidFromRemote='$uuidFromRemote')"
    }
}
