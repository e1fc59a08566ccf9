/*
 * Applies camera-movement edits to clips and keeps the Meishe effects bound to each movement in
 * step with the project's shared effect params, held in dependency.meisheEffectParamsV2Value. Each
 * public edit runs inside dependency.collectChangeNotify under its own trigger source. It finds
 * the clip with findEditModuleParams and changes the movement through the clip's
 * IKMPCameraMovementEditorV3. For a multi-view window it then re-sets the owning group. For an
 * ordinary clip with Meishe enabled it creates, merges, retimes or removes bound effects and
 * assigns the resulting params back to the dependency. The ordinary-clip paths of trim and
 * replace, and delete whenever Meishe is enabled, finish by recomputing the time range of every
 * main clip's bound effects. The top-level functions hold the list filtering, merging and
 * time-range arithmetic these paths share.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.business.common.cameramovement.resolveMappedCustomStickerUuid
import com.melsatra.inskmp.business.common.cameramovement.resolveMappedEffectId
import com.melsatra.inskmp.business.common.cameramovement.updateMappedCustomStickerUuid
import com.melsatra.inskmp.business.common.cameramovement.updateMappedEffectId
import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.KMPCameraMovementMsCreator
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheItemType
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonData
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonItemData
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps no edit state of its own. Every read and write goes through dependency and editorConfig,
 * which are not declared here and are nullable. A missing dependency makes each public edit return
 * ERROR.
 */
class KMPCameraMovementEffectEditor :
    BaseProjectEditor<IKMPCameraMovementEffectEditorDependency, KMPCameraMovementEffectEditorConfig>(),
    IKMPCameraMovementEffectEditor {

    /**
     * Pairs a node's index with its first clip. clipEditMetaData and cameraMovementEditor are the
     * same object, seen through two types after the as? cast in getMainClipCameraMovementEditors.
     */
    private data class MainClipCameraMovementContext(
        val clipIndex: Int,
        val clipEditMetaData: IClipEditMetaData,
        val cameraMovementEditor: IKMPCameraMovementEditorV3
    )

    companion object {
        private const val TAG = "KMPCameraMovementEffectEditor"

        /**
         * One trigger source per public operation. Each is passed to collectChangeNotify only by
         * the matching method, so the five edits and the refresh can be told apart.
         */
        val TRIGGER_SOURCE_ADD_CAMERA_MOVEMENT_EFFECT =
            EditTriggerSource.createInstance("addCameraMovementEffect")
        val TRIGGER_SOURCE_TRIM_CAMERA_MOVEMENT_EFFECT =
            EditTriggerSource.createInstance("trimCameraMovementEffect")
        val TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_EFFECT =
            EditTriggerSource.createInstance("deleteCameraMovementEffect")
        val TRIGGER_SOURCE_REPLACE_CAMERA_MOVEMENT_EFFECT =
            EditTriggerSource.createInstance("replaceCameraMovementEffect")
        val TRIGGER_SOURCE_UPDATE_KEYFRAME_CAMERA_MOVEMENT_EFFECT =
            EditTriggerSource.createInstance("updateKeyFrameCameraMovementEffect")
        val TRIGGER_SOURCE_REFRESH_CAMERA_MOVEMENT_MEISHE_EFFECTS =
            EditTriggerSource.createInstance("refreshCameraMovementMeiSheEffects")
    }

    // Looks the effect up among captions, then stickers, then filters
    private fun find(params: KMPMeisheEffectParams, msEffectId: String): IKMPMeisheEffect? {
        // Returns null when the id is in none of the lists. getCameraMovementMeiSheEffects uses it
        // to resolve bound ids against the current params.
        return params.msCaptionEffectList.find { it.uuid == msEffectId }
            ?: params.msStickerEffectList.find { it.uuid == msEffectId }
            ?: params.msFilterEffectList.find { it.uuid == msEffectId }
    }

    /**
     * Only forwards to the base init.
     */
    override fun init(
        dependency: IKMPCameraMovementEffectEditorDependency,
        editorConfig: KMPCameraMovementEffectEditorConfig
    ) {
        super.init(dependency, editorConfig)
    }

    /**
     * Shortcut that supplies a default-constructed config, so Meishe handling follows that
     * config's enableMeishe default.
     */
    fun init(dependency: IKMPCameraMovementEffectEditorDependency) {
        init(dependency, KMPCameraMovementEffectEditorConfig())
    }

    private fun isMeisheEnabled(): Boolean {
        // A null config counts as enabled, so Meishe work runs unless a config explicitly turns it
        // off.
        return editorConfig?.enableMeishe ?: true
    }

    /**
     * Adds a movement to the clip and, for an ordinary clip with Meishe enabled, creates its
     * Meishe effects and binds their ids into the stored movement. errorCode is assigned inside
     * the block, so the returned value is whatever the block set by the time collectChangeNotify
     * returns; every early exit leaves ERROR.
     */
    override fun addCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        val dependency = dependency ?: return CameraMovementEffectErrorCode.ERROR
        val cameraMovement = templateData.cameraMovement
        val recordCallback = templateData.recordCallback

        var errorCode: CameraMovementEffectErrorCode = CameraMovementEffectErrorCode.ERROR

        dependency.collectChangeNotify(TRIGGER_SOURCE_ADD_CAMERA_MOVEMENT_EFFECT) {
            // index is the node's position in nodeEditMetaDataListValue. multiViewGroup is
            // non-null only when the id matched a window of a multi-view group.
            val (editModuleParamsIndex, multiViewGroup, clipMetaData) = findEditModuleParams(clipModuleId)
            // A clip that was not found, or one that cannot edit camera movements, ends the block
            // and leaves ERROR.
            val cameraMovementEditor =
                (clipMetaData ?: return@collectChangeNotify) as? IKMPCameraMovementEditorV3 ?: return@collectChangeNotify
            // Multi-view windows get the movement but no Meishe effects. The group is passed back
            // to its node with its own type and times, so the node picks up the changed window.
            if (multiViewGroup != null) {
                cameraMovementEditor.addCameraMovement(cameraMovement, recordCallback, applyMode)
                (getNodeEditModule(editModuleParamsIndex) as? IKMPNodeMultiViewBusinessEditorV2)?.replaceMultiViewGroup(
                    multiViewGroup.type,
                    multiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                errorCode = CameraMovementEffectErrorCode.SUCCESS
                return@collectChangeNotify
            } else {
                cameraMovementEditor.addCameraMovement(cameraMovement, recordCallback, applyMode)
                // With Meishe disabled, only the movement itself is stored.
                if (!isMeisheEnabled()) {
                    errorCode = CameraMovementEffectErrorCode.SUCCESS
                    return@collectChangeNotify
                }

                // Builds effects for every item in the movement's msJsonData and returns the bound
                // id pairs together with params that contain the new effects.
                val result = createMeiSheEffect(dependency, editModuleParamsIndex, templateData)
                if (result != null) {
                    // Update CameraMovement with the actual IDs used by Meishe
                    val cm = cameraMovement.copy(
                        resource = cameraMovement.resource.copy(msEffectIds = result.first)
                    )
                    // The editor's list is copied, and the entry with the same recordId is swapped
                    // for the copy carrying the real effect ids. The list is assigned back only
                    // after the new params are written, so the stored movement never points at ids
                    // the params lack.
                    val cameraMovementList = cameraMovementEditor.cameraMovementList.toMutableList()
                    cameraMovementList.replaceIf(cm) { it.recordId == cm.recordId }

                    result.second?.let {
                        dependency.meisheEffectParamsV2Value = it
                    }
                    cameraMovementEditor.cameraMovementList = cameraMovementList
                }
            }
            errorCode = CameraMovementEffectErrorCode.SUCCESS
        }
        return errorCode
    }

    /**
     * Applies a new trim to an existing movement and moves its bound effects to the new range. It
     * uses cached effects from templateData when all of them are present and otherwise only
     * retimes the effects already bound. A movement whose recordId is not in the clip's list gives
     * ERROR.
     */
    override fun trimCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        val dependency = dependency ?: return CameraMovementEffectErrorCode.ERROR
        val cameraMovement = templateData.cameraMovement
        val recordCallback = templateData.recordCallback

        var errorCode: CameraMovementEffectErrorCode = CameraMovementEffectErrorCode.ERROR

        dependency.collectChangeNotify(TRIGGER_SOURCE_TRIM_CAMERA_MOVEMENT_EFFECT) {
            val (editModuleParamsIndex, multiViewGroup, clipMetaData) = findEditModuleParams(clipModuleId)
            val cameraMovementEditor =
                (clipMetaData ?: return@collectChangeNotify) as? IKMPCameraMovementEditorV3 ?: return@collectChangeNotify
            // The stored version matters: its speedInfoList is passed to replaceCameraMovement,
            // and its msEffectIds are the effects to retime.
            val oldCm = cameraMovementEditor.cameraMovementList.find { it.recordId == cameraMovement.recordId } ?: return@collectChangeNotify

            if (multiViewGroup != null) {
                // A refused replacement ends the block with ERROR before any Meishe params are
                // touched.
                if (!cameraMovementEditor.replaceCameraMovement(oldCm.recordId, oldCm.speedInfoList, cameraMovement, recordCallback, applyMode)) {
                    return@collectChangeNotify
                }
                (getNodeEditModule(editModuleParamsIndex) as? IKMPNodeMultiViewBusinessEditorV2)?.replaceMultiViewGroup(
                    multiViewGroup.type, multiViewGroup, multiViewGroup.startTime, multiViewGroup.endTime
                )
                errorCode = CameraMovementEffectErrorCode.SUCCESS
            } else {
                if (!cameraMovementEditor.replaceCameraMovement(oldCm.recordId, oldCm.speedInfoList, cameraMovement, recordCallback, applyMode)) {
                    return@collectChangeNotify
                }

                if (!isMeisheEnabled()) {
                    errorCode = CameraMovementEffectErrorCode.SUCCESS
                    return@collectChangeNotify
                }

                // Builds a movement that keeps the stored bound ids but carries the new animation
                // and the new resource data. The cache lookup then checks the ids already bound,
                // while the times are taken from the new msJsonData.
                val boundResult =
                    applyCachedBoundMeiSheEffects(
                        dependency,
                        editModuleParamsIndex,
                        templateData.copy(
                            cameraMovement = oldCm.copy(
                                animation = cameraMovement.animation,
                                resource = cameraMovement.resource.copy(msEffectIds = oldCm.resource.msEffectIds)
                            ),
                            recordCallback = recordCallback
                        )
                    )
                // False means there were no bound ids or the cache lacked at least one of them. In
                // that case the already bound effects are retimed to the new trim inside the
                // current params.
                if (!boundResult) {
                    // No cache, just update times of bound effects
                    updateMsTime(
                        editModuleParamsIndex,
                        oldCm.resource.msEffectIds,
                        recordCallback.trimStartTime,
                        recordCallback.trimEndTime,
                        cameraMovement.resource.msJsonData
                    )
                }
                // After retiming, every main clip's bound effects are recomputed and cropped to
                // that clip's own trim range. An effect left with no overlap gets the -1 marker.
                refreshAllMainClipCameraMovementMeiSheEffectsInternal(dependency)
                errorCode = CameraMovementEffectErrorCode.SUCCESS
            }
        }
        return errorCode
    }

    /**
     * Removes a movement and, for ordinary clips with Meishe enabled, removes its bound effects
     * from the params.
     */
    override fun deleteCameraMovementEffect(
        clipModuleId: String,
        cameraMovement: KMPCameraMovement
    ): CameraMovementEffectErrorCode {
        val dependency = dependency ?: return CameraMovementEffectErrorCode.ERROR
        var errorCode: CameraMovementEffectErrorCode = CameraMovementEffectErrorCode.ERROR

        dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_CAMERA_MOVEMENT_EFFECT) {
            val (editModuleParamsIndex, multiViewGroup, clipMetaData) = findEditModuleParams(clipModuleId)
            val cameraMovementEditor =
                (clipMetaData ?: return@collectChangeNotify) as? IKMPCameraMovementEditorV3 ?: return@collectChangeNotify
            // Prefers the stored copy, so its msEffectIds decide which effects get removed. If the
            // recordId is absent, the caller's movement is used as given.
            val cm = cameraMovementEditor.cameraMovementList.find { it.recordId == (cameraMovement.recordId) }
                ?: cameraMovement
            if (multiViewGroup != null) {
                if (!cameraMovementEditor.deleteCameraMovement(cm)) {
                    return@collectChangeNotify
                }
                (getNodeEditModule(editModuleParamsIndex) as? IKMPNodeMultiViewBusinessEditorV2)?.replaceMultiViewGroup(
                    multiViewGroup.type, multiViewGroup, multiViewGroup.startTime, multiViewGroup.endTime
                )
                errorCode = CameraMovementEffectErrorCode.SUCCESS
            } else {
                // The result is kept rather than returned on early.
                // removeBoundMeiSheParamsAfterDelete turns a failed delete into null, and the
                // params then stay untouched with ERROR.
                val result = cameraMovementEditor.deleteCameraMovement(cm)
                if (!isMeisheEnabled()) {
                    if (result) {
                        errorCode = CameraMovementEffectErrorCode.SUCCESS
                    }
                    return@collectChangeNotify
                }

                val removedMeiSheParams =
                    removeBoundMeiSheParamsAfterDelete(result, dependency.meisheEffectParamsV2Value, cm.resource.msEffectIds)
                if (removedMeiSheParams != null) {
                    dependency.meisheEffectParamsV2Value = removedMeiSheParams
                    errorCode = CameraMovementEffectErrorCode.SUCCESS
                }
            }
            // Runs for both branches once the block gets here, including after a failed ordinary
            // delete. It does not run after a failed multi-view delete, which returned early.
            if (isMeisheEnabled()) {
                refreshAllMainClipCameraMovementMeiSheEffectsInternal(dependency)
            }
        }
        return errorCode
    }

    /**
     * Swaps a movement for a new template. Bound effects come from templateData's cache when
     * hasCache is set and are otherwise created fresh. Old effects that the new binding does not
     * reuse are then dropped from the params.
     */
    override fun replaceCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        val dependency = dependency ?: return CameraMovementEffectErrorCode.ERROR
        val cameraMovement = templateData.cameraMovement
        val recordCallback = templateData.recordCallback

        var errorCode: CameraMovementEffectErrorCode = CameraMovementEffectErrorCode.ERROR

        dependency.collectChangeNotify(TRIGGER_SOURCE_REPLACE_CAMERA_MOVEMENT_EFFECT) {
            val (editModuleParamsIndex, multiViewGroup, clipMetaData) = findEditModuleParams(clipModuleId)
            val cameraMovementEditor =
                (clipMetaData ?: return@collectChangeNotify) as? IKMPCameraMovementEditorV3 ?: return@collectChangeNotify
            // The stored version supplies both speedInfoList and the old bound ids that may need
            // removing afterwards.
            val oldCm = cameraMovementEditor.cameraMovementList.find { it.recordId == (cameraMovement.recordId) } ?: return@collectChangeNotify
            if (multiViewGroup != null) {
                if (!cameraMovementEditor.replaceCameraMovement(
                        oldCm.recordId,
                        oldCm.speedInfoList,
                        cameraMovement,
                        recordCallback,
                        applyMode
                    )
                ) {
                    return@collectChangeNotify
                }
                (getNodeEditModule(editModuleParamsIndex) as? IKMPNodeMultiViewBusinessEditorV2)?.replaceMultiViewGroup(
                    multiViewGroup.type, multiViewGroup, multiViewGroup.startTime, multiViewGroup.endTime
                )
                errorCode = CameraMovementEffectErrorCode.SUCCESS
            } else {
                val result = cameraMovementEditor.replaceCameraMovement(
                    oldCm.recordId,
                    oldCm.speedInfoList,
                    cameraMovement,
                    recordCallback,
                    applyMode
                )
                if (!result) {
                    return@collectChangeNotify
                }
                if (!isMeisheEnabled()) {
                    errorCode = CameraMovementEffectErrorCode.SUCCESS
                    return@collectChangeNotify
                }

                // On the cache path, only the cached effects whose ids are still bound are merged
                // in and retimed. Ids missing from the cache are dropped from the binding instead
                // of being created.
                if (templateData.hasCache) {
                    val replaceResult =
                        resolveReplaceCachedBoundMeiSheEffects(dependency, editModuleParamsIndex, templateData)
                    // The stored movement is rebound to the ids that survived the cache check. The
                    // list is written only if the params step succeeds.
                    val cm = cameraMovement.copy(
                        resource = cameraMovement.resource.copy(msEffectIds = replaceResult.boundEffectIds)
                    )
                    val cameraMovementList = cameraMovementEditor.cameraMovementList.toMutableList()
                    cameraMovementList.replaceIf(cm) { it.recordId == cm.recordId }

                    // Example: old ids {a, b} and cached ids {b, c} remove only a from the merged
                    // params.
                    val replacedMeiSheParams =
                        removeBoundMeiSheParamsAfterReplace(
                            replaceSuccess = result,
                            createdParams = replaceResult.meisheEffectParams,
                            oldBoundEffectIds = oldCm.resource.msEffectIds,
                            newBoundEffectIds = replaceResult.boundEffectIds
                        )
                    // With a non-null params value this always passes. Params are written first
                    // and the movement list second.
                    if (replacedMeiSheParams != null) {
                        dependency.meisheEffectParamsV2Value = replacedMeiSheParams
                        cameraMovementEditor.cameraMovementList = cameraMovementList
                        errorCode = CameraMovementEffectErrorCode.SUCCESS
                    }
                } else {
                    // Without a cache, fresh effects are built exactly as in
                    // addCameraMovementEffect. The old ones that are not reused are then removed
                    // from the returned params.
                    val newPair = createMeiSheEffect(dependency, editModuleParamsIndex, templateData)
                    if (newPair != null) {
                        val newCameraMovement = cameraMovement.copy(
                            resource = cameraMovement.resource.copy(msEffectIds = newPair.first)
                        )
                        val newList = cameraMovementEditor.cameraMovementList.toMutableList()
                        newList.replaceIf(newCameraMovement) { it.recordId == newCameraMovement.recordId }

                        val replacedMeiSheParams =
                            removeBoundMeiSheParamsAfterReplace(
                                replaceSuccess = result,
                                createdParams = newPair.second,
                                oldBoundEffectIds = oldCm.resource.msEffectIds,
                                newBoundEffectIds = newPair.first
                            )
                        if (replacedMeiSheParams != null) {
                            dependency.meisheEffectParamsV2Value = replacedMeiSheParams
                            cameraMovementEditor.cameraMovementList = newList
                            errorCode = CameraMovementEffectErrorCode.SUCCESS
                        }
                    }
                }

                // Runs even when the Meishe step did not succeed, so the current params are always
                // recropped to each clip's trim.
                refreshAllMainClipCameraMovementMeiSheEffectsInternal(dependency)
            }
        }
        return errorCode
    }

    /**
     * Replaces the movement's data, for example its keyframes, without creating, retiming or
     * removing any Meishe effect and without the global refresh. Multi-view windows still have
     * their group re-set.
     */
    override fun updateKeyFrameCameraMovementEffect(
        clipModuleId: String,
        templateData: KMPCameraMovementTemplateApplyData,
        applyMode: KMPCameraMovementApplyMode
    ): CameraMovementEffectErrorCode {
        val dependency = dependency ?: return CameraMovementEffectErrorCode.ERROR
        val cameraMovement = templateData.cameraMovement
        val recordCallback = templateData.recordCallback

        var errorCode: CameraMovementEffectErrorCode = CameraMovementEffectErrorCode.ERROR

        dependency.collectChangeNotify(TRIGGER_SOURCE_UPDATE_KEYFRAME_CAMERA_MOVEMENT_EFFECT) {
            val (editModuleParamsIndex, multiViewGroup, clipMetaData) = findEditModuleParams(clipModuleId)
            val cameraMovementEditor =
                (clipMetaData ?: return@collectChangeNotify) as? IKMPCameraMovementEditorV3 ?: return@collectChangeNotify
            val oldCm = cameraMovementEditor.cameraMovementList.find { it.recordId == (cameraMovement.recordId) } ?: return@collectChangeNotify
            if (multiViewGroup != null) {
                if (!cameraMovementEditor.replaceCameraMovement(oldCm.recordId, oldCm.speedInfoList, cameraMovement, recordCallback, applyMode)) {
                    return@collectChangeNotify
                }
                (getNodeEditModule(editModuleParamsIndex) as? IKMPNodeMultiViewBusinessEditorV2)?.replaceMultiViewGroup(
                    multiViewGroup.type, multiViewGroup, multiViewGroup.startTime, multiViewGroup.endTime
                )
                errorCode = CameraMovementEffectErrorCode.SUCCESS
            } else {
                if (!cameraMovementEditor.replaceCameraMovement(oldCm.recordId, oldCm.speedInfoList, cameraMovement, recordCallback, applyMode)) {
                    return@collectChangeNotify
                }
                errorCode = CameraMovementEffectErrorCode.SUCCESS
            }
        }
        return errorCode
    }

    /**
     * Resolves each bound id against the current params. Ids with no matching effect are dropped,
     * and only effects whose type reports isCameraMovementMs are returned. Disabled Meishe or a
     * missing dependency gives an empty list.
     */
    override fun getCameraMovementMeiSheEffects(cameraMovement: KMPCameraMovement): List<IKMPMeisheEffect> {
        if (!isMeisheEnabled()) {
            return emptyList()
        }
        val dependency = dependency ?: return emptyList()
        val currentParams = dependency.meisheEffectParamsV2Value
        return cameraMovement.resource.msEffectIds.mapNotNull { pair ->
            find(currentParams, pair.msEffectId)
        }.filter { it.type.isCameraMovementMs() }
    }

    /**
     * Public entry for the global retime. Disabled Meishe counts as SUCCESS with nothing changed,
     * while a missing dependency counts as ERROR.
     */
    override fun refreshAllMainClipCameraMovementMeiSheEffects(): CameraMovementEffectErrorCode {
        if (!isMeisheEnabled()) {
            LogUtil.i(TAG, "refreshAllMainClipCameraMovementMeiSheEffects skipped: meishe disabled")
            return CameraMovementEffectErrorCode.SUCCESS
        }
        val dependency = dependency
        if (dependency == null) {
            LogUtil.w(TAG, "refreshAllMainClipCameraMovementMeiSheEffects skipped: dependency is null")
            return CameraMovementEffectErrorCode.ERROR
        }
        var errorCode: CameraMovementEffectErrorCode = CameraMovementEffectErrorCode.ERROR
        dependency.collectChangeNotify(TRIGGER_SOURCE_REFRESH_CAMERA_MOVEMENT_MEISHE_EFFECTS) {
            refreshAllMainClipCameraMovementMeiSheEffectsInternal(dependency)
            errorCode = CameraMovementEffectErrorCode.SUCCESS
        }
        return errorCode
    }

    /**
     * All retiming happens on a deep copy of the current params, which is written back in one
     * assignment after every main clip has been visited.
     */
    private fun refreshAllMainClipCameraMovementMeiSheEffectsInternal(
        dependency: IKMPCameraMovementEffectEditorDependency
    ) {
        val currentParams = dependency.meisheEffectParamsV2Value.deepCopy()
        getMainClipCameraMovementEditors(dependency).forEach { context ->
            context.cameraMovementEditor.cameraMovementList.forEach { cameraMovement ->
                val recordCallback =
                    findCurrentCameraMovementRecordCallback(context.clipEditMetaData, cameraMovement.recordId)
                // Without a StatePointRecordCallback for the movement there are no trim times to
                // work from, so its effects keep whatever times they had.
                if (recordCallback == null) {
                    LogUtil.w(
                        TAG,
                        "refresh skip retime: recordCallback missing, " +
                            "clipIndex=${context.clipIndex}, recordId=${cameraMovement.recordId}"
                    )
                    return@forEach
                }
                refreshSingleCameraMovementEffects(
                    dependency = dependency,
                    clipIndex = context.clipIndex,
                    recordCallback = recordCallback,
                    cameraMovement = cameraMovement,
                    clipEditMetaData = context.clipEditMetaData,
                    currentParams = currentParams
                )
            }
        }
        dependency.meisheEffectParamsV2Value = currentParams
    }

    private fun findEditModuleParams(clipModuleId: String): Triple<Int, MultiViewGroup?, IClipEditMetaData?> {
        var editModuleParamsIndex: Int = 0
        var multiViewGroup: MultiViewGroup? = null
        var clipMetaData: IClipEditMetaData? = null
        // return@forEachIndexed only ends the check of the current node. The loop still visits every
        // node, so a later match overwrites an earlier one. If nothing matches, the index stays 0
        // and clipMetaData stays null, and every caller then bails out with ERROR.
        dependency?.nodeEditMetaDataListValue.orEmpty().forEachIndexed { index, it ->
            if (it is IKMPMultiViewGroupEditorV2) {
                // In a multi-view node the first clip is the main clip. Matching it gives a hit
                // with multiViewGroup left null, so it is then handled like an ordinary clip.
                val clip = it.clipEditMetaDataListValue.getOrNull(0)
                if (clip != null) {
                    if (clip.id == clipModuleId) {
                        editModuleParamsIndex = index
                        clipMetaData = clip
                        return@forEachIndexed
                    } else {
                        // Takes the first group whose windows contain the id. Example: with node 1
                        // holding main clip m1 and group g with window w1, looking up w1 yields
                        // (1, g, w1).
                        val group = it.multiViewGroups.map { it to it.windows }
                            .find { it.second.any { it.id == clipModuleId } }?.first
                        if (group != null) {
                            editModuleParamsIndex = index
                            multiViewGroup = group
                            clipMetaData = group.windows.find { it.id == clipModuleId }
                            return@forEachIndexed
                        }
                    }
                }
            }

            // Plain search of all of the node's clips. It also runs for a multi-view node whose
            // main clip and windows did not match.
            val clip = it.clipEditMetaDataListValue.find { it.id == clipModuleId }
            if (clip != null) {
                clipMetaData = clip
                editModuleParamsIndex = index
                return@forEachIndexed
            }
        }
        return Triple(editModuleParamsIndex, multiViewGroup, clipMetaData)
    }

    /**
     * A bad index or a missing list gives null. The callers' safe-call then skips
     * replaceMultiViewGroup while still reporting SUCCESS.
     */
    private fun getNodeEditModule(editModuleParamsIndex: Int): INodeEditMetaData? {
        val dependency = dependency ?: return null
        val dataList = dependency.nodeEditMetaDataListValue ?: return null
        return dataList.getOrNull(editModuleParamsIndex)
    }

    /**
     * Looks only at each node's first clip and skips nodes that have no clips or whose first clip
     * cannot edit movements. clipIndex stays the node's position in the full list, the same index
     * used for time mapping elsewhere.
     */
    private fun getMainClipCameraMovementEditors(
        dependency: IKMPCameraMovementEffectEditorDependency
    ): List<MainClipCameraMovementContext> {
        return dependency.nodeEditMetaDataListValue
            .mapIndexedNotNull { index, nodeEditMetaData ->
                val clipEditMetaData = nodeEditMetaData.clipEditMetaDataListValue.getOrNull(0) ?: return@mapIndexedNotNull null
                val cameraMovementEditor =
                    (clipEditMetaData as? IKMPCameraMovementEditorV3) ?: return@mapIndexedNotNull null
                MainClipCameraMovementContext(
                    clipIndex = index,
                    clipEditMetaData = clipEditMetaData,
                    cameraMovementEditor = cameraMovementEditor
                )
            }
    }

    /**
     * Matches getPrimaryId against the movement's recordId. Only the first match is checked, so if
     * that match is not a StatePointRecordCallback the result is null even when a later entry
     * would fit.
     */
    private fun findCurrentCameraMovementRecordCallback(
        clipEditMetaData: IClipEditMetaData,
        recordId: String
    ): StatePointRecordCallback? {
        return clipEditMetaData.recordCallbackListValue
            .firstOrNull { it.getPrimaryId() == recordId } as? StatePointRecordCallback
    }

    /**
     * Recomputes the range of each effect bound to one movement, in place inside currentParams.
     */
    private fun refreshSingleCameraMovementEffects(
        dependency: IKMPCameraMovementEffectEditorDependency,
        clipIndex: Int,
        recordCallback: StatePointRecordCallback,
        cameraMovement: KMPCameraMovement,
        clipEditMetaData: IClipEditMetaData,
        currentParams: KMPMeisheEffectParams
    ) {
        // A movement with no bound effects needs no time mapper.
        if (cameraMovement.resource.msEffectIds.isEmpty()) {
            return
        }
        val timeMapper = KMPProjectTimeMapper(dependency)
        cameraMovement.resource.msEffectIds.forEach { msEffectId ->
            val effect = currentParams.findBoundMeiSheEffectForRefresh(msEffectId.msEffectId) ?: return@forEach
            val refreshRange =
                resolveEffectRangeInCurrentClip(
                    clipIndex = clipIndex,
                    recordCallback = recordCallback,
                    clipEditMetaData = clipEditMetaData,
                    cameraMovement = cameraMovement,
                    msConfigId = msEffectId.msConfigId,
                    timeMapper = timeMapper
                )
            // A range is written only when the effect overlaps the clip trim. Otherwise both ends
            // are set to -1 through markInvalidRange.
            if (refreshRange != null) {
                effect.startTimeInMs = refreshRange.startTimeInMs
                effect.endTimeInMs = refreshRange.endTimeInMs
            } else {
                effect.markInvalidRange()
            }
        }
    }

    /**
     * Creates one effect per item in every Meishe group of the movement's msJsonData. Each effect
     * is placed over the movement's trimmed source range on the given node. The result pairs each
     * item uuid with its effect uuid, together with params holding the new effects. The return
     * value is never null.
     */
    private fun createMeiSheEffect(
        dependency: IKMPCameraMovementEffectEditorDependency,
        editModuleParamsIndex: Int,
        templateData: KMPCameraMovementTemplateApplyData
    ): Pair<List<KMPCameraMovement.KMPMsConfigEffectStruct>, KMPMeisheEffectParams?>? {
        val cameraMovement = templateData.cameraMovement
        val recordCallback = templateData.recordCallback

        val resultEffectIds = mutableListOf<KMPCameraMovement.KMPMsConfigEffectStruct>()
        val timeMapper = KMPProjectTimeMapper(dependency)
        val meisheEffectParamsV2Value = dependency.meisheEffectParamsV2Value.copy()
        val cameraMovementCreator = KMPCameraMovementMsCreator()
        cameraMovement.resource.msJsonData?.meishe.orEmpty().forEach { meishe ->
            meishe.items.forEach { msConfigItem ->
                val msEffectId = templateData.resolveMappedEffectId(msConfigItem.uuid) ?: generateUUID()
                // A custom sticker uuid is looked up only for items that name a custom fx file. An
                // empty or null name passes null.
                val customStickerUuid =
                    if (msConfigItem.animationPosition?.customFxFileName.isNullOrEmpty()) {
                        null
                    } else {
                        templateData.resolveMappedCustomStickerUuid(msConfigItem.uuid)
                    }
                val effect =
                    cameraMovementCreator.createMsEffect(
                        clipIndex = editModuleParamsIndex,
                        manager = templateData.manager,
                        resourceId = cameraMovement.resource.id,
                        msType = MeiSheItemType.createItemType(meishe.type),
                        cameraMovementStartSrcTime = recordCallback.trimStartTime.toDouble(),
                        cameraMovementEndSrcTime = recordCallback.trimEndTime.toDouble(),
                        meiSheJsonItemData = msConfigItem,
                        timeMapper = timeMapper,
                        preferredCustomStickerUuid = customStickerUuid,
                        effectId = msEffectId
                    )
                // When the creator returns null, the item is left out of both the binding and the
                // params.
                if (effect != null) {
                    // Writes the actual ids back into templateData's mappings so a later apply of
                    // this template data resolves to the same effects.
                    templateData.updateMappedEffectId(msConfigItem.uuid, effect.uuid)
                    (effect as? KMPMSStickerEffect)?.customStickerUuid
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { templateData.updateMappedCustomStickerUuid(msConfigItem.uuid, it) }
                    resultEffectIds += KMPCameraMovement.KMPMsConfigEffectStruct(msConfigItem.uuid, effect.uuid)

                    // Any other effect subtype is still bound in resultEffectIds but is added to
                    // no list.
                    when (effect) {
                        is KMPMSCaptionEffect -> {
                            meisheEffectParamsV2Value.msCaptionEffectList.add(effect)
                        }

                        is KMPMSStickerEffect -> {
                            meisheEffectParamsV2Value.msStickerEffectList.add(effect)
                        }

                        is KMPMSFilterEffect -> {
                            meisheEffectParamsV2Value.msFilterEffectList.add(effect)
                        }
                    }
                }
            }
        }

        return resultEffectIds to meisheEffectParamsV2Value
    }

    /**
     * Cache path for replace. Keeps the bound ids present in templateData.meisheEffectParams,
     * merges those cached effects into the current params in place of any same-id effects, and
     * retimes them to the new trim. Example: 3 bound ids with 2 cached logs boundSize=3 and
     * cachedSize=2, and the movement ends up bound to 2.
     */
    private fun resolveReplaceCachedBoundMeiSheEffects(
        dependency: IKMPCameraMovementEffectEditorDependency,
        editModuleParamsIndex: Int,
        templateData: KMPCameraMovementTemplateApplyData
    ): ReplaceCachedBoundMeiSheResult {
        val cameraMovement = templateData.cameraMovement
        val recordCallback = templateData.recordCallback
        val cachedBoundEffectIds =
            syncCameraMovementBoundEffectIds(
                boundEffectIds = cameraMovement.resource.msEffectIds,
                currentParams = templateData.meisheEffectParams
            )
        // A partial hit is only logged. Unlike applyCachedBoundMeiSheEffects, this path goes on
        // with the subset.
        if (cameraMovement.resource.msEffectIds.isNotEmpty() &&
            cachedBoundEffectIds.size != cameraMovement.resource.msEffectIds.size
        ) {
            LogUtil.w(
                TAG,
                "resolveReplaceCachedBoundMeiSheEffects partial cache hit, " +
                    "clipIndex=$editModuleParamsIndex, recordId=${cameraMovement.recordId}, " +
                    "boundSize=${cameraMovement.resource.msEffectIds.size}, " +
                    "cachedSize=${cachedBoundEffectIds.size}"
            )
        }

        // Reduces the cache to the surviving ids, so unrelated cached effects never reach the
        // project params.
        val resolvedMeiSheParams =
            templateData.meisheEffectParams.filterBoundMeiSheEffects(
                boundEffectIds = cachedBoundEffectIds
            )

        val mergedMeiSheParams =
            mergeCameraMovementBoundMeiSheParams(
                currentParams = dependency.meisheEffectParamsV2Value,
                cachedParams = resolvedMeiSheParams,
                boundEffectIds = cachedBoundEffectIds
            )

        val meisheEffectParams =
            updateMsTimeInParams(
                currentMeiSheParams = mergedMeiSheParams,
                msEffectIds = cachedBoundEffectIds,
                clipIndex = editModuleParamsIndex,
                cmStartSrcTime = recordCallback.trimStartTime.toDouble(),
                cmEndSrcTime = recordCallback.trimEndTime.toDouble(),
                meiSheJsonData = cameraMovement.resource.msJsonData
            )

        return ReplaceCachedBoundMeiSheResult(
            boundEffectIds = cachedBoundEffectIds,
            meisheEffectParams = meisheEffectParams
        )
    }

    /**
     * All-or-nothing cache use for trim. It returns false without touching params when there are
     * no bound ids or any bound id is missing from the cache. When it returns true, the merged and
     * retimed params have already been written to the dependency.
     */
    private fun applyCachedBoundMeiSheEffects(
        dependency: IKMPCameraMovementEffectEditorDependency,
        editModuleParamsIndex: Int,
        templateData: KMPCameraMovementTemplateApplyData
    ): Boolean {
        val cameraMovement = templateData.cameraMovement
        val recordCallback = templateData.recordCallback
        val boundEffectIds = cameraMovement.resource.msEffectIds
        if (boundEffectIds.isEmpty()) {
            return false
        }

        val syncedBoundEffectIds =
            syncCameraMovementBoundEffectIds(
                boundEffectIds = cameraMovement.resource.msEffectIds,
                currentParams = templateData.meisheEffectParams
            )
        // filter keeps order and size only shrinks, so equal sizes mean every bound id was found
        // in the cache.
        if (syncedBoundEffectIds.size != cameraMovement.resource.msEffectIds.size) {
            if (cameraMovement.resource.msEffectIds.isNotEmpty()) {
                LogUtil.w(
                    TAG,
                    "applyCachedBoundMeiSheEffects fallback: cached bindings incomplete, " +
                        "clipIndex=$editModuleParamsIndex, recordId=${cameraMovement.recordId}, " +
                        "boundSize=${cameraMovement.resource.msEffectIds.size}, " +
                        "cachedSize=${syncedBoundEffectIds.size}"
                )
            }
            return false
        }

        // Same-id effects are removed from the current params, the cached ones are appended, and
        // all of them are then retimed to the new trim range.
        val updatedParams =
            updateMsTimeInParams(
                currentMeiSheParams =
                    mergeCameraMovementBoundMeiSheParams(
                        currentParams = dependency.meisheEffectParamsV2Value,
                        cachedParams = templateData.meisheEffectParams.filterBoundMeiSheEffects(
                            boundEffectIds = syncedBoundEffectIds
                        ),
                        boundEffectIds = cameraMovement.resource.msEffectIds
                    ),
                msEffectIds = syncedBoundEffectIds,
                clipIndex = editModuleParamsIndex,
                cmStartSrcTime = recordCallback.trimStartTime.toDouble(),
                cmEndSrcTime = recordCallback.trimEndTime.toDouble(),
                meiSheJsonData = cameraMovement.resource.msJsonData
            )
        dependency.meisheEffectParamsV2Value = updatedParams
        return true
    }

    /**
     * Retimes bound effects inside a copy() of the current params and writes the result back.
     */
    private fun updateMsTime(
        editModuleParamsIndex: Int,
        msEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
        cmStartSrcTime: Double,
        cmEndSrcTime: Double,
        meiSheJsonData: MeiSheJsonData?
    ) {
        val dependency = dependency ?: return

        val meisheEffectParams =
            updateMsTimeInParams(
                dependency.meisheEffectParamsV2Value.copy(),
                msEffectIds,
                editModuleParamsIndex,
                cmStartSrcTime,
                cmEndSrcTime,
                meiSheJsonData
            )

        dependency.meisheEffectParamsV2Value = meisheEffectParams
    }

    /**
     * Mutates the matching effects inside currentMeiSheParams and returns the same object. Effects
     * that cannot be resolved keep their previous times, and a missing dependency returns the
     * params unchanged.
     */
    private fun updateMsTimeInParams(
        currentMeiSheParams: KMPMeisheEffectParams,
        msEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
        clipIndex: Int,
        cmStartSrcTime: Double,
        cmEndSrcTime: Double,
        meiSheJsonData: MeiSheJsonData?
    ): KMPMeisheEffectParams {
        val dependency = dependency ?: return currentMeiSheParams
        // With bound ids but no JSON there is no item data to position from. With no ids the loop
        // below does nothing anyway.
        if (msEffectIds.isNotEmpty() && meiSheJsonData == null) {
            LogUtil.w(
                TAG,
                "updateMsTimeInParams skipped: meiSheJsonData is null, " +
                    "clipIndex=$clipIndex, effectCount=${msEffectIds.size}"
            )
            return currentMeiSheParams
        }

        val timeMapper = KMPProjectTimeMapper(dependency)
        msEffectIds.forEach { msEffect ->
            val msConfigData =
                if (meiSheJsonData == null) {
                    null
                } else {
                    findMSConfigData(meiSheJsonData, msEffect.msConfigId)
                }
            if (msConfigData == null) {
                LogUtil.w(
                    TAG,
                    "updateMsTimeInParams config missing: clipIndex=$clipIndex, " +
                        "msConfigId=${msEffect.msConfigId}, msEffectId=${msEffect.msEffectId}"
                )
                return@forEach
            }

            val item = msConfigData.second
            // Maps the movement ends to media time first and interpolates there, with no cropping
            // to the clip trim. Example: media 1000 to 5000 gives range 4000, and positions 0.25
            // to 0.75 give 2000 to 3000... more exactly 2000 to 4000.
            val startMediaTime = timeMapper.mapSrcTimeToMediaTime(clipIndex, cmStartSrcTime)
            val endMediaTime = timeMapper.mapSrcTimeToMediaTime(clipIndex, cmEndSrcTime)
            val range = (endMediaTime - startMediaTime).coerceAtLeast(0.0)
            // Positions below 0 or above 1 are clamped to the movement's own media range.
            val effectStart = (startMediaTime + item.startPosition * range).coerceAtLeast(startMediaTime)
            val effectEnd = (startMediaTime + item.endPosition * range).coerceAtMost(endMediaTime)
            // A zero-length or reversed result leaves the effect's previous times in place.
            if (effectStart >= effectEnd) {
                LogUtil.w(
                    TAG,
                    "updateMsTimeInParams invalid range: clipIndex=$clipIndex, " +
                        "msConfigId=${msEffect.msConfigId}, start=$effectStart, end=$effectEnd"
                )
                return@forEach
            }

            // The type comes from the group that holds the item. The effect is looked up only in
            // the list for that type, so an id stored under another type is left unchanged.
            when (val itemType = MeiSheItemType.createItemType(msConfigData.first)) {
                null -> {
                    LogUtil.w(
                        TAG,
                        "updateMsTimeInParams itemType missing: clipIndex=$clipIndex, " +
                            "msConfigId=${msEffect.msConfigId}, type=${msConfigData.first}"
                    )
                    return@forEach
                }

                MeiSheItemType.COMPOUND_CAPTION -> {
                    currentMeiSheParams.msCaptionEffectList.find { it.uuid == msEffect.msEffectId }?.run {
                        startTimeInMs = effectStart
                        endTimeInMs = effectEnd
                    } ?: return@forEach
                }

                MeiSheItemType.STICKER -> {
                    currentMeiSheParams.msStickerEffectList.find { it.uuid == msEffect.msEffectId }?.run {
                        startTimeInMs = effectStart
                        endTimeInMs = effectEnd
                    } ?: return@forEach
                }

                MeiSheItemType.VIDEO_FILTER -> {
                    currentMeiSheParams.msFilterEffectList.find { it.uuid == msEffect.msEffectId }?.run {
                        startTimeInMs = effectStart
                        endTimeInMs = effectEnd
                    } ?: return@forEach
                }
            }
        }
        return currentMeiSheParams
    }

    /**
     * Returns the type of the first group holding an item with this uuid, together with that item.
     */
    private fun findMSConfigData(meiSheJsonData: MeiSheJsonData, msId: String): Pair<String, MeiSheJsonItemData>? {
        meiSheJsonData.meishe.forEach { meiSheJsonItem ->
            val item = meiSheJsonItem.items.find { it.uuid == msId }
            if (item != null) {
                return meiSheJsonItem.type to item
            }
        }
        return null
    }
}

/**
 * Keeps the bound pairs whose effect id exists in any of the three lists, in their original order.
 * It returns an empty list for empty input.
 */
internal fun syncCameraMovementBoundEffectIds(
    boundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
    currentParams: KMPMeisheEffectParams,
): List<KMPCameraMovement.KMPMsConfigEffectStruct> {
    return boundEffectIds.filter { struct ->
        currentParams.msCaptionEffectList.any { it.uuid == struct.msEffectId }
                || currentParams.msStickerEffectList.any { it.uuid == struct.msEffectId }
                || currentParams.msFilterEffectList.any { it.uuid == struct.msEffectId }
    }
}

/**
 * Works on a deep copy and leaves the receiver untouched. The copy keeps only effects whose uuid
 * is one of the bound ids.
 */
internal fun KMPMeisheEffectParams.filterBoundMeiSheEffects(
    boundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams {
    val msEffectIds = boundEffectIds.map { it.msEffectId }.toSet()
    return deepCopy().apply {
        msStickerEffectList.removeAll { it.uuid !in msEffectIds }
        msCaptionEffectList.removeAll { it.uuid !in msEffectIds }
        msFilterEffectList.removeAll { it.uuid !in msEffectIds }
    }
}

/**
 * Null signals a failed delete, and the callers then keep the current params. On success it
 * removes every bound effect from a copy().
 */
internal fun removeBoundMeiSheParamsAfterDelete(
    deleteSuccess: Boolean,
    currentParams: KMPMeisheEffectParams,
    boundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams? {
    if (!deleteSuccess) return null
    return currentParams.copy().apply {
        removeBoundMeiSheEffectIds(boundEffectIds.map { it.msEffectId })
    }
}

/**
 * Mutates and returns createdParams itself. It removes old ids that the new binding does not
 * reuse. Example: old {a, b} and new {b, c} remove only a. A failed replace or null params gives
 * null.
 */
internal fun removeBoundMeiSheParamsAfterReplace(
    replaceSuccess: Boolean,
    createdParams: KMPMeisheEffectParams?,
    oldBoundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
    newBoundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams? {
    if (!replaceSuccess || createdParams == null) return null
    val newEffectIds = newBoundEffectIds.map { it.msEffectId }.toSet()
    createdParams.removeBoundMeiSheEffectIds(
        oldBoundEffectIds
            .map { it.msEffectId }
            .filterNot { it in newEffectIds }
    )
    return createdParams
}

/**
 * Removes every bound id from a deep copy of the current params and then appends deep copies of
 * the cached effects. Each bound id is therefore present only as the cached version, at the end of
 * its list. Example: current [x, a] merged with cached [a'] gives [x, a'].
 */
internal fun mergeCameraMovementBoundMeiSheParams(
    currentParams: KMPMeisheEffectParams,
    cachedParams: KMPMeisheEffectParams,
    boundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams {
    return currentParams.deepCopy().also { mergedParams ->
        mergedParams.removeBoundMeiSheEffectIds(boundEffectIds.map { it.msEffectId })
        val cachedParamsCopy = cachedParams.deepCopy()
        mergedParams.msCaptionEffectList.addAll(cachedParamsCopy.msCaptionEffectList)
        mergedParams.msStickerEffectList.addAll(cachedParamsCopy.msStickerEffectList)
        mergedParams.msFilterEffectList.addAll(cachedParamsCopy.msFilterEffectList)
    }
}

/**
 * In-place removal. The membership test scans the given list once for each effect.
 */
internal fun KMPMeisheEffectParams.removeBoundMeiSheEffectIds(msEffectIds: List<String>) {
    msStickerEffectList.removeAll { it.uuid in msEffectIds }
    msCaptionEffectList.removeAll { it.uuid in msEffectIds }
    msFilterEffectList.removeAll { it.uuid in msEffectIds }
}

/**
 * True only for SUCCESS.
 */
internal fun CameraMovementEffectErrorCode.isSuccess(): Boolean {
    return this == CameraMovementEffectErrorCode.SUCCESS
}

/**
 * Intersects an effect range with the clip's trim range. Example: effect 100 to 500 and clip 300
 * to 800 give 300 to 500. Ranges that only touch, such as 100 to 300 with 300 to 800, give null.
 */
internal fun cropEffectIntoClipRange(
    effectStartTimeInMs: Double,
    effectEndTimeInMs: Double,
    clipTrimStartMediaTime: Double,
    clipTrimEndMediaTime: Double,
): CroppedRange? {
    val croppedStart = max(effectStartTimeInMs, clipTrimStartMediaTime)
    val croppedEnd = min(effectEndTimeInMs, clipTrimEndMediaTime)
    return if (croppedStart < croppedEnd) CroppedRange(croppedStart, croppedEnd) else null
}

/**
 * 计算出MeishE效果的播放范围（媒体时间）
 * @param movementTrimStartSrcTime 镜头效果裁剪开始时间（原始媒体时间）
 * @param movementTrimEndSrcTime 镜头效果裁剪结束时间（原始媒体时间）
 * @param clipTrimStartSrcTime Clip裁剪开始时间（原始媒体时间）
 * @param clipTrimEndSrcTime Clip裁剪结束时间（原始媒体时间）
 * @param itemData MeishE效果项数据
 * @return MeishE效果播放范围（媒体时间）
 */
internal fun calculateEffectMediaRange(
    movementTrimStartSrcTime: Double,
    movementTrimEndSrcTime: Double,
    clipTrimStartSrcTime: Double,
    clipTrimEndSrcTime: Double,
    itemData: MeiSheJsonItemData,
    mapSrcTimeToMediaTime: (Double) -> Double,
): CroppedRange? {
    // A reversed movement range counts as zero length, so both ends fall on the movement start and
    // the item yields null below. Positions are not clamped. Example: movement 2000 to 6000 with
    // positions 0.5 to 1.0 gives source 4000 to 6000.
    val effectSrcDuration = (movementTrimEndSrcTime - movementTrimStartSrcTime).coerceAtLeast(0.0)
    val effectStartSrcTime = movementTrimStartSrcTime + itemData.startPosition * effectSrcDuration
    val effectEndSrcTime = movementTrimStartSrcTime + itemData.endPosition * effectSrcDuration
    // The crop is done in source time, before mapping. With a clip trim of 0 to 5000, the example
    // above becomes 4000 to 5000, and only those two ends are mapped to media time.
    val croppedStart = max(effectStartSrcTime, clipTrimStartSrcTime)
    val croppedEnd = min(effectEndSrcTime, clipTrimEndSrcTime)
    // No overlap, or a range that only touches, gives null. The refresh path then marks the effect
    // with -1.
    if (croppedStart >= croppedEnd) return null
    return CroppedRange(
        startTimeInMs = mapSrcTimeToMediaTime(croppedStart),
        endTimeInMs = mapSrcTimeToMediaTime(croppedEnd),
    )
}

/**
 * Finds the item's positions by config id in the movement's JSON and computes the effect range
 * within the clip's trim, mapped through the given node index. Missing JSON or a missing item
 * gives null.
 */
internal fun resolveEffectRangeInCurrentClip(
    clipIndex: Int,
    recordCallback: StatePointRecordCallback,
    clipEditMetaData: IClipEditMetaData,
    cameraMovement: KMPCameraMovement,
    msConfigId: String,
    timeMapper: KMPProjectTimeMapper,
): CroppedRange? {
    val msJsonData = cameraMovement.resource.msJsonData
    val itemData = msJsonData?.findMsConfigDataForRefresh(msConfigId)?.second ?: return null
    return calculateEffectMediaRange(
        movementTrimStartSrcTime = recordCallback.trimStartTime,
        movementTrimEndSrcTime = recordCallback.trimEndTime,
        clipTrimStartSrcTime = clipEditMetaData.trimRangeValue.start,
        clipTrimEndSrcTime = clipEditMetaData.trimRangeValue.end,
        itemData = itemData,
        mapSrcTimeToMediaTime = { sourceTime ->
            timeMapper.mapSrcTimeToMediaTime(clipIndex, sourceTime)
        }
    )
}

/**
 * Same search as findMSConfigData: the first group that holds the uuid wins.
 */
private fun MeiSheJsonData.findMsConfigDataForRefresh(msId: String): Pair<String, MeiSheJsonItemData>? {
    for (meiSheData in meishe) {
        val itemData = meiSheData.items.find { it.uuid == msId }
        if (itemData != null) return meiSheData.type to itemData
    }
    return null
}

/**
 * Checks captions, then stickers, then filters. It returns null when no list holds the id.
 */
internal fun KMPMeisheEffectParams.findBoundMeiSheEffectForRefresh(
    msEffectId: String,
): IKMPMeisheEffect? {
    return msCaptionEffectList.find { it.uuid == msEffectId }
        ?: msStickerEffectList.find { it.uuid == msEffectId }
        ?: msFilterEffectList.find { it.uuid == msEffectId }
}

/**
 * Both ends are set to -1 for effects whose bound range has no overlap with their clip.
 */
private fun IKMPMeisheEffect.markInvalidRange() {
    startTimeInMs = -1.0
    endTimeInMs = -1.0
}

/**
 * Three-step lookup. It checks the snapshot params, then the current params, then the current
 * params under the id of the struct returned by recreateSource. The elvis chain calls
 * recreateSource only when the first two lookups miss, and a null from it gives null.
 */
internal fun resolveRepeatedBindingSourceEffectForRefresh(
    originalParamsSnapshot: KMPMeisheEffectParams,
    currentParams: KMPMeisheEffectParams,
    effectStruct: KMPCameraMovement.KMPMsConfigEffectStruct,
    recreateSource: () -> KMPCameraMovement.KMPMsConfigEffectStruct?,
): IKMPMeisheEffect? {
    return originalParamsSnapshot.findBoundMeiSheEffectForRefresh(effectStruct.msEffectId)
        ?: currentParams.findBoundMeiSheEffectForRefresh(effectStruct.msEffectId)
        ?: recreateSource()?.msEffectId
            ?.let { sourceEffectId -> currentParams.findBoundMeiSheEffectForRefresh(sourceEffectId) }
}
