/*
 * Holds the player's current camera movement parameters and answers the support, list and
 * cover-time queries. Parameters arrive through the setter, which first merges background music
 * settings from the editor config keyed by resourcesId; the getter returns that merged value. Each
 * analysis task receives the editor's dependency as it stands when the task is created, so a
 * dependency set later does not reach a task already built. Config lookups go through
 * configOrNull, so a missing or mismatched config gives defaults instead of an exception.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEffectApiData
import com.melsatra.inskmp.business.player.cameramovement.config.IPlayerCameraMovementConfig
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import java.io.IOException

class KMPPlayerCameraMovementEditor :
    BaseClipEditor<IKMPPlayerCameraMovementDependency, IPlayerCameraMovementConfig>(),
    IKMPPlayerCameraMovementEditor {

    /**
     * Null until set, and null again after resetToDefaultData or after setting null.
     */
    private var currentParams: KMPPlayerCameraMovementParams? = null

    override fun supportCameraMovement(): WorkSupportTypeEnum {
        val dependency = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        return if (dependency.supportPanoramaImageFeature()) {
            WorkSupportTypeEnum.SUPPORTED
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    override fun resetToDefaultData() {
        currentParams = null
    }

    @Throws(IOException::class)
    override fun setPlayerCameraMovementParams(params: KMPPlayerCameraMovementParams?) {
        // A null argument clears the parameters; any other value is merged with config before it
        // is stored.
        currentParams = params?.let(::mergeWithConfig)
    }

    @Throws(IOException::class)
    private fun mergeWithConfig(params: KMPPlayerCameraMovementParams): KMPPlayerCameraMovementParams {
        val config = configOrNull() ?: return params
        val resourcesId = params.resourcesId
        val configBgmPath = config.getBgmPath(resourcesId)
        val configBgmDurationMs = config.getBgmDuration(resourcesId)
        // Config values win: a non-null config path replaces the params path, and the config
        // duration is used only when above 0. For example, config duration 0 with params 5000
        // keeps 5000.
        val mergedBgmFilePath = configBgmPath ?: params.bgmFilePath
        val mergedBgmDurationMs = if (configBgmDurationMs > 0) configBgmDurationMs else params.bgmDurationMs
        // When neither value changed, the same params instance is stored; otherwise a new one
        // carries over the movement, apply data and resource id.
        return if (mergedBgmFilePath == params.bgmFilePath && mergedBgmDurationMs == params.bgmDurationMs) {
            params
        } else {
            KMPPlayerCameraMovementParams(
                cameraMovement = params.cameraMovement,
                applyData = params.applyData,
                resourcesId = params.resourcesId,
                bgmFilePath = mergedBgmFilePath,
                bgmDurationMs = mergedBgmDurationMs,
            )
        }
    }

    override fun getPlayerCameraMovementParams(): KMPPlayerCameraMovementParams? = currentParams

    @Throws(IOException::class)
    override fun getCameraMovementList(): List<KMPCameraMovementEffectApiData> =
        configOrNull()?.getCameraMovementList() ?: emptyList()

    override fun getCameraMovementLiveCoverTime(uuid: String): Double =
        configOrNull()?.getLiveCoverTime(uuid) ?: 0.0

    override fun getAnalyseTask(
        source: KMPCameraMovementBuildSource,
        resourcesId: String,
        animationFileInfo: String,
        statePointProducer: StatePointProducer,
    ): KMPPlayerCameraMovementAnalyseTask {
        return KMPPlayerCameraMovementAnalyseTask(
            source = source,
            animationFileInfo = animationFileInfo,
            statePointProducer = statePointProducer,
            dependency = dependency,
            resourcesId = resourcesId,
        )
    }

    /**
     * runCatching turns a failing cast or config access into null, so each caller falls back to
     * its own default.
     */
    private fun configOrNull(): IPlayerCameraMovementConfig? {
        return runCatching { editorConfig as IPlayerCameraMovementConfig }.getOrNull()
    }
}
