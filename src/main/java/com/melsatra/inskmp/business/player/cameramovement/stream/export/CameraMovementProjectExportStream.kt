/*
 * Builds preview-free export project stream parameters for one clip index of a player camera
 * movement. The public method takes the inherited edit metadata and finds the camera movement
 * editor for that index through the dependency interface. It starts from the base project stream
 * and rebuilds the node list from the clip at that index in each node. It then overrides the
 * background music. Most missing pieces make it return null.
 */
package com.melsatra.inskmp.business.player.cameramovement.stream.export

import com.melsatra.inskmp.business.player.cameramovement.stream.bgm.PlayerCameraMovementBgmUtils
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback.IPlayerCameraMovementProjectStreamDependency
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.foundation.log.LogUtil
import java.io.IOException

class CameraMovementProjectExportStream : BaseProjectStream(),
    ICameraMovementProjectExportStream {

    private val tag = "CameraMovementProjectExportStream"


    /**
     * Yields null when the node has no clip at clipIndex or the clip is not an export clip stream,
     * so the caller's mapNotNull drops that node; e.g. clipIndex 1 on a node with one clip returns
     * null.
     */
    private fun getNodeStreamParams(
        nodeEditMetaData: INodeEditMetaData, clipIndex: Int
    ): KMPNodeStreamParams? {
        val clipEditMetaData = nodeEditMetaData.clipEditMetaDataListValue.getOrNull(clipIndex)
            ?: return null
        val stream = clipEditMetaData as? IKMPCameraMovementClipExportStream ?: return null

        // Reads the class's editMetaData property, not a local; on a mismatch it logs and skips
        // this node.
        val dependency = editMetaData as? IPlayerCameraMovementProjectStreamDependency
        if (dependency == null) {
            LogUtil.e(tag, "editMetaData is not IPlayerCameraMovementProjectStreamDependency")
            return null
        }
        val playerCameraMovementEditor = dependency.getPlayerCameraMovementEditor(clipIndex)
        playerCameraMovementEditor ?: return null
        val playerCameraMovementParams = playerCameraMovementEditor.getPlayerCameraMovementParams()
            ?: return null

        // Passes the camera movement and the apply data's record callback, cast to RecordCallback;
        // a null result skips the node.
        val clipStreamParams = stream.toCameraMovementExportClipParams(
            playerCameraMovementParams.cameraMovement,
            playerCameraMovementParams.applyData.recordCallback as RecordCallback
        ) ?: return null

        return KMPNodeStreamParams(clipStreamParams)

    }

    @Throws(IOException::class)
    override fun toCameraMovementExportProjectParams(clipIndex: Int): KMPProjectStreamParams? {
        // Binds the nullable inherited property to a local, so the later cast and list read use
        // one non-null value.
        val editMetaData = editMetaData ?: return null
        val dependency =
            editMetaData as? IPlayerCameraMovementProjectStreamDependency ?: return null
        val playerCameraMovementEditor = dependency.getPlayerCameraMovementEditor(clipIndex)
        playerCameraMovementEditor ?: return null
        val playerCameraMovementParams = playerCameraMovementEditor.getPlayerCameraMovementParams()
            ?: return null

        // Replaces the base stream's node list with one entry per node that yields parameters,
        // kept in node order.
        val projectStreamParams = basicProjectStream.toProjectStream()
        projectStreamParams.nodeStreamParamsList = editMetaData.nodeEditMetaDataListValue.mapNotNull { nodeEditMetaData ->
            getNodeStreamParams(nodeEditMetaData, clipIndex)
        }

        // Runs after the node list is filled, using the editor's camera movement, bgm path and bgm
        // duration.
        PlayerCameraMovementBgmUtils.overrideBgm(
            projectStreamParams,
            playerCameraMovementParams.cameraMovement,
            playerCameraMovementParams.bgmFilePath,
            playerCameraMovementParams.bgmDurationMs
        )

        return projectStreamParams
    }
}
