package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.Path

class KMPCameraMovementEditViewModel(
    private val playerDependency: IKMPCameraMovementPlayerDependency,
    val resourcesManager: ICameraMovementResourcesManager,
    private val extraReportParams: ((String) -> Map<String, Any?>?)?,
) : KMPViewModel(), IKMPCameraMovementViewModel {

    private val editEditCameraMovementList: MutableList<KMPCameraMovement> = mutableListOf()

    @Volatile
    private var downloadingResourcesId: String? = null

    @Volatile
    private var meiSheCopyTargetDirectory: Path? = null

    private lateinit var editModule: KMPCameraMovementEditViewModelDependency

    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency

    private val templateDraftMap: MutableMap<String, KMPCameraMovementTemplateApplyData> = mutableMapOf()

    private var movementCreateMethod: String? = null

    private var templateParseRecordId: String? = null

    private var currentEditCameraMovement: KMPCameraMovement? = null

    private suspend fun buildApplyDataFromCacheOrResource(
        template: KMPCameraMovementTemplate,
        animationFileInfo: String,
        statePoint: StatePoint?,
        isPip: Boolean,
        windowRatio: Ratio,
        requestId: Long,
    ): SelectTemplateNewResult {
        return withContext(Dispatchers.IO) {
            // The request id is checked here and again after the resource is prepared, so a newer
            // selection made during a slow download makes this older one return a Failure instead
            // of applying.
            if (!isCurrentSelectRequest(requestId)) {
                return@withContext SelectTemplateNewResult.Failure("select request cancelled")
            }
            val preparer = createTemplatePreparer(requestId)
            val storedData = resolveTemplateDraft(
                templateDraftMap,
                template.resourcesId,
                template.groupId,
            )

            // A cached movement is reused under the current parse record id
            val cachedCameraMovement = (
                storedData?.cameraMovement
                    ?: findCachedCameraMovement(editEditCameraMovementList, template)
                )
                ?.let { movement ->
                    if (movement.recordId == getTemplateParseRecordId()) {
                        // A cached movement from the draft map or the edit list is returned
                        // unchanged only when it already carries the current parse record id.
                        // Otherwise a copy with that id is used.
                        movement
                    } else {
                        movement.copy(recordId = getTemplateParseRecordId())
                    }
                }
            // With no cached movement, the template resource is prepared and parsed. Both the
            // cancellation check and the prepare error code must pass before parsing starts.
            if (cachedCameraMovement == null) {
                val prepareResult = preparer.prepareTemplateResource(template)
                if (!isCurrentSelectRequest(requestId)) {
                    return@withContext SelectTemplateNewResult.Failure("select request cancelled")
                }
                if (prepareResult != CameraMovementEffectErrorCode.SUCCESS) {
                    return@withContext SelectTemplateNewResult.Failure("template resource prepare failed")
                }
                val result = preparer.parseTemplateCameraMovement(
                    template,
                    getTemplateParseRecordId(),
                    animationFileInfo,
                    statePoint,
                    windowRatio,
                    movementCreateMethod,
                )
                return@withContext when (result) {
                    is KMPCameraMovementResult.Success -> {
                        val applyData = createApplyData(result.value, isPip)
                            ?: return@withContext SelectTemplateNewResult.Failure(
                                "parsed camera movement toApplyData returned null"
                            )
                        // This report is sent only after the apply data is built, so a null from
                        // toApplyData reports nothing.
                        KMPCameraMovementAnalytics.reportCameraMovementTemplateEdit(
                            edit = editModule,
                            cameraMovement = applyData.cameraMovement,
                            filterTag = template.filterTag,
                            extraReportParams = extraReportParams?.invoke("movement_click_edit_template") ?: emptyMap(),
                        )
                        SelectTemplateNewResult.Success(
                            applyData = applyData,
                            templateDraft = KMPCameraMovementTemplateApplyData(
                                cameraMovement = applyData.cameraMovement,
                                recordCallback = applyData.recordCallback,
                                preCopiedMeisheJsForRestore = captureBoundMeiSheSubset(
                                    applyData.cameraMovement,
                                    editModule.meisheEffectParamsV2Value,
                                ),
                                resourcesManager = resourcesManager,
                                meisheEffectIdMappings = deepCopyMeisheEffectIdMappings(
                                    applyData.cameraMovement.resource.msEffectIds
                                ),
                                isFromCache = false,
                            ),
                        )
                    }

                    is KMPCameraMovementResult.Failure -> SelectTemplateNewResult.Failure(result.message)
                }
            }

            // The cached path skips preparation but still calls copyMeiSheResourcesIfNeeded before
            // the apply data is built.
            preparer.copyMeiSheResourcesIfNeeded(template.resourcesId)
            val cachedApplyData = createApplyData(cachedCameraMovement, isPip)
                ?: return@withContext SelectTemplateNewResult.Failure("cached camera movement toApplyData returned null")
            // A stored draft keeps its own recordCallback and preCopiedMeisheJsForRestore. Only
            // the movement, the resources manager, a copy of its id mappings and the cache flag
            // are replaced.
            val templateDraft = storedData?.copy(
                cameraMovement = cachedApplyData.cameraMovement,
                resourcesManager = resourcesManager,
                meisheEffectIdMappings = deepCopyMeisheEffectIdMappings(storedData.meisheEffectIdMappings),
                isFromCache = true,
            ) ?: KMPCameraMovementTemplateApplyData(
                cameraMovement = cachedApplyData.cameraMovement,
                recordCallback = cachedApplyData.recordCallback,
                preCopiedMeisheJsForRestore = captureBoundMeiSheSubset(
                    cachedCameraMovement,
                    editModule.meisheEffectParamsV2Value,
                ),
                resourcesManager = resourcesManager,
                meisheEffectIdMappings = deepCopyMeisheEffectIdMappings(cachedCameraMovement.resource.msEffectIds),
                isFromCache = true,
            )
            KMPCameraMovementAnalytics.reportCameraMovementTemplateEdit(
                edit = editModule,
                cameraMovement = cachedApplyData.cameraMovement,
                extraReportParams = extraReportParams?.invoke("movement_click_edit_template") ?: emptyMap(),
            )
            SelectTemplateNewResult.Success(
                applyData = cachedApplyData,
                templateDraft = templateDraft,
            )
        }
    }

    private fun createTemplatePreparer(
        requestId: Long,
    ): KMPCameraMovementTemplatePreparer {
        return KMPCameraMovementTemplatePreparer(
            resourcesManager = resourcesManager,
            clipDependency = currentEditClipModule,
            meiSheCopyTargetDirectoryProvider = { meiSheCopyTargetDirectory },
            isSelectRequestActive = { isCurrentSelectRequest(requestId) },
            onDownloadingStateChanged = { resourcesId, state ->
                when (state) {
                    // Only a still-current request records downloadingResourcesId, so a cancelled
                    // request cannot mark its resource as the one downloading.
                    DownloadingState.DOWNLOADING -> {
                        if (isCurrentSelectRequest(requestId)) {
                            downloadingResourcesId = resourcesId
                            updateItemDownloadState(resourcesId, state)
                        }
                    }

                    else -> {
                        // Other states go through updateItemDownloadStateIfActive with the request
                        // id, so the item state can still be updated after a newer selection.
                        updateItemDownloadStateIfActive(requestId, resourcesId, state)
                    }
                }
            },
            onTemplateResolved = { template ->
                updateTemplateGroupList(
                    resourcesId = template.resourcesId,
                    groupId = template.groupId,
                    localUpdateTime = resolveTemplateUpdateTime(template),
                )
            },
        )
    }

    private fun createApplyData(cameraMovement: KMPCameraMovement, isPip: Boolean): KMPCameraMovementApplyData? {
        val applyMovement = if (isPip) {
            // For picture-in-picture the MeiShe effect infos are dropped. The movement passed in
            // is copied and left as it was.
            cameraMovement.copy(meisheEffectInfos = emptyList())
        } else {
            cameraMovement
        }
        // currentEditCameraMovement is passed with the new movement, so the apply data is built
        // against the movement currently being edited. It is null when none is.
        return currentEditClipModule.toApplyData(applyMovement, currentEditCameraMovement)
    }

    private fun resolveStatePointForTemplate(applyTarget: ResolvedApplyTarget): StatePoint? {
        // The current edit movement's state point is preferred over the player's. The result is
        // null only when both are missing.
        val rawStatePoint = getCurrentEditCameraMovementStatePoint()
            ?: playerDependency.getCurrentStatePoint()
            ?: return null
        // The state point is realigned from the clip's trim start to the main trim start,
        // depending on isPip.
        return rawStatePoint.alignTimeWithTrimStart(
            applyTarget.currentTrimStart,
            applyTarget.mainTrimStart,
            applyTarget.isPip,
        )
    }
}
