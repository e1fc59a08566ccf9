/*
 * Declares an edit-metadata dependency that looks up a clip's player camera-movement editor by
 * clip index; the lookup may return null.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementEditor
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IPlayerCameraMovementProjectStreamDependency : IEditMetaData {

    /**
     * 获取指定 clip 的 PlayerCameraMovementEditor
     */
    fun getPlayerCameraMovementEditor(clipIndex: Int): IKMPPlayerCameraMovementEditor?

}
