/*
 * Builds the preview-mode project stream parameters for one clip index of a player camera
 * movement. It follows the same steps as the export path but converts clips through their preview
 * stream interface. The entry method resolves the camera movement editor and its parameters from
 * the inherited edit metadata. It then rebuilds the base project stream's node list from the clip
 * at that index in every node and overrides the background music. It returns null when the
 * metadata, editor or parameters are absent.
 */
package com.melsatra.inskmp.business.player.cameramovement.stream.preview

import com.melsatra.inskmp.business.player.cameramovement.stream.bgm.PlayerCameraMovementBgmUtils
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback.IPlayerCameraMovementProjectStreamDependency
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.foundation.log.LogUtil
import java.io.IOException

class CameraMovementProjectPreviewStream : BaseProjectStream(),
    ICameraMovementProjectPreviewStream {


    private val tag = "CameraMovementProjectPreviewStream"

    /**
     * Returns null, so the node is dropped by the caller, when clipIndex is past the node's clip
     * list or the clip does not implement the preview clip stream; e.g. index 2 with two clips
     * gives null.
     */
    private fun getNodeStreamParams(
        nodeEditMetaData: INodeEditMetaData, clipIndex: Int
    ): KMPNodeStreamParams? {
        val clipEditMetaData = nodeEditMetaData.clipEditMetaDataListValue.getOrNull(clipIndex)
            ?: return null
        val stream = clipEditMetaData as? IKMPCameraMovementClipPreviewStream ?: return null

        // Checks the inherited editMetaData property again for each node, logging before skipping.
        val dependency = editMetaData as? IPlayerCameraMovementProjectStreamDependency
        if (dependency == null) {
            LogUtil.e(tag, "editMetaData is not IPlayerCameraMovementProjectStreamDependency")
            return null
        }
        val playerCameraMovementEditor = dependency.getPlayerCameraMovementEditor(clipIndex)
        playerCameraMovementEditor ?: return null
        val playerCameraMovementParams = playerCameraMovementEditor.getPlayerCameraMovementParams()
            ?: return null

        // Converts the clip using the camera movement and the apply data's record callback, cast
        // to RecordCallback.
        val clipStreamParams = stream.toCameraMovementPreviewClipParams(
            playerCameraMovementParams.cameraMovement,
            playerCameraMovementParams.applyData.recordCallback as RecordCallback
        ) ?: return null

        return KMPNodeStreamParams(clipStreamParams)
    }

    @Throws(IOException::class)
    override fun toCameraMovementPreviewProjectParams(clipIndex: Int): KMPProjectStreamParams? {
        // Copying into a local gives a stable non-null reference for the cast and the node list
        // read below.
        val editMetaData = editMetaData ?: return null
        val dependency =
            editMetaData as? IPlayerCameraMovementProjectStreamDependency ?: return null
        val playerCameraMovementEditor = dependency.getPlayerCameraMovementEditor(clipIndex)
        playerCameraMovementEditor ?: return null
        val playerCameraMovementParams = playerCameraMovementEditor.getPlayerCameraMovementParams()
            ?: return null

        // Nodes returning null are left out, so the list may be shorter than the node metadata
        // list or empty.
        val projectStreamParams = basicProjectStream.toProjectStream()
        projectStreamParams.nodeStreamParamsList =
            editMetaData.nodeEditMetaDataListValue.mapNotNull { nodeEditMetaData ->
                getNodeStreamParams(nodeEditMetaData, clipIndex)
            }

        // Applied last, after the node list is set, with the bgm file path and duration from the
        // editor's parameters.
        PlayerCameraMovementBgmUtils.overrideBgm(
            projectStreamParams,
            playerCameraMovementParams.cameraMovement,
            playerCameraMovementParams.bgmFilePath,
            playerCameraMovementParams.bgmDurationMs
        )

        return projectStreamParams
    }
}
