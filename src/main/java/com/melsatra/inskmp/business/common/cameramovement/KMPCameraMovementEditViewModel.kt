/*
 * Coordinates editing of one camera movement on one clip: intents arrive through onIntent and run
 * against editModule through processTaskWithResult, which goes through redoUndoDependency's task
 * queue when one is supplied. The state shared across handlers is currentEditCameraMovement and
 * currentRecordCallback, the per-template drafts in templateDraftMap and the list of movements
 * edited in this session. Snapshots taken when the panel opens, and again when the keyframe page
 * opens, are what restoreInitial rolls back to. Template selection tags each request with an
 * increasing id and drops the results of stale ones. Results reach the UI as uiState, one-off
 * events and player events. The top-level helpers hold the pure lookups and time clamps these
 * handlers rely on.
 */
package com.melsatra.inskmp.business.common.cameramovement

import java.util.Locale
import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent
import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.playerevent.KMPCommonPlayerEvent
import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.business.story.redoundo.RedoUndoCommonTag
import com.melsatra.inskmp.business.story.redoundo.RedoUndoOperationEvent
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementStatePointProviderV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.isUpgraded
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionItem
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.stream.converter.convertToTransformDelegateParams
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CancellationException
import kotlin.Triple
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.Path
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.serial

/**
 * Builds the diagnostic text that selectTemplateNew puts into a SelectFailure event when the add
 * check does not return Supported. The when has a branch for each of the four Add cases, so it
 * needs no else branch.
 */
internal fun KMPCameraMovementSupport.Add.toSelectTemplateFailureMessage(): String {
    return when (this) {
        KMPCameraMovementSupport.Add.LessThanMinDuration -> "camera movement duration is too short"
        KMPCameraMovementSupport.Add.NoSpaceBeforeExistRecord -> "no space before existing record for camera movement"
        KMPCameraMovementSupport.Add.HasConflictRecord -> "camera movement conflicts with existing record"
        KMPCameraMovementSupport.Add.Supported -> "camera movement add is supported"
    }
}

/**
 * The toast key comes from the support result when one is given and its toastKey is non-empty.
 * Otherwise it is the generic parse-failure key. For example, emitSelectFailure(id, msg) with no
 * support argument always shows "editor2_camera_movement_parse_failed".
 */
internal fun resolveSelectFailureToastKey(
    support: KMPCameraMovementSupport.Add? = null,
): String {
    val toastKey = support?.toastKey
    return toastKey?.takeIf { it.isNotEmpty() } ?: "editor2_camera_movement_parse_failed"
}

/**
 * Moves only the time of a state point. The trim handler uses it to keep the movement's state
 * point on the new start after the range changes.
 */
internal fun StatePoint.alignTime(srcTime: Double): StatePoint {
    return copy(time = srcTime)
}

/**
 * Clamps a state point so it does not start before the visible part of the clip. For a PiP window
 * the later of the two trim starts applies. Example: time 500, currentTrimStart 1000,
 * mainTrimStart 1500 gives 1500 when isPip and 1000 otherwise; a time of 2000 is kept as is in
 * both cases.
 */
internal fun StatePoint.alignTimeWithTrimStart(
    currentTrimStart: Double,
    mainTrimStart: Double,
    isPip: Boolean,
): StatePoint {
    val offsetStart = if (isPip) {
        max(currentTrimStart, mainTrimStart)
    } else {
        currentTrimStart
    }

    // max keeps times already inside the trim unchanged and only lifts times that come earlier.
    val alignedTime = max(time, offsetStart)
    return copy(time = alignedTime)
}

/**
 * Latest source time a movement may run to. A PiP window is bounded by whichever of its own trim
 * end and its main clip's trim end comes first. Example: currentTrimEnd 8000 and mainTrimEnd 6000
 * give 6000 for PiP and 8000 otherwise.
 */
internal fun ResolvedApplyTarget.limitEndSrcTime(): Double {
    return if (isPip) {
        min(currentTrimEnd, mainTrimEnd)
    } else {
        currentTrimEnd
    }
}

/**
 * A template is matched by its resource id and group id, not by record id. addCameraMovementToEdit
 * keeps one entry per such pair, so the first match is the only one.
 */
internal fun List<KMPCameraMovement>.findCachedCameraMovement(
    template: KMPCameraMovementTemplate,
): KMPCameraMovement? {
    return firstOrNull { cameraMovement ->
        cameraMovement.resource.id == template.resourcesId && cameraMovement.resource.groupId == template.groupId
    }
}

// Nodes are checked in order; within a node the main clip wins over its PiP windows.
internal fun resolveCameraMovementApplyLocator(
    currentClipId: String,
    currentRectInfo: RectInfo?,
    nodeContexts: List<CameraMovementNodeContext>,
): CameraMovementApplyTarget? {
    // The first node whose main clip or PiP window matches wins. For a given clip id the node
    // order decides which clipIndex is reported.
    for (node in nodeContexts) {
        if (node.mainClipId == currentClipId) {
            return CameraMovementApplyTarget(
                clipIndex = node.clipIndex,
                isPip = false,
                subRectInfo = null
            )
        }

        // A window's own rect is preferred. The caller's rect is used only when the window has
        // none, so the result can still be compared against the rect stored on a candidate target.
        val pipWindow = node.pipWindows.firstOrNull { it.clipId == currentClipId }
        if (pipWindow != null) {
            return CameraMovementApplyTarget(
                clipIndex = node.clipIndex,
                isPip = true,
                subRectInfo = pipWindow.rectInfo ?: currentRectInfo
            )
        }
    }

    // Null when no node holds the clip. resolveApplyTarget then returns null, and template
    // selection or restore stops there.
    return null
}

/**
 * True for intents that end a gesture or make a discrete change, after which the draft is written
 * back. The continuous Change translation and Change scale/rotate intents are left out, so a drag
 * does not save a draft at every step.
 */
internal fun shouldSaveSnapshotAfterBoundMeiSheIntent(intent: KMPCameraMovementIntent): Boolean {
    return when (intent) {
        is KMPCameraMovementIntent.FinishBoundMeiSheTranslation,
        is KMPCameraMovementIntent.FinishBoundMeiSheScaleAndRotate,
        is KMPCameraMovementIntent.DeleteBoundMeiSheEffect,
        is KMPCameraMovementIntent.UpdateBoundCaptionTextContent,
        is KMPCameraMovementIntent.UpdateBoundCaptionFont,
        is KMPCameraMovementIntent.UpdateBoundCaptionColor,
        is KMPCameraMovementIntent.UpdateBoundCaptionAlpha,
        is KMPCameraMovementIntent.UpdateBoundMeiSheEffect -> true

        else -> false
    }
}

/**
 * True for intents that leave unsaved changes and so show the confirm button. The two Finish
 * intents are left out, because the Change intents of the same gesture have already shown it.
 */
internal fun shouldMarkConfirmAfterBoundMeiSheIntent(intent: KMPCameraMovementIntent): Boolean {
    return when (intent) {
        is KMPCameraMovementIntent.ChangeBoundMeiSheTranslation,
        is KMPCameraMovementIntent.ChangeBoundMeiSheScaleAndRotate,
        is KMPCameraMovementIntent.DeleteBoundMeiSheEffect,
        is KMPCameraMovementIntent.UpdateBoundCaptionTextContent,
        is KMPCameraMovementIntent.UpdateBoundCaptionFont,
        is KMPCameraMovementIntent.UpdateBoundCaptionColor,
        is KMPCameraMovementIntent.UpdateBoundCaptionAlpha,
        is KMPCameraMovementIntent.UpdateBoundMeiSheEffect -> true

        else -> false
    }
}

/**
 * Only the caption and sticker types tied to camera movements count as bound. Other MeiShe effect
 * types are rejected before any params are changed.
 */
internal fun isSupportedBoundMeiSheType(type: KMPMeisheEffectType): Boolean {
    return type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION ||
            type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER
}

/**
 * Both uuid and type must match. An effect that shares the uuid but has another type is not
 * treated as a bound caption.
 */
internal fun KMPMeisheEffectParams.findBoundCaptionEffect(
    effectId: String,
): KMPMSCaptionEffect? {
    return msCaptionEffectList.find { captionEffect ->
        captionEffect.uuid == effectId && captionEffect.type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION
    }
}

/**
 * Same rule as the caption lookup, on the sticker list and the camera movement sticker type.
 */
internal fun KMPMeisheEffectParams.findBoundStickerEffect(
    effectId: String,
): KMPMSStickerEffect? {
    return msStickerEffectList.find { stickerEffect ->
        stickerEffect.uuid == effectId && stickerEffect.type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER
    }
}

/**
 * Unlike the bound lookups, this checks the caption, sticker and filter lists and ignores type.
 * syncCurrentCameraMovementBoundEffectIds uses it to drop bindings whose effect is gone from every
 * list.
 */
internal fun KMPMeisheEffectParams.containsEffect(
    effectId: String,
): Boolean {
    return msCaptionEffectList.any { it.uuid == effectId } ||
            msStickerEffectList.any { it.uuid == effectId } ||
            msFilterEffectList.any { it.uuid == effectId }
}

/**
 * 编辑构图 Core（不含 UI 信息编排）：
 * - 当前编辑中的机位
 * - 草稿机位
 */
class KMPCameraMovementEditViewModel(
    viewModelLifecycleJob: Job? = null,
    private val createBy: Int,
    private var editModule: KMPCameraMovementEditViewModelDependency,
    private val redoUndoDependency: KMPCameraMovementRedoUndoDependency? = null,
    private var currentEditClipModule: KMPCameraMovementViewModelClipDependency,
    internal val cameraMovementRepository: IKMPCameraMovementEffectRepository,
    private val playerDependency: IKMPCameraMovementPlayerDependency,
    val resourcesManager: ICameraMovementResourcesManager,
    private val currentCameraMovement: KMPCameraMovement? = null,
    private val currentLanguageCodeProvider: () -> String = KMPCameraMovementEditViewModelDefaultLanguageCodeProvider,
    private val source: CameraMovementSource = CameraMovementSource.Story,
    private val extraReportParams: ((String) -> Map<String, Any>)? = null,
) : KMPViewModel(viewModelLifecycleJob), IKMPCameraMovementViewModel {
    /**
     * createBy is compared elsewhere against the literals 0 and 1, which match the two public
     * constants. Bound effect edits are accepted only for 0, and trim or delete stash a redo/undo
     * step only for 1.
     */
    companion object {
        private const val TAG = "KMPCameraMovementEditVM"
        /**
         * Value compared against createBy in canHandleBoundMeiSheIntent, so only a view model
         * built with this value accepts bound caption and sticker intents.
         */
        const val CREATE_BY_SHOW_PANEL = 0
        /**
         * 应用场景：根据选中的构图
         */
        const val CREATE_BY_SELECT_CAMERA_MOVEMENT = 1
        // 新建相机运镜时候来源于哪里
        private const val CAMERA_MOVEMENT_CREATE_SOURCE_PROJECT = "project"
        /**
         * These source strings become movementCreateMethod in showCameraMovementList and are
         * passed to the parser when a template is parsed fresh.
         */
        private const val CAMERA_MOVEMENT_CREATE_SOURCE_FRAMING = "framing"
        private const val CAMERA_MOVEMENT_CREATE_SOURCE_PLAYER = "player"
    }
    /**
     * Internal rather than private so that code in this module outside the class, such as the
     * withDelayLoading extension, can update the loading flag.
     */
    internal val _uiState = MutableStateFlow(KMPCameraMovementUiState())
    override val uiState: StateFlow<KMPCameraMovementUiState> = _uiState.asStateFlow()

    /**
     * With no replay and an unbounded extra buffer, tryEmit does not fail for lack of space. An
     * event emitted while nobody collects is dropped, so collectors must be attached before
     * intents are sent.
     */
    private val _event = MutableSharedFlow<KMPCameraMovementEvent>(extraBufferCapacity = Int.MAX_VALUE)
    override val event: SharedFlow<KMPCameraMovementEvent> = _event.asSharedFlow()

    /**
     * Player commands such as ReloadAndPlayRange are sent on their own flow, with the same
     * buffering rules as the event flow.
     */
    private val _playerEvent = MutableSharedFlow<KMPCommonPlayerEvent>(extraBufferCapacity = Int.MAX_VALUE)
    override val playerEvent: SharedFlow<KMPCommonPlayerEvent> = _playerEvent.asSharedFlow()

    /**
     * Record callback of the movement being edited. It is reassigned after each add, replace, key
     * frame update and trim, and cleared by a successful delete. Draft saving and the bound effect
     * checks need it to be a StatePointRecordCallback.
     */
    private var currentRecordCallback: RecordCallback? = null
    /**
     * Every assignment also resets templateParseRecordId, so the parse record id follows the
     * record id of whatever movement is now being edited.
     */
    override var currentEditCameraMovement: KMPCameraMovement? = null
        private set(value) {
            field = value
            resetTemplateParseRecordId()
        }

    /**
     * Taken once in initializeCurrentEditState and used by restoreInitial to undo everything done
     * since the panel opened.
     */
    private var panelEntrySnapshot: CameraMovementEditSnapshot? = null
    /**
     * Non-null exactly while the keyframe page is open; isUpdateKeyFramePage tests this field. It
     * also records the confirm button state from before the page was entered.
     */
    private var keyframeEntrySnapshot: CameraMovementEditSnapshot? = null

    /**
     * 用于记录应用构图时编辑的构图
     */
    private val editEditCameraMovementList: MutableList<KMPCameraMovement> = mutableListOf()

    /**
     * The running template selection. cancelPreviousSelectTask cancels it before a new one starts,
     * and onDestroy cancels it.
     */
    private var selectJob: Job? = null

    /**
     * Incremented only by nextSelectRequestId. It is volatile because the IO steps of a selection
     * read it to find out whether they have been superseded.
     */
    @Volatile
    private var activeSelectRequestId: Long = 0L

    /**
     * Resource whose download spinner belongs to the current request. cancelPreviousSelectTask
     * uses it to clear a stale spinner when the user picks another template.
     */
    @Volatile
    private var downloadingResourcesId: String? = null

    /**
     * Read lazily by the template preparer through a provider lambda, so a directory set after a
     * selection started is still seen by its later steps.
     */
    @Volatile
    private var meiSheCopyTargetDirectory: Path? = null

    /**
     * Per-template drafts written by saveTemplateDraft and looked up by resolveTemplateDraft with
     * the resource and group id. They let a template that was applied and edited earlier be
     * reapplied from the draft instead of being parsed again. clearEditCameraMovementList empties
     * the map.
     */
    private val templateDraftMap: MutableMap<String, KMPCameraMovementTemplateApplyData> =
        mutableMapOf()

    // 记录创建相机运镜是从哪个入口
    private var movementCreateMethod: String? = null

    /**
     * 模板分类缓存。
     */
    private var cachedTemplateApiDataMap: Map<String, KMPCameraMovementEffectApiData> = emptyMap()

    /**
     * Record id handed to the parser and stamped onto cached movements. It equals the edited
     * movement's recordId, so applying a template replaces that record rather than creating a new
     * one.
     */
    override var templateParseRecordId: String = generateUUID()

    /**
     * Allows nodeObserver to write a draft. The add, replace, key frame and trim paths clear it
     * for the length of their editor task and restore it in finally, so their own change
     * notifications do not save a draft before the new state is settled.
     */
    private var needSaveMsSnapshot: Boolean = true

    /**
     * Listens for finished edit batches. A batch that includes the camera movement change trigger
     * saves the current draft when allowed and stores a snapshot of the movement in the
     * background.
     */
    private val nodeObserver = object : IProjectEditObserver {
        override fun onTriggerSourceLinkEnd(
            firstTriggerSource: ProjectTriggerSource,
            allTriggerSource: Array<ProjectTriggerSource>
        ) {
            for (triggerSource in allTriggerSource) {
                if (triggerSource.triggerSource == KMPCameraMovementEditorV3.EDIT_TRIGGER_SOURCE_KMP_CAMERA_MOVEMENT_CHANGE) {
                    // The movement is read before the coroutine starts, so a later reassignment
                    // does not change which movement is saved.
                    val editCameraMovement = currentEditCameraMovement
                    saveCurrentTemplateDraftIfNeed()
                    ioScope.launch { saveSnapshotMovement(editCameraMovement) }
                    // One save per batch is enough, even if the trigger appears several times.
                    break
                }
            }
        }
    }

    /**
     * Resolved once at construction from the clip id: node index, the multi-view group when the
     * clip is a window, and the clip metadata. It is declared before init, so it is set before
     * initializeCurrentEditState runs.
     */
    private var currentClipModuleParams: Triple<Int, MultiViewGroup?, IClipEditMetaData?>? =
        findEditModuleParams(currentEditClipModule.id)

    init {
        initializeCurrentEditState()
        // Removing before observing keeps the observer registered at most once on editModule.
        editModule.removeNodeObserver(nodeObserver)
        editModule.observeNode(nodeObserver)
    }

    /**
     * Chooses the movement to edit: the one passed to the constructor, or else the one under the
     * record at the current player time. It then saves a draft for it, takes the panel entry
     * snapshot and publishes the movement to the UI.
     */
    private fun initializeCurrentEditState() {
        val currentTimeMs = playerDependency.getCurrentSrcTimeInMs()
        var resolvedRecordCallback: RecordCallback? = null
        // A movement passed in is matched to its record callback by recordId. The fallback below
        // picks the record nearest the current time, as found by findIRecordMagnetTime.
        if (currentCameraMovement != null) {
            resolvedRecordCallback = currentEditClipModule.recordCallbackListValue.firstOrNull {
                it.primaryId == currentCameraMovement.recordId
            }
        }
        if (resolvedRecordCallback == null) {
            resolvedRecordCallback = currentEditClipModule.findIRecordMagnetTime(currentTimeMs) as? RecordCallback
        }
        currentRecordCallback = resolvedRecordCallback
        this.currentEditCameraMovement = currentCameraMovement
            ?: resolvedRecordCallback?.let { currentRecordId ->
                currentEditClipModule.cameraMovementList.firstOrNull { it.recordId == currentRecordId.primaryId }
            }
        resetTemplateParseRecordId()
        saveTemplateDraftIfPossible(
            currentEditCameraMovement,
            currentRecordCallback as? StatePointRecordCallback
        )
        // deepCopy keeps the snapshot's params separate from the live params that later edits
        // change.
        panelEntrySnapshot = createEntrySnapshot(
            cameraMovement = currentEditCameraMovement,
            wholeRecordOffset = currentRecordCallback?.wholeRecordOffset,
            currentParams = editModule.meisheEffectParamsV2Value.deepCopy(),
            showConfirmState = false,
        )
        // Opening the panel always starts outside the keyframe page.
        keyframeEntrySnapshot = null
        // Positional copy: it keeps components 1 to 4, 7 and 8 as they are, sets components 5 and
        // 9 to false and component 6 to the edited movement.
        _uiState.update { state ->
            state.copy(
                state.component1(),
                state.component2(),
                state.component3(),
                state.component4(),
                false,
                currentEditCameraMovement,
                state.component7(),
                state.component8(),
                false,
            )
        }
        currentEditCameraMovement?.let {
            LogUtil.i(
                TAG,
                "initializeCurrentEditState recordId=${it.recordId}, isUpgraded=${it.isUpgraded()}"
            )
        }
    }

    /**
     * Adds a new movement through the editor as one NODE_CAMERA_MOVEMENT_ADD operation. On success
     * it returns the stored version, read back by record id, and records it in the edit list. It
     * returns null on failure.
     */
    private fun addCameraMovement(
        templateData: KMPCameraMovementTemplateApplyData,
        newCameraMovementApplyData: KMPCameraMovementApplyData,
        applyMode: KMPCameraMovementApplyMode,
        onSuccessInTask: ((KMPCameraMovementEditViewModelDependency) -> Unit)? = null,
    ): KMPCameraMovement? {
        LogUtil.i(
            TAG,
            "addCameraMovement recordId=${newCameraMovementApplyData.cameraMovement.resource.id}"
        )
        val previousNeedSaveMsSnapshot = needSaveMsSnapshot
        // Turned off so that nodeObserver, which may fire while the editor applies the change,
        // does not save a draft in the middle. finally restores the old value even if the task
        // throws.
        needSaveMsSnapshot = false
        val isSuccess = try {
            processTaskWithResult(getOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD)) { editModule ->
                val isTaskSuccess = editModule.addCameraMovementEffect(
                    currentEditClipModule.id,
                    templateData,
                    applyMode
                ) == CameraMovementEffectErrorCode.SUCCESS
                if (isTaskSuccess) {
                    // Runs inside the same task, so extra changes such as restored MeiShe params
                    // join the same undo step.
                    onSuccessInTask?.invoke(editModule)
                }
                LogUtil.d(TAG, "addCameraMovement isSuccess=${isTaskSuccess}")
                isTaskSuccess
            }
        } finally {
            needSaveMsSnapshot = previousNeedSaveMsSnapshot
        }
        // Assigned before the success check, so it points at the new callback whether or not the
        // add succeeded.
        currentRecordCallback = newCameraMovementApplyData.recordCallback
        if (isSuccess == true) {
            // The editor may store a changed copy, so the list is searched by record id first. The
            // apply data's movement is used only when no entry matches.
            val newCameraMovement = resolveLatestCameraMovement(
                cameraMovementList = currentEditClipModule.cameraMovementList,
                targetRecordId = newCameraMovementApplyData.cameraMovement.recordId,
                fallback = newCameraMovementApplyData.cameraMovement,
            )
            addCameraMovementToEdit(newCameraMovement)
            return newCameraMovement
        }
        return null
    }

    /**
     * Same flow as addCameraMovement, but it replaces the existing record. restoreInitial passes
     * REPLACE_FROM_RESTORE_INIT so its undo step is told apart from a user replace.
     */
    private fun replaceCameraMovement(
        templateData: KMPCameraMovementTemplateApplyData,
        applyData: KMPCameraMovementApplyData,
        applyMode: KMPCameraMovementApplyMode,
        operationState: ProjectOperationState = ProjectOperationState.NODE_CAMERA_MOVEMENT_REPLACE,
        onSuccessInTask: ((KMPCameraMovementEditViewModelDependency) -> Unit)? = null,
    ): KMPCameraMovement? {
        LogUtil.i(
            TAG,
            "replaceCameraMovement prev=${currentEditCameraMovement?.resource?.id}, new=${applyData.cameraMovement.resource.id}, applyMode=$applyMode"
        )
        val previousNeedSaveMsSnapshot = needSaveMsSnapshot
        needSaveMsSnapshot = false
        val isSuccess = try {
            processTaskWithResult(getOperation(operationState)) { editModule ->
                val isTaskSuccess = editModule.replaceCameraMovementEffect(
                    currentEditClipModule.id,
                    templateData,
                    applyMode
                ) == CameraMovementEffectErrorCode.SUCCESS
                if (isTaskSuccess) {
                    onSuccessInTask?.invoke(editModule)
                }
                LogUtil.d(TAG, "addCameraMovement isSuccess=${isTaskSuccess}")
                isTaskSuccess
            }
        } finally {
            needSaveMsSnapshot = previousNeedSaveMsSnapshot
        }
        currentRecordCallback = applyData.recordCallback
        if (isSuccess == true) {
            val newCameraMovement = resolveLatestCameraMovement(
                cameraMovementList = currentEditClipModule.cameraMovementList,
                targetRecordId = applyData.cameraMovement.recordId,
                fallback = applyData.cameraMovement,
            )
            addCameraMovementToEdit(newCameraMovement)
            return newCameraMovement
        }
        LogUtil.d(TAG, "replaceCameraMovement finish")
        return null
    }
    /**
     * Writes back edited keyframes as a NewSplit with a fresh record id, under
     * NODE_CAMERA_MOVEMENT_UPDATE_KEY_FRAME. The returned movement is still looked up by the apply
     * data's original recordId.
     */
    private fun updateKeyFrameCameraMovement(
        templateData: KMPCameraMovementTemplateApplyData,
        applyData: KMPCameraMovementApplyData,
        onSuccessInTask: (KMPCameraMovementEditViewModelDependency.() -> Unit)? = null
    ): KMPCameraMovement? {
        // A new UUID for each call, so each key frame update asks the editor to split under a
        // record id that has not been used.
        val recordId = generateUUID()
        val applyMode = KMPCameraMovementApplyMode.NewSplit(recordId = recordId)
        LogUtil.i(
            TAG,
            "updateKeyFrameCameraMovement recordId=${applyData.cameraMovement.recordId}, resourceId=${applyData.cameraMovement.resource.id}"
        )
        // The MS snapshot is suppressed while the key frame update runs
        val oldNeedSaveMsSnapshot = needSaveMsSnapshot
        needSaveMsSnapshot = false
        val isSuccess = try {
            processTaskWithResult(getOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_UPDATE_KEY_FRAME)) { editModule ->
                val isSuccess = editModule.updateKeyFrameCameraMovementEffect(
                    clipModuleId = currentEditClipModule.id,
                    templateData = templateData,
                    applyMode = applyMode,
                ) == CameraMovementEffectErrorCode.SUCCESS
                if (isSuccess) {
                    onSuccessInTask?.invoke(editModule)
                }
                LogUtil.d(TAG, "updateKeyFrameCameraMovement isSuccess=$isSuccess")
                isSuccess
            }
        } finally {
            needSaveMsSnapshot = oldNeedSaveMsSnapshot
        }
        currentRecordCallback = applyData.recordCallback
        val result: KMPCameraMovement?
        if (isSuccess == true) {
            val latest = resolveLatestCameraMovement(
                cameraMovementList = currentEditClipModule.cameraMovementList,
                targetRecordId = applyData.cameraMovement.recordId,
                fallback = applyData.cameraMovement,
            )
            addCameraMovementToEdit(latest)
            result = latest
        } else {
            result = null
            LogUtil.d(TAG, "updateKeyFrameCameraMovement finish")
        }
        return result
    }

    /**
     * Deletes through the editor as one NODE_CAMERA_MOVEMENT_DELETE operation. The record callback
     * is cleared only on success, so a failed delete leaves the edit state as it was.
     */
    private fun deleteCameraMovement(cameraMovement: KMPCameraMovement): Boolean {
        val errorCode = processTaskWithResult(getOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_DELETE)) { editModule ->
            editModule.deleteCameraMovementEffect(currentEditClipModule.id, cameraMovement)
        }
        return (errorCode == CameraMovementEffectErrorCode.SUCCESS).also {
            if (it) currentRecordCallback = null
        }
    }

    /**
     * No movement being edited means a fresh UUID, so a template applied to empty space is parsed
     * under a new record id.
     */
    override fun resetTemplateParseRecordId() {
        templateParseRecordId =
                currentEditCameraMovement?.recordId ?: generateUUID()
    }

    fun setMeiSheCopyTargetDirectory(targetDirectory: Path?) {
        meiSheCopyTargetDirectory = targetDirectory
    }

    /**
     * Produces the edited movement's state point in the given window ratio. Without one it uses
     * the clip's constraint ratio, then the default constraint ratio, which must not be null. It
     * returns null when nothing is being edited.
     */
    override fun getCurrentEditCameraMovementStatePoint(windowRatio: Ratio?): StatePoint? =
        currentEditCameraMovement?.let {
            StatePointProducer(
                fromCameraMovement = it,
                work = currentEditClipModule.work,
            ).convert(
                toRatio = windowRatio
                    ?: (currentEditClipModule as IKMPConstraintEditorV2).getConstraintRatio()
                    ?: (currentEditClipModule as IKMPConstraintEditorV2).getConstraintRatioDefault()!!,
                toDewarp = currentEditClipModule.dewarpValue,
            )
        }

    /**
     * Returns a copy, so callers cannot change the session list through it.
     */
    override fun getEditCameraMovementList(): List<KMPCameraMovement> {
        return editEditCameraMovementList.toList().also {
            LogUtil.d(TAG, "getEditCameraMovementList size=${it.size}")
        }
    }

    /**
     * Clears the edit list and the template drafts together, so a draft cannot outlive its
     * movement entry. The size is logged before clearing.
     */
    override fun clearEditCameraMovementList(): Unit = LogUtil.i(
        TAG,
        "clearEditCameraMovementList before size=${editEditCameraMovementList.size}"
    ).also {
        editEditCameraMovementList.clear()
        templateDraftMap.clear()
    }

    /**
     * Time to preview a template at: the movement already edited with that template, then the
     * current movement, then the player's state point. It is null when none of them is available.
     */
    override fun getSelectTemplateStatePointTime(template: KMPCameraMovementTemplate): Double? {
        editEditCameraMovementList.findCachedCameraMovement(template)?.let {
            return it.statePoint.time
        }
        return (currentEditCameraMovement?.statePoint ?: playerDependency.getCurrentStatePoint())?.time
    }

    /**
     * Persists that a template's resources are now local, then marks it as downloaded in the UI.
     * Without a known update time it logs and changes nothing. A failure to persist is logged and
     * the UI is still updated.
     */
    private suspend fun updateTemplateGroupList(
        resourcesId: String,
        groupId: String,
        localUpdateTime: Long?,
    ) {
        if (localUpdateTime == null) {
            LogUtil.w(
                TAG,
                "updateTemplateGroupList localUpdateTime missing for resourcesId=$resourcesId, groupId=$groupId"
            )
            return
        }
        // runCatching also catches coroutine cancellation, so it is rethrown to keep cancellation
        // working.
        runCatching {
            cameraMovementRepository.updateCameraMovementLocalUpdateTime(
                resourcesId = resourcesId,
                groupId = groupId,
                localUpdateTime = localUpdateTime,
            )
        }.onFailure {
            if (it is CancellationException) throw it
            LogUtil.e(
                TAG,
                it,
                "updateTemplateGroupList persist localUpdateTime failed resourcesId=$resourcesId, groupId=$groupId"
            )
        }
        _uiState.update { current ->
            current.copy(
                templateGroupList = current.templateGroupList.map { group ->
                    if (group.id != groupId) {
                        group
                    } else {
                        group.copy(
                            items = group.items.map { template ->
                                if (template.resourcesId != resourcesId || template.groupId != groupId) {
                                    template
                                } else {
                                    template.copy(isNeedDownload = false)
                                }
                            },
                        )
                    }
                },
            )
        }
    }

    /**
     * Replaces the whole cache. Each key is built from uuid and categoryId, the same pair as a
     * template's resourcesId and groupId, and a later entry with the same key overwrites an
     * earlier one.
     */
    private fun cacheTemplateApiData(apiList: List<KMPCameraMovementEffectApiData>) {
        cachedTemplateApiDataMap = apiList.associateBy {
            cameraMovementTemplateKey(it.uuid, it.categoryId)
        }
    }

    /**
     * Turns API entries into UI groups: disabled entries are dropped and the rest are grouped by
     * category in order of first appearance. The group name comes from the first entry of its
     * category. A template needs download when its local copy is older, for example
     * localUpdateTime 100 and updateTime 200 give true.
     */
    private fun buildTemplateGroupListFromApiData(
        apiList: List<KMPCameraMovementEffectApiData>,
    ): List<KMPCameraMovementTemplateGroup> {
        val languageCode = currentLanguageCodeProvider()
        return apiList
            .filter { it.enabled }
            .groupBy { it.categoryId }
            .map { (groupId, templates) ->
                val firstTemplate = templates.first()
                KMPCameraMovementTemplateGroup(
                    id = groupId,
                    name = firstTemplate.categoryName.getDisplayName(languageCode),
                    items = templates.map { template ->
                        KMPCameraMovementTemplate(
                            resourcesId = template.uuid,
                            name = template.name.getDisplayName(languageCode),
                            groupId = groupId,
                            groupName = template.categoryName.getDisplayName(languageCode),
                            groupReportId = template.categoryName.get_zh_CN_DisplayName(),
                            zipUrl = template.zipUrl,
                            imgPath = template.thumbnailWebpUrl,
                            filterTag = KMPCameraMovementFilterTag.fromServerValue(template.filterTag),
                            filterTagIconUrl = template.filterTagIconUrl,
                            isNeedDownload = template.localUpdateTime < template.updateTime,
                            recommendDuration = template.recommendDuration,
                        )
                    },
                )
            }
    }

    /**
     * Server update time of a template, from the cache built when the list was loaded. Null means
     * the template was not in that list, and updateTemplateGroupList then skips the update.
     */
    private fun resolveTemplateUpdateTime(template: KMPCameraMovementTemplate): Long? =
        cachedTemplateApiDataMap[cameraMovementTemplateKey(
            resourcesId = template.resourcesId,
            groupId = template.groupId
        )]?.updateTime

    /**
     * Keeps at most one entry per resource id and group id. A newer movement for the same template
     * replaces the old one in place, so the list order stays as first applied.
     */
    private fun addCameraMovementToEdit(cameraMovement: KMPCameraMovement) {
        val index = editEditCameraMovementList.indexOfFirst {
            it.resource.id == cameraMovement.resource.id &&
                    it.resource.groupId == cameraMovement.resource.groupId
        }
        if (index != -1) {
            LogUtil.d(
                TAG,
                "addCameraMovementToEdit replace index=$index recordId=${cameraMovement.recordId}"
            )
            editEditCameraMovementList[index] = cameraMovement
        } else {
            LogUtil.d(
                TAG,
                "addCameraMovementToEdit add recordId=${cameraMovement.recordId}, newSize=${editEditCameraMovementList.size + 1}"
            )
            editEditCameraMovementList.add(cameraMovement)
        }
    }

    private suspend inline fun <R> withDelayLoading(
        timeMillis: Long,
        noinline block: suspend () -> R,
    ): R = coroutineScope {
        // The loading state is shown only when the block runs longer than timeMillis
        val loadingJob = launch {
            delay(timeMillis)
            _uiState.update { it.copy(isShowLoading = true) }
        }
        try {
            block()
        } finally {
            loadingJob.cancel()
            _uiState.update { it.copy(isShowLoading = false) }
        }
    }

    /**
     * Public analytics hook for the save button; nothing is reported when no movement is being
     * edited. A clip_file_id supplied by the caller's extra params takes priority over the built
     * one.
     */
    public fun reportSaveForExternal() {
        val cameraMovement = currentEditCameraMovement ?: return
        val extra = extraReportParams?.invoke("movement_click_save_button")
            ?: emptyMap()
        val mutable = extra.toMutableMap()
        if (mutable["clip_file_id"] == null) {
            mutable["clip_file_id"] = buildClipFileId()
        }
        KMPCameraMovementAnalytics.reportCameraMovementClickSaveButton(
            editModule = editModule,
            currentClipModuleParams = getCurrentTimeClipModuleParams(),
            cameraMovement = cameraMovement,
            movementDuration = movementDuration(cameraMovement),
            extraParams = mutable
        )
    }

    /**
     * Format is serial_name, with an empty serial when it is null. For example, serial null and
     * name "A" give "_A".
     */
    private fun buildClipFileId(): String = currentEditClipModule.work.let { work ->
        "${work.serial.orEmpty()}_${work.name}"
    }

    /**
     * Reports even when no movement is being edited, passing a null movement to the report.
     */
    public fun reportCancelForExternal() {
        KMPCameraMovementAnalytics.reportCameraMovementClickCancel(
            editModule = editModule,
            cameraMovement = currentEditCameraMovement,
            movementDuration = movementDuration(currentEditCameraMovement),
            extraParams = extraReportParams?.invoke("movement_click_cancel_button") ?: emptyMap()
        )
    }

    /**
     * Single entry point for UI intents. Handlers that call the editor through
     * processTaskWithResult run on the caller's thread, while selection, restore, key frame update
     * and trim continue in mainScope coroutines.
     */
    public override fun onIntent(intent: KMPCameraMovementIntent) {
        when (intent) {
            KMPCameraMovementIntent.Confirm -> confirm()
            KMPCameraMovementIntent.Cancel -> cancel()
            KMPCameraMovementIntent.DismissSaveTipsDialog -> dismissSaveTipsDialog()
            is KMPCameraMovementIntent.RestoreInitial -> restoreInitial(intent.applyMode)
            is KMPCameraMovementIntent.UpdateKeyFrame -> updateKeyFrame(
                statePoint = intent.statePoint,
                keyFrameIndex = intent.keyFrameIndex,
                windowRatio = intent.windowRatio,
                viewAngleStatePoint = intent.viewAngleStatePoint,
            )

            is KMPCameraMovementIntent.TrimCameraMovement -> trimCameraMovementNew(
                trimRange = intent.trimRange,
                trimEdge = intent.trimEdge,
                applyMode = intent.applyMode,
            )

            KMPCameraMovementIntent.DeleteEditingCameraMovement -> deleteEditingCameraMovement()
            is KMPCameraMovementIntent.ChangeBoundMeiSheTranslation -> changeBoundMeiSheTranslation(intent)
            is KMPCameraMovementIntent.FinishBoundMeiSheTranslation -> finishBoundMeiSheTranslation(intent)
            is KMPCameraMovementIntent.ChangeBoundMeiSheScaleAndRotate -> changeBoundMeiSheScaleAndRotate(intent)
            is KMPCameraMovementIntent.FinishBoundMeiSheScaleAndRotate -> finishBoundMeiSheScaleAndRotate(intent)
            is KMPCameraMovementIntent.DeleteBoundMeiSheEffect -> deleteBoundMeiSheEffect(intent)
            is KMPCameraMovementIntent.UpdateBoundCaptionTextContent -> updateBoundCaptionTextContent(intent)
            is KMPCameraMovementIntent.UpdateBoundCaptionFont -> updateBoundCaptionFont(intent)
            is KMPCameraMovementIntent.UpdateBoundCaptionColor -> updateBoundCaptionColor(intent)
            is KMPCameraMovementIntent.UpdateBoundCaptionAlpha -> updateBoundCaptionAlpha(intent)
            is KMPCameraMovementIntent.UpdateBoundMeiSheEffect -> updateBoundMeiSheEffect(intent)
            is KMPCameraMovementIntent.ShowCameraMovementList -> {
                showCameraMovementList(intent.source)
            }

            is KMPCameraMovementIntent.SelectTemplate -> {
                selectTemplateNew(intent.template, intent.animationFileInfo, intent.windowRatio, intent.applyMode)
            }

            KMPCameraMovementIntent.OnUpdateViewAngle -> onUpdateAngle()
            KMPCameraMovementIntent.EnterUpdateKeyFramePage -> enterUpdateKeyFrame()
            KMPCameraMovementIntent.LeaveUpdateKeyFramePage -> leaveUpdateKeyFrame()
        }
    }

    /**
     * Takes the keyframe snapshot, which also opens the keyframe page. It saves the panel's
     * current confirm state, hides the confirm button for the page and bumps version so the UI
     * refreshes.
     */
    private fun enterUpdateKeyFrame() {
        keyframeEntrySnapshot = createEntrySnapshot(
            cameraMovement = currentEditCameraMovement,
            wholeRecordOffset = currentRecordCallback?.let { (it as IRecord).getWholeRecordOffset() },
            currentParams = editModule.meisheEffectParamsV2Value.deepCopy(),
            showConfirmState = uiState.value.isShowConfirmButton
        )
        _uiState.update {
            it.copy(
                version = it.version + 1,
                isShowConfirmButton = false,
            )
        }
        emitExitBoundMeiSheEdit()
    }

    /**
     * The confirm button returns if it was shown before entering or is shown now, so edits made on
     * the page are not lost from the panel. The snapshot is read before it is cleared, and
     * clearing it closes the page.
     */
    private fun leaveUpdateKeyFrame() {
        if (isUpdateKeyFramePage()) {
            val keyframeConfirmStateWhenSaving = _uiState.value.isShowConfirmButton
            _uiState.update {
                it.copy(
                    version = it.version + 1,
                    isShowConfirmButton = resolvePanelConfirmStateAfterKeyframeConfirm(
                        panelConfirmStateBeforeEnter = keyframeEntrySnapshot?.showConfirmState == true,
                        keyframeConfirmStateWhenSaving = keyframeConfirmStateWhenSaving,
                    ),
                )
            }
        }
        keyframeEntrySnapshot = null
        emitExitBoundMeiSheEdit()
    }

    private fun isUpdateKeyFramePage(): Boolean = keyframeEntrySnapshot != null

    /**
     * After a view angle change, the record callback is looked up again for the edited movement,
     * keeping the previous one as fallback. The confirm button is then shown.
     */
    private fun onUpdateAngle() {
        currentRecordCallback = resolveCurrentRecordCallback(
            recordCallbacks = currentEditClipModule.recordCallbackListValue,
            currentCameraMovement = currentEditCameraMovement,
            fallback = currentRecordCallback,
        )
        _uiState.update { it.copy(isShowConfirmButton = true) }
        KMPCameraMovementAnalytics.markWholeClipEdited()
    }

    /**
     * Continuous drag step. It applies the change through the editor and, on success, shows the
     * confirm button without saving a draft.
     */
    private fun changeBoundMeiSheTranslation(intent: KMPCameraMovementIntent.ChangeBoundMeiSheTranslation) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            callback = ChangeBoundMeiSheTranslationAction(intent)
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    /**
     * No editor call here: the drags already applied the change, so finishing only saves the
     * draft.
     */
    private fun finishBoundMeiSheTranslation(intent: KMPCameraMovementIntent.FinishBoundMeiSheTranslation) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        onBoundMeiSheIntentSuccess(intent)
    }

    private fun changeBoundMeiSheScaleAndRotate(intent: KMPCameraMovementIntent.ChangeBoundMeiSheScaleAndRotate) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            callback = ChangeBoundMeiSheScaleAndRotateAction(intent)
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun finishBoundMeiSheScaleAndRotate(intent: KMPCameraMovementIntent.FinishBoundMeiSheScaleAndRotate) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        onBoundMeiSheIntentSuccess(intent)
    }

    private fun deleteBoundMeiSheEffect(intent: KMPCameraMovementIntent.DeleteBoundMeiSheEffect) {
        // The type is looked up before deleting, because once the effect is gone it can no longer
        // be found, and the success event must still report what was deleted.
        val deletedEffectType = resolveBoundMeiSheEffectType(intent.effectId) ?: return
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            callback = DeleteBoundMeiSheEffectAction(intent)
        ) == true
        if (succeeded) {
            // Bound ids are synced before the draft is saved in onBoundMeiSheIntentSuccess, so the
            // draft does not list the deleted effect.
            syncCurrentCameraMovementBoundEffectIds()
            onBoundMeiSheIntentSuccess(intent)
            _event.tryEmit(KMPCameraMovementEvent.DeleteBoundMeiSheSuccess(deletedEffectType))
        }
    }

    /**
     * The caption edits all use the same guard, editor call and success path. They differ only in
     * the mutation object that carries the text index and new value.
     */
    private fun updateBoundCaptionTextContent(intent: KMPCameraMovementIntent.UpdateBoundCaptionTextContent) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            callback = BoundCaptionTextContentMutation(
                effectId = intent.effectId,
                textIndex = intent.textIndex,
                intent = intent,
            )
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun updateBoundCaptionFont(intent: KMPCameraMovementIntent.UpdateBoundCaptionFont) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            callback = BoundCaptionFontMutation(
                effectId = intent.effectId,
                textIndex = intent.textIndex,
                intent = intent,
            )
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun updateBoundCaptionColor(intent: KMPCameraMovementIntent.UpdateBoundCaptionColor) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            callback = BoundCaptionColorMutation(
                effectId = intent.effectId,
                textIndex = intent.textIndex,
                intent = intent,
            )
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    private fun updateBoundCaptionAlpha(intent: KMPCameraMovementIntent.UpdateBoundCaptionAlpha) {
        if (!canHandleBoundMeiSheIntent(intent.effectId)) return
        val succeeded = processTaskWithResult(
            callback = BoundCaptionAlphaMutation(
                effectId = intent.effectId,
                textIndex = intent.textIndex,
                intent = intent,
            )
        ) == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    /**
     * Replaces a bound effect on a deep copy of the params. The copy is written back only when a
     * matching effect was found, so a miss leaves the params untouched and reports failure.
     */
    private fun updateBoundMeiSheEffect(intent: KMPCameraMovementIntent.UpdateBoundMeiSheEffect) {
        if (!canHandleBoundMeiSheIntent(intent.effect.uuid)) return
        val succeeded = processTaskWithResult { storyModule ->
            val nextParams = storyModule.meisheEffectParamsV2Value.deepCopy()
            val changed = nextParams.replaceBoundMeiSheEffect(intent.effect)
            if (changed) {
                storyModule.meisheEffectParamsV2Value = nextParams
            }
            changed
        } == true
        if (succeeded) {
            onBoundMeiSheIntentSuccess(intent)
        }
    }

    /**
     * Finds the bound caption or sticker with the same uuid and type and overwrites it at its
     * index. It returns false for unsupported types, other effect classes or when there is no
     * match.
     */
    private fun KMPMeisheEffectParams.replaceBoundMeiSheEffect(effect: IKMPMeisheEffect): Boolean {
        if (!isSupportedBoundMeiSheType(effect.type)) return false
        when (effect) {
            is KMPMSCaptionEffect -> {
                val index = msCaptionEffectList.indexOfFirst {
                    it.uuid == effect.uuid && it.type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION
                }
                if (index < 0) return false
                msCaptionEffectList[index] = effect.copy(false)
                return true
            }

            is KMPMSStickerEffect -> {
                val index = msStickerEffectList.indexOfFirst {
                    it.uuid == effect.uuid && it.type == KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER
                }
                if (index < 0) return false
                msStickerEffectList[index] = effect.copy(false)
                return true
            }

            else -> return false
        }
    }

    // Applies [mutate] to a copy of the MeiShe params and stores the copy only when it reports a change.
    private fun mutateBoundMeiSheParams(
        effectId: String,
        mutate: KMPMeisheEffectParams.() -> Boolean,
    ): Boolean {
        if (!canHandleBoundMeiSheIntent(effectId)) return false
        return processTaskWithResult { storyModule ->
            val nextParams = storyModule.meisheEffectParamsV2Value.deepCopy()
            val changed = nextParams.mutate()
            if (changed) {
                storyModule.meisheEffectParamsV2Value = nextParams
            }
            changed
        } == true
    }

    /**
     * A bound effect intent is accepted only when all of these hold: a movement is being edited,
     * createBy is 0, the record callback is a StatePointRecordCallback, the movement lists the
     * effect id, and the params still hold it as a bound caption or sticker.
     */
    private fun canHandleBoundMeiSheIntent(effectId: String): Boolean {
        val cameraMovement = currentEditCameraMovement ?: return false
        if (createBy != 0) {
            return false
        }
        if (currentRecordCallback !is StatePointRecordCallback) {
            return false
        }
        if (!isBoundEffect(cameraMovement, effectId)) {
            return false
        }
        return resolveBoundMeiSheEffectType(effectId) != null
    }

    // 解析效果ID绑定的美摄特效类型
    private fun resolveBoundMeiSheEffectType(effectId: String): KMPMeisheEffectType? {
        // Caption is checked before sticker. An id present as both is reported as a caption.
        val meisheEffectParams = editModule.meisheEffectParamsV2Value
        return when {
            // 检查当前效果ID是否属于已绑定的美摄字幕效果
            meisheEffectParams.findBoundCaptionEffect(
                effectId = effectId
            ) != null -> KMPMeisheEffectType.CAMERA_MOVEMENT_MS_CAPTION
            // 检查当前效果ID是否属于已绑定的美摄贴纸效果
            meisheEffectParams.findBoundStickerEffect(
                effectId = effectId
            ) != null -> KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER
            else -> null
        }
    }

    // 绑定美摄特效成功
    private fun onBoundMeiSheIntentSuccess(intent: KMPCameraMovementIntent) {
        // 需要时保存一次草稿
        if (shouldSaveSnapshotAfterBoundMeiSheIntent(intent)) {
            saveCurrentTemplateDraft()
        }
        // 需要时标记确认
        if (shouldMarkConfirmAfterBoundMeiSheIntent(intent)) {
            _uiState.update {
                it.copy(
                    isShowConfirmButton = true,
                )
            }
        }
    }

    // 该美摄特效是否已绑定到运镜
    private fun isBoundEffect(cameraMovement: KMPCameraMovement, effectId: String): Boolean {
        // Binding is decided by the movement's msEffectIds alone, separately from whether the
        // effect is still in the params.
        return cameraMovement.resource.msEffectIds.any { it.msEffectId == effectId }
    }

    // 移除当前运镜中已不存在的美摄特效绑定
    private fun syncCurrentCameraMovementBoundEffectIds() {
        // Drops bindings to effects that no longer exist. For example, bindings [a, b] with only a
        // left in the params become [a]. The clip's movement list and the UI then get the updated
        // movement.
        val currentMovement = currentEditCameraMovement ?: return
        val currentEffects = editModule.meisheEffectParamsV2Value
        val filteredMsEffectIds = currentMovement.resource.msEffectIds
            .filter { boundEffect ->
                currentEffects.containsEffect(boundEffect.msEffectId)
            }
            .map { it.copy() }

        val updatedMovement = currentMovement.copy(
            resource = currentMovement.resource.copy(
                msEffectIds = filteredMsEffectIds,
            ),
        )
        // The setter also resets templateParseRecordId, which stays the same because the recordId
        // does not change.
        currentEditCameraMovement = updatedMovement

        // 1. 更新到所有存在的cameraMovement
        currentEditClipModule.cameraMovementList =
            currentEditClipModule.cameraMovementList.map { existedCameraMovement ->
                if (existedCameraMovement.recordId == updatedMovement.recordId) updatedMovement else existedCameraMovement
            }

        // 2. 更新UI
        _uiState.update { state ->
            state.copy(
                selectCameraMovement = updatedMovement,
            )
        }
    }

    // 显示运镜列表
    private fun showCameraMovementList(source: CameraMovementSource) {
        // 记录创建相机运镜的来源
        movementCreateMethod = when (source) {
            // The when covers all three sources, so movementCreateMethod is always set before
            // loading starts.
            CameraMovementSource.Story -> CAMERA_MOVEMENT_CREATE_SOURCE_PROJECT
            CameraMovementSource.QuickEdit -> CAMERA_MOVEMENT_CREATE_SOURCE_FRAMING
            CameraMovementSource.ImagePlayer -> CAMERA_MOVEMENT_CREATE_SOURCE_PLAYER
        }

        LogUtil.i(TAG, "fetchAllCameraMovementsFromCache start, source=${source.source}")
        // Cache first: a non-empty cache is shown at once and refreshed from the server in the
        // background. An empty cache waits for the server. Both paths merge server data into the
        // local list, save it and rebuild the groups.
        mainScope.launch {
            _uiState.update { state ->
                state.copy(
                    templateLoadState = KMPCameraMovementLoadState.Loading,
                    isShowPanelInnerLoading = true,
                )
            }
            try {
                val localApiList = cameraMovementRepository.fetchCameraMovementListFromCache(source)
                if (localApiList.isNotEmpty()) {
                    cacheTemplateApiData(localApiList)
                    val groups = buildTemplateGroupListFromApiData(localApiList)
                    LogUtil.i(
                        TAG,
                        "showCameraMovementList display cache first, apiCount=${localApiList.size}, templateGroupCount=${groups.size}, templateCount=${groups.sumOf { it.items.size }}"
                    )
                    _uiState.update { state ->
                        state.copy(
                            templateGroupList = groups,
                            templateLoadState = KMPCameraMovementLoadState.Success,
                            isShowPanelInnerLoading = false,
                        )
                    }
                    // 先展示缓存，再在后台拉取服务端数据刷新
                    mainScope.launch {
                        try {
                            val remoteApiList = cameraMovementRepository.fetchCameraMovementListFromServer(source)
                            val mergedApiList = mergeCameraMovementApiDataList(
                                localList = localApiList,
                                serverList = remoteApiList,
                            )
                            cacheTemplateApiData(mergedApiList)
                            cameraMovementRepository.saveCameraMovementList(
                                source = source,
                                apiDataList = mergedApiList
                            )
                            val refreshedGroups = buildTemplateGroupListFromApiData(mergedApiList)
                            _uiState.update { state ->
                                state.copy(
                                    templateGroupList = refreshedGroups,
                                )
                            }
                        } catch (e: Exception) {
                            if (e is CancellationException) throw e
                            LogUtil.e(TAG, e, "showCameraMovementList refresh failed: ${e.message}")
                        }
                    }
                    // Ends the outer coroutine so the server-first path below runs only when the
                    // cache was empty.
                    return@launch
                }

                // With an empty cache the merge effectively takes the server list, and the panel's
                // loading state is left only after this call returns or throws.
                val remoteApiList = cameraMovementRepository.fetchCameraMovementListFromServer(source)
                val mergedApiList = mergeCameraMovementApiDataList(
                    localList = localApiList,
                    serverList = remoteApiList,
                )
                cacheTemplateApiData(mergedApiList)
                cameraMovementRepository.saveCameraMovementList(
                    source = source,
                    apiDataList = mergedApiList
                )
                val groups = buildTemplateGroupListFromApiData(mergedApiList)
                LogUtil.i(
                    TAG,
                    "fetchAllCameraMovementsFromCache success, apiCount=${mergedApiList.size}, templateGroupCount=${groups.size}, templateCount=${groups.sumOf { it.items.size }}"
                )
                _uiState.update { state ->
                    state.copy(
                        templateGroupList = groups,
                        templateLoadState = KMPCameraMovementLoadState.Success,
                        isShowPanelInnerLoading = false,
                    )
                }
                // An empty server result still counts as Success, but shows the network error
                // toast because the list it shows may be empty.
                if (remoteApiList.isEmpty()) {
                    _event.tryEmit(
                        KMPCameraMovementEvent.ShowToast(
                            contentKey = "camera_movement_load_list_error_for_network",
                        )
                    )
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                LogUtil.e(TAG, e, "fetchAllCameraMovementsFromCache failed: ${e.message}")
                // A failure before anything was shown moves the panel to Failure, with "fetch
                // failed" when the exception has no message.
                _uiState.update { state ->
                    state.copy(
                        templateLoadState = KMPCameraMovementLoadState.Failure(
                            message = e.message ?: "fetch failed"
                        ),
                        isShowPanelInnerLoading = false,
                    )
                }
                _event.tryEmit(
                    KMPCameraMovementEvent.ShowToast(
                        contentKey = "camera_movement_load_list_error_for_network",
                    )
                )
            }
        }
    }
    /**
     * Applies a template: it checks that adding is allowed at the player time and resolves the
     * clip target and start state point. It then builds apply data from a draft, the edit list or
     * a fresh parse, prepares it on IO, and adds or replaces the movement. Each failure ends in a
     * SelectFailure event and a toast.
     */
    private fun selectTemplateNew(
        template: KMPCameraMovementTemplate,
        animationFileInfo: String,
        windowRatio: Ratio?,
        applyMode: KMPCameraMovementApplyMode,
    ) {
        currentEditCameraMovement?.let {
            LogUtil.i("KMPCameraMovementEditVM", "selectTemplateNew recordId=${it.recordId}, isUpgraded=${it.isUpgraded()}")
        }
        // While a movement is being edited this always returns Supported, because the selection
        // replaces that movement instead of adding one.
        val support = supportAddCameraMovement(playerDependency.getCurrentSrcTimeInMs())
        if (support != KMPCameraMovementSupport.Add.Supported) {
            emitSelectFailure(template.resourcesId, support.toSelectTemplateFailureMessage(), support)
            return
        }
        val applyTarget = resolveApplyTarget()
        if (applyTarget == null) {
            emitSelectFailure(template.resourcesId, "unable to resolve current clip target")
            return
        }
        val statePoint = resolveStatePointForTemplate(applyTarget)
        if (statePoint == null) {
            emitSelectFailure(template.resourcesId, "unable to resolve camera movement state point")
            return
        }
        // The new id is taken before the old job is cancelled, so the old job's
        // isCurrentSelectRequest checks fail even if it runs before the cancellation reaches it.
        val selectRequestId = nextSelectRequestId()
        // The outgoing template's state is saved as a draft before switching, when
        // shouldSaveCurrentTemplateDraftBeforeSwitch allows it, so switching back can reuse it.
        if (shouldSaveCurrentTemplateDraftBeforeSwitch(currentEditCameraMovement, template)) {
            saveCurrentTemplateDraft()
        }
        cancelPreviousSelectTask(template.resourcesId)
        selectJob = mainScope.launch {
            val result = buildApplyDataFromCacheOrResource(
                template = template,
                animationFileInfo = animationFileInfo,
                statePoint = statePoint,
                isPip = applyTarget.isPip,
                windowRatio = windowRatio,
                requestId = selectRequestId
            )
            // A newer selection has started while the apply data was being built
            if (!isCurrentSelectRequest(selectRequestId)) {
                return@launch
            }
            when (result) {
                is SelectTemplateNewResult.Failure -> {
                    emitSelectFailure(template.resourcesId, result.message)
                    return@launch
                }

                is SelectTemplateNewResult.Success -> {
                    val applyData = result.applyData
                    val templateData = result.templateData
                    // Reconciles the draft's stored record callback state with the fresh callback
                    // of this apply data before it is used.
                    restoreDraftRecordCallbackState(
                        draftRecordCallback = templateData.recordCallback,
                        currentRecordCallback = applyData.recordCallback
                    )
                    // Caps the movement end at the clip's limit, using the earlier of the window
                    // and main trim ends for PiP.
                    applyData.limitEndSrcTime(applyTarget.limitEndSrcTime())
                    withContext(Dispatchers.IO) {
                        selectTemplatePrepare(applyData)
                    }
                    // The request id is checked again after every suspension point, because a
                    // newer selection may have started while this one was suspended.
                    if (!isCurrentSelectRequest(selectRequestId)) {
                        return@launch
                    }
                    // Adding or replacing depends on whether a movement is being edited. Both
                    // calls put the draft's data together with the freshly built movement and
                    // callback.
                    val cameraMovement = if (currentEditCameraMovement == null) {
                        addCameraMovement(
                            templateData = templateData.copy(cameraMovement = applyData.cameraMovement, recordCallback = applyData.recordCallback),
                            newCameraMovementApplyData = applyData,
                            applyMode = applyMode
                        )
                    } else {
                        replaceCameraMovement(
                            templateData = templateData.copy(cameraMovement = applyData.cameraMovement, recordCallback = applyData.recordCallback),
                            applyData = applyData,
                            applyMode = applyMode
                        )
                    }
                    if (!isCurrentSelectRequest(selectRequestId)) {
                        return@launch
                    }
                    if (cameraMovement == null) {
                        emitSelectFailure(template.resourcesId, "apply camera movement failed")
                        return@launch
                    }
                    currentEditCameraMovement = cameraMovement
                    // Calling this again is harmless: an entry for the same template is replaced
                    // in place.
                    addCameraMovementToEdit(cameraMovement)
                    // apply 到编辑器成功后立即 writeBack draft。
                    saveCurrentTemplateDraft()
                    _uiState.update {
                        it.copy(
                            isShowConfirmButton = true,
                            selectCameraMovement = cameraMovement
                        )
                    }
                    emitExitBoundMeiSheEdit()
                    _event.tryEmit(KMPCameraMovementEvent.SelectSuccess(cameraMovement))
                    // Reloads the player over the movement's range, cut to the clip trim, so the
                    // new movement plays at once.
                    _playerEvent.tryEmit(buildReloadAndPlayRangeEvent(cameraMovement))
                }
            }
        }
    }

    /**
     * Produces apply data for a template. A movement from a stored draft or from the edit list is
     * reused after its resources are copied. Otherwise the resources are prepared and the template
     * is parsed. Results are reported as Success or Failure and are not thrown.
     */
    private suspend fun buildApplyDataFromCacheOrResource(
        template: KMPCameraMovementTemplate,
        animationFileInfo: String,
        statePoint: StatePoint,
        isPip: Boolean,
        windowRatio: Ratio?,
        requestId: Long,
    ): SelectTemplateNewResult {
        // The draft map and the edit list are read here, on the caller's main scope, before
        // switching to IO.
        val storedData = resolveTemplateDraft(
            templateDraftMap,
            template.resourcesId,
            template.groupId,
        )
        val cachedListMovement = editEditCameraMovementList.findCachedCameraMovement(template)
        return withContext(Dispatchers.IO) {
            // A selection superseded before the IO work starts returns at once without touching
            // resources.
            if (!isCurrentSelectRequest(requestId)) {
                return@withContext SelectTemplateNewResult.Failure("select request cancelled")
            }
            // The preparer asks isCurrentSelectRequest for this id, so a download or parse for a
            // superseded selection can see that it is no longer wanted.
            val preparer = createTemplatePreparer(requestId)

            // A cached movement is reused under the current parse record id
            val cachedCameraMovement = (
                storedData?.cameraMovement
                    ?: cachedListMovement
                )
                ?.let { movement ->
                    if (movement.recordId == templateParseRecordId) {
                        movement
                    } else {
                        movement.copy(recordId = templateParseRecordId)
                    }
                }
            if (cachedCameraMovement == null) {
                val prepareResult = preparer.prepareTemplateResource(template)
                // Checked right after preparing resources, which may have downloaded, so a
                // superseded request does not go on to parse.
                if (!isCurrentSelectRequest(requestId)) {
                    return@withContext SelectTemplateNewResult.Failure("select request cancelled")
                }
                if (prepareResult != CameraMovementEffectErrorCode.SUCCESS) {
                    return@withContext SelectTemplateNewResult.Failure("template resource prepare failed")
                }
                val result = preparer.parseTemplateCameraMovement(
                    template,
                    templateParseRecordId,
                    animationFileInfo,
                    statePoint,
                    windowRatio,
                    movementCreateMethod.orEmpty(),
                )
                return@withContext when (result) {
                    is KMPCameraMovementResult.Success -> {
                        val applyData = createApplyData(result.value, isPip)
                            ?: return@withContext SelectTemplateNewResult.Failure(
                                "parsed camera movement toApplyData returned null"
                            )
                        KMPCameraMovementAnalytics.reportCameraMovementTemplateEdit(
                            editModule = editModule,
                            cameraMovement = applyData.cameraMovement,
                            filterTag = template.filterTag,
                            extraParams = extraReportParams?.invoke("movement_click_edit_template") ?: emptyMap(),
                        )
                        // A fresh parse has no draft behind it, so hasCache is false and the bound
                        // MeiShe subset is taken from the current params.
                        SelectTemplateNewResult.Success(
                            applyData = applyData,
                            templateData = KMPCameraMovementTemplateApplyData(
                                cameraMovement = applyData.cameraMovement,
                                recordCallback = applyData.recordCallback,
                                meisheEffectParams = captureBoundMeiSheSubset(
                                    applyData.cameraMovement,
                                    editModule.meisheEffectParamsV2Value,
                                ),
                                manager = resourcesManager,
                                meisheEffectIdMappings = applyData.cameraMovement.resource.msEffectIds.deepCopyMeisheEffectIdMappings(),
                                hasCache = false,
                            ),
                        )
                    }

                    is KMPCameraMovementResult.Failure -> SelectTemplateNewResult.Failure(result.message)
                }
            }

            // Cached path: the template's MeiShe resources are copied into the target directory
            // when needed, without downloading or parsing again.
            preparer.copyMeiSheResourcesIfNeeded(template.resourcesId)
            val cachedApplyData = createApplyData(cachedCameraMovement, isPip)
                ?: return@withContext SelectTemplateNewResult.Failure("cached camera movement toApplyData returned null")
            // A stored draft keeps its own record callback and MeiShe params but takes the freshly
            // built movement. Without a draft, a new template draft is built from the cached
            // movement and the current params. Both are marked hasCache.
            val templateDraft = storedData?.copy(
                cameraMovement = cachedApplyData.cameraMovement,
                manager = resourcesManager,
                meisheEffectIdMappings = storedData.meisheEffectIdMappings.deepCopyMeisheEffectIdMappings(),
                hasCache = true,
            ) ?: KMPCameraMovementTemplateApplyData(
                cameraMovement = cachedApplyData.cameraMovement,
                recordCallback = cachedApplyData.recordCallback,
                meisheEffectParams = captureBoundMeiSheSubset(
                    cachedCameraMovement,
                    editModule.meisheEffectParamsV2Value,
                ),
                manager = resourcesManager,
                meisheEffectIdMappings = cachedCameraMovement.resource.msEffectIds.deepCopyMeisheEffectIdMappings(),
                hasCache = true,
            )
            KMPCameraMovementAnalytics.reportCameraMovementTemplateEdit(
                editModule = editModule,
                cameraMovement = cachedApplyData.cameraMovement,
                extraParams = extraReportParams?.invoke("movement_click_edit_template") ?: emptyMap(),
            )
            SelectTemplateNewResult.Success(
                applyData = cachedApplyData,
                templateData = templateDraft,
            )
        }
    }

    /**
     * The preparer's callbacks report download state and readiness. DOWNLOADING is shown only
     * while the request is current and records which resource is downloading. Other states go
     * through updateItemDownloadStateIfActive, which also clears that record.
     */
    private fun createTemplatePreparer(
        requestId: Long,
    ): KMPCameraMovementTemplatePreparer {
        return KMPCameraMovementTemplatePreparer(
            resourcesManager = resourcesManager,
            clipDependency = currentEditClipModule,
            meiSheCopyTargetDirectoryProvider = { meiSheCopyTargetDirectory },
            isActive = { isCurrentSelectRequest(requestId) },
            onDownloadStateChanged = { resourcesId, state ->
                when (state) {
                    DownloadingState.DOWNLOADING -> {
                        if (isCurrentSelectRequest(requestId)) {
                            downloadingResourcesId = resourcesId
                            updateItemDownloadState(resourcesId, state)
                        }
                    }

                    else -> {
                        updateItemDownloadStateIfActive(requestId, resourcesId, state)
                    }
                }
            },
            onTemplateResourceReady = { template ->
                updateTemplateGroupList(
                    resourcesId = template.resourcesId,
                    groupId = template.groupId,
                    localUpdateTime = resolveTemplateUpdateTime(template),
                )
            },
        )
    }

    /**
     * PiP movements are applied without bound MeiShe effects, so their msEffectIds are emptied
     * first. toApplyData runs with the clip module as receiver and is given the movement being
     * edited.
     */
    private fun createApplyData(cameraMovement: KMPCameraMovement, isPip: Boolean): KMPCameraMovementApplyData? {
        val applyMovement = if (isPip) {
            cameraMovement.copy(resource = cameraMovement.resource.copy(msEffectIds = emptyList()))
        } else {
            cameraMovement
        }
        return with(currentEditClipModule) { applyMovement.toApplyData(currentEditCameraMovement) }
    }

    /**
     * The start state point is the edited movement's state point, or else the player's, clamped
     * into the target's trim by alignTimeWithTrimStart. Null when neither exists.
     */
    private fun resolveStatePointForTemplate(applyTarget: ResolvedApplyTarget): StatePoint? {
        val rawStatePoint = getCurrentEditCameraMovementStatePoint()
            ?: playerDependency.getCurrentStatePoint()
            ?: return null
        return rawStatePoint.alignTimeWithTrimStart(
            applyTarget.currentTrimStart,
            applyTarget.mainTrimStart,
            applyTarget.isPip,
        )
    }
    /**
     * Builds a node context and a candidate target for each node that contains the selected clip,
     * as its main clip or as a window in one of its groups. It then uses
     * resolveCameraMovementApplyLocator to choose the candidate with the same node index and kind.
     */
    private fun resolveApplyTarget(): ResolvedApplyTarget? {
        val selectionRecordId = currentEditClipModule.id
        val selectionRectInfo = currentEditClipModule.rectInfoValue
        val nodeEditMetaDataList = editModule.nodeEditMetaDataListValue
        val nodeList = mutableListOf<CameraMovementNodeContext>()
        val resolvedTargets = mutableListOf<ResolvedApplyTarget>()
        nodeEditMetaDataList.forEachIndexed { index, nodeEditMetaData ->
            val targetClip = nodeEditMetaData.clipEditMetaDataListValue.getOrNull(0)
            val multiViewGroups =
                (nodeEditMetaData as? IKMPMultiViewGroupEditorV2)?.multiViewGroups.orEmpty()
            val windowList = multiViewGroups.flatMap { multiViewGroup ->
                multiViewGroup.windows.map { window ->
                    CameraMovementWindowContext(
                        clipId = window.id,
                        rectInfo = window.rectInfoValue
                    )
                }
            }
            nodeList.add(
                CameraMovementNodeContext(
                    clipIndex = index,
                    mainClipId = targetClip?.id,
                    pipWindows = windowList
                )
            )
            // The selected clip is the node's main clip
            if (targetClip != null && targetClip.id == selectionRecordId) {
                resolvedTargets.add(
                    ResolvedApplyTarget(
                        clipIndex = index,
                        multiViewGroup = null,
                        subRectInfo = null,
                        isPip = false,
                        currentTrimStart = currentEditClipModule.trimRangeValue.start,
                        currentTrimEnd = currentEditClipModule.trimRangeValue.end,
                        mainTrimStart = targetClip.trimRangeValue.start,
                        mainTrimEnd = targetClip.trimRangeValue.end
                    )
                )
            }
            // The selected clip is a window inside one of the node's multi-view groups
            multiViewGroups.forEach { group ->
                if (group.windows.firstOrNull { it.id == selectionRecordId } != null) {
                    // When the node has no first clip, the window's own trim stands in for the
                    // main trim, so the PiP clamps reduce to the window's trim.
                    val mediaClipSection = targetClip?.trimRangeValue
                    resolvedTargets.add(
                        ResolvedApplyTarget(
                            clipIndex = index,
                            multiViewGroup = group,
                            subRectInfo = selectionRectInfo,
                            isPip = true,
                            currentTrimStart = currentEditClipModule.trimRangeValue.start,
                            currentTrimEnd = currentEditClipModule.trimRangeValue.end,
                            mainTrimStart = mediaClipSection?.start
                                ?: currentEditClipModule.trimRangeValue.start,
                            mainTrimEnd = mediaClipSection?.end
                                ?: currentEditClipModule.trimRangeValue.end
                        )
                    )
                }
            }
        }

        val applyLocator = resolveCameraMovementApplyLocator(
            currentClipId = selectionRecordId,
            currentRectInfo = selectionRectInfo,
            nodeContexts = nodeList
        ) ?: return null

        // For PiP the candidate's subRectInfo, which is the selection's rect, must equal the
        // locator's rect. For the main clip, the node index and kind are enough.
        return resolvedTargets.firstOrNull { target ->
            target.clipIndex == applyLocator.clipIndex &&
                target.isPip == applyLocator.isPip &&
                (!applyLocator.isPip || target.subRectInfo == applyLocator.subRectInfo)
        }
    }

    /**
     * Transform parameters come from the preview stream when the clip module is one and yields a
     * stream, otherwise from the export stream. Null when neither applies, and the value is passed
     * on to the state point provider's prepare.
     */
    internal fun resolvePrepareTransformParams(): ITransformDelegateParams? {
        val previewStream = currentEditClipModule as? IClipPreviewStream
        if (previewStream != null) {
            previewStream.toClipPreviewStream()?.let { previewClipStream ->
                return previewClipStream.convertToTransformDelegateParams()
            }
        }
        val exportStream = currentEditClipModule as? IClipExportStream
        if (exportStream != null) {
            exportStream.toClipExportStream()?.let { exportClipStream ->
                return exportClipStream.convertToTransformDelegateParams()
            }
        }
        return null
    }

    /**
     * Sends the failure with its diagnostic message first and then the user toast, whose key comes
     * from the support result when given.
     */
    private fun emitSelectFailure(
        resourcesId: String,
        message: String,
        support: KMPCameraMovementSupport.Add? = null
    ) {
        _event.tryEmit(
            KMPCameraMovementEvent.SelectFailure(
                resourcesId = resourcesId,
                message = message
            )
        )
        _event.tryEmit(
            KMPCameraMovementEvent.ShowToast(resolveSelectFailureToastKey(support))
        )
    }

    /**
     * Writes a new map each time, so the state flow emits a changed value and never shares a
     * mutable map with earlier states.
     */
    private fun updateItemDownloadState(resourcesId: String, state: DownloadingState) {
        _uiState.update { currentState ->
            currentState.copy(
                itemDownloadState = currentState.itemDownloadState.toMutableMap().apply {
                    this[resourcesId] = state
                }
            )
        }
    }

    /**
     * Also drops the downloading marker when it belongs to this resource.
     */
    private fun clearItemDownloadState(resourcesId: String) {
        if (downloadingResourcesId == resourcesId) {
            downloadingResourcesId = null
        }
        _uiState.update { currentState ->
            currentState.copy(
                itemDownloadState = currentState.itemDownloadState.toMutableMap().apply {
                    remove(resourcesId)
                }
            )
        }
    }

    /**
     * Cancels the running selection. The old spinner is cleared only when it belongs to another
     * resource and still shows DOWNLOADING. Reselecting the same template keeps its spinner for
     * the new request.
     */
    private fun cancelPreviousSelectTask(nextResourcesId: String) {
        val previousResourcesId = downloadingResourcesId
        val previousJob = selectJob
        previousJob?.cancel()
        selectJob = null
        if (previousResourcesId != null &&
            previousResourcesId != nextResourcesId &&
            _uiState.value.itemDownloadState[previousResourcesId] == DownloadingState.DOWNLOADING
        ) {
            clearItemDownloadState(previousResourcesId)
        }
    }

    /**
     * Ids start at 1, because the field starts at 0 and is incremented before use.
     */
    private fun nextSelectRequestId(): Long {
        activeSelectRequestId += 1
        return activeSelectRequestId
    }

    private fun isCurrentSelectRequest(requestId: Long): Boolean = activeSelectRequestId == requestId

    private fun finishItemDownloading(resourcesId: String) {
        if (downloadingResourcesId == resourcesId) {
            downloadingResourcesId = null
        }
    }

    /**
     * Non-DOWNLOADING states of a superseded request are ignored, so its late download updates do
     * not overwrite the UI of the current request.
     */
    private fun updateItemDownloadStateIfActive(
        requestId: Long,
        resourcesId: String,
        state: DownloadingState
    ) {
        if (!isCurrentSelectRequest(requestId)) {
            return
        }
        finishItemDownloading(resourcesId)
        updateItemDownloadState(resourcesId, state)
    }

    /**
     * Reports analytics for the movement being edited, choosing the keyframe or save report by
     * page. Outside the keyframe page it also stashes a redo/undo step for the whole add. It then
     * exits, and the exit event also depends on the page.
     */
    private fun confirm() {
        val updateKeyFramePage = isUpdateKeyFramePage()
        currentEditCameraMovement?.let { addCameraMovement ->
            if (updateKeyFramePage) {
                val extraParams =
                    extraReportParams?.invoke("movement_finish_edit_button_keyframe") ?: emptyMap()
                KMPCameraMovementAnalytics.reportCameraMovementClickFinishEditKeyframe(
                    editModule = editModule,
                    cameraMovement = addCameraMovement,
                    extraParams = extraParams
                )
            } else {
                val clipModuleParams = getCurrentTimeClipModuleParams()
                val durationInMicroseconds = movementDuration(addCameraMovement)
                val extraParams =
                    extraReportParams?.invoke("movement_click_save_button") ?: emptyMap()
                KMPCameraMovementAnalytics.reportCameraMovementClickSaveButton(
                    editModule = editModule,
                    currentClipModuleParams = clipModuleParams,
                    cameraMovement = addCameraMovement,
                    movementDuration = durationInMicroseconds,
                    extraParams = extraParams
                )
            }
        }
        if (!updateKeyFramePage) {
            stashProjectIfSupported(
                tag = RedoUndoCommonTag(
                    RedoUndoOperationEvent.CAMERA_MOVEMENT_ADD,
                    getOperation()
                )
            )
        }
        emitExit()
    }

    /**
     * A node operation tag is built only for a clip that is not a window in a multi-view group.
     * For windows, and when params are missing, the result is null.
     */
    private fun getOperation(
        operationState: ProjectOperationState = ProjectOperationState.NODE_CAMERA_MOVEMENT,
    ): IOperation? {
        return currentClipModuleParams?.takeIf { it.second == null }
            ?.let { params ->
                NodeOperation(
                    state = operationState,
                    clipIndex = params.first,
                )
            }
    }

    /**
     * Duration in media time, computed with the clip's node index, which is null when params are
     * missing.
     */
    private fun movementDuration(cameraMovement: KMPCameraMovement?): Double {
        val currentParams = currentClipModuleParams
        return calculateMovementDurationInMediaTime(
            clipIndex = currentParams?.first,
            cameraMovement = cameraMovement,
            editModule = editModule
        )
    }

    /**
     * Unregisters the observer, cancels any selection and clears its spinner, and empties the edit
     * list and drafts before the base class cleanup.
     */
    override fun onDestroy() {
        editModule.removeNodeObserver(nodeObserver)
        selectJob?.cancel()
        downloadingResourcesId?.let { clearItemDownloadState(it) }
        clearEditCameraMovementList()
        super.onDestroy()
    }

    /**
     * The confirm button shows there are unapplied changes, so cancelling then asks through the
     * save tips dialog. Otherwise it exits at once.
     */
    private fun cancel() {
        KMPCameraMovementAnalytics.clearFlag()

        if (uiState.value.isShowConfirmButton) {
            setSaveTipsDialogVisible(true)
        } else {
            emitExit()
        }
    }

    /**
     * Reports the cancel only on the panel, then hides the dialog.
     */
    private fun dismissSaveTipsDialog() {
        if (!isUpdateKeyFramePage()) {
            //编辑帧界面不需要上报
            val durationInMicroseconds = movementDuration(
                currentEditCameraMovement
            )
            val extraParams =
                extraReportParams?.invoke("movement_click_cancel_button") ?: emptyMap()
            KMPCameraMovementAnalytics.reportCameraMovementClickCancel(
                editModule = editModule,
                cameraMovement = currentEditCameraMovement,
                movementDuration = durationInMicroseconds,
                extraParams = extraParams
            )
        }

        setSaveTipsDialogVisible(false)
    }

    /**
     * Replaces the params with those rebuilt from the snapshot. Callers inside an editor task pass
     * the task's dependency so the write joins that task.
     */
    private fun restoreBoundMeiShe(
        snapshot: CameraMovementEditSnapshot,
        storyModule: KMPCameraMovementEditViewModelDependency = editModule
    ) {
        storyModule.meisheEffectParamsV2Value = restoreBoundMeiSheParams(snapshot.boundMeiSheSnapshot)
    }

    /**
     * Puts the snapshot's bound effect ids back on the movement with the given record id in the
     * clip's list. Other movements are left as they are.
     */
    private fun restoreCameraMovementBoundEffectIds(
        recordId: String,
        snapshot: CameraMovementEditSnapshot
    ) {
        val newBoundEffectStructs = snapshot.boundMeiSheSnapshot.boundEffectStructs.map { it.copy() }
        val newCameraMovementList = currentEditClipModule.cameraMovementList.map { camera ->
            if (camera.recordId != recordId) {
                return@map camera
            }
            camera.copy(
                resource = camera.resource.copy(msEffectIds = newBoundEffectStructs)
            )
        }
        currentEditClipModule.cameraMovementList = newCameraMovementList
    }
    /**
     * Folds an edited whole record offset into each keyframe by sampling the offset-applied
     * animation at the keyframe's time. Without an edited offset the keyframes are returned
     * unchanged. It returns null for a non-positive ratio, a missing converter or a failed
     * prepare.
     */
    private fun adjustWholeRecordOffsetIntoKeyframes(
        animation: KMPCameraMovement.Animation,
        wholeRecordOffset: StatePointOffset?,
        clipModule: KMPCameraMovementViewModelClipDependency,
    ): List<KMPCameraMovement.Keyframe>? {
        if (wholeRecordOffset == null || !wholeRecordOffset.isEdited()) {
            return animation.keyframeList
        }

        val ratio = animation.ratio
        if (ratio.w <= 0 || ratio.h <= 0) {
            LogUtil.w(
                "KMPCameraMovementEditVM",
                "updateKeyFrame fov: adjust offset failed, invalid animation ratio ${ratio.w}:${ratio.h}"
            )
            return null
        }

        val work = clipModule.work
        val statePointConvert = StatePointConvertsPool.getStatePointConvert(work)
        if (statePointConvert == null) {
            LogUtil.w(
                "KMPCameraMovementEditVM",
                "updateKeyFrame fov: adjust offset failed, StatePointConvert is null for work=$work"
            )
            return null
        }

        val statePointProvider = KMPCameraMovementStatePointProviderV3(
            animation,
            false,
            statePointConvert,
        ).apply {
            this.prepare(resolvePrepareTransformParams(), null)
        }
        if (statePointProvider.prepareResultCode != 0) {
            LogUtil.w(
                "KMPCameraMovementEditVM",
                "updateKeyFrame fov: adjust offset prepare failed code=${statePointProvider.prepareResultCode}"
            )
            return null
        }
        statePointProvider.setStatePointOffset(wholeRecordOffset)

        val animationRatio = intArrayOf(ratio.w, ratio.h)
        val fovInterpCurve = FovDistanceUtils.getFovInterpCurve(clipModule.fovInterpConfigValue)
        // Keyframe time is start plus fraction times duration. For example, start 1000, end 3000
        // and timeFraction 0.5 give 2000.
        val animationDuration = animation.endSrcTime - animation.startSrcTime

        // Bake the offset into each keyframe by sampling the offset-applied state point at its time
        return animation.keyframeList.map { keyframe ->
            val currentTime = animation.startSrcTime + keyframe.timeFraction * animationDuration
            val statePoint = statePointProvider.getStatePoint(
                srcProgressTime = currentTime,
                srcTimeMs = currentTime,
                mediaTimeMs = 0.0,
                clipRepeatPtsMs = 0.0,
                constraintRatio = animationRatio,
                interpCurve = fovInterpCurve,
                bottomStatePoint = null,
            )
            keyframe.copy(
                yaw = statePoint.yaw,
                pitch = statePoint.pitch,
                roll = statePoint.roll,
                fov = statePoint.fov,
                distance = statePoint.distance,
            )
        }
    }

    /**
     * Rolls back to the snapshot of the current level, keyframe page or panel, and exits. A
     * snapshot without a movement deletes the current one. Otherwise the snapshot movement is
     * added or replaced with its MeiShe params, bound ids and whole record offset restored.
     */
    private fun restoreInitial(applyMode: KMPCameraMovementApplyMode?) {
        this.mainScope.launch {
            setSaveTipsDialogVisible(false)
            if (isUpdateKeyFramePage()) {
                KMPCameraMovementAnalytics.reportCameraMovementCancelEditButtonKeyframe(
                    editModule = editModule,
                    cameraMovement = currentEditCameraMovement,
                    extraParams = extraReportParams?.invoke(
                        "movement_cancel_edit_button_keyframe"
                    ).orEmpty(),
                )
            } else {
                KMPCameraMovementAnalytics.reportCameraMovementClickExitButton(
                    editModule = editModule,
                    cameraMovement = currentEditCameraMovement,
                    movementDuration = movementDuration(currentEditCameraMovement),
                    extraParams = extraReportParams?.invoke(
                        "movement_click_exit_button"
                    ).orEmpty(),
                )
            }

            // With no snapshot to restore, the panel simply exits.
            val snapshot = resolveRestoreSnapshot(
                isUpdateKeyFramePage = isUpdateKeyFramePage(),
                panelEntrySnapshot = panelEntrySnapshot,
                keyframeEntrySnapshot = keyframeEntrySnapshot,
            ) ?: run {
                emitExit()
                return@launch
            }

            val target = resolveApplyTarget() ?: run {
                LogUtil.w("KMPCameraMovementEditVM", "restoreInitial failed: unable to resolve current clip target")
                emitExit()
                return@launch
            }
            val currentMovement = currentEditCameraMovement

            val restoreCameraMovement = snapshot.cameraMovement
            if (restoreCameraMovement == null) {
                // The params are restored outside an editor task here. The movement is cleared
                // from state only when the delete succeeds.
                if (currentMovement != null) {
                    restoreBoundMeiShe(snapshot)
                    if (deleteCameraMovement(currentMovement)) {
                        currentEditCameraMovement = null
                        _uiState.update {
                            it.copy(
                                selectCameraMovement = null,
                                isShowConfirmButton = snapshot.showConfirmState,
                            )
                        }
                    }
                }
                emitExit()
                return@launch
            }
            // For PiP the keyframes are dropped, matching how PiP movements are applied without
            // bound effects.
            val applyData = if (target.isPip) {
                with(currentEditClipModule) {
                    restoreCameraMovement.copy(animation = restoreCameraMovement.animation.copy(keyframeList = emptyList())).toApplyData(currentMovement)
                }
            } else {
                with(currentEditClipModule) {
                    restoreCameraMovement.toApplyData(currentMovement)
                }
            } ?: run {
                LogUtil.w(
                    "KMPCameraMovementEditVM",
                    "restoreInitial failed: initial camera movement toApplyData returned null"
                )
                emitExit()
                return@launch
            }
            applyData.limitEndSrcTime(target.limitEndSrcTime())
            // The snapshot offset is restored onto the new callback so the movement looks as it
            // did on entry.
            applyData.recordCallback.setWholeRecordOffset(snapshot.wholeRecordOffset)
            withContext(Dispatchers.IO) {
                restoreInitialPrepare(applyData)
            }

            val resourcesApplyData = KMPCameraMovementTemplateApplyData(
                cameraMovement = applyData.cameraMovement,
                recordCallback = applyData.recordCallback,
                meisheEffectParams = snapshot.boundMeiSheSnapshot.meisheEffectParams,
                manager = resourcesManager,
                meisheEffectIdMappings = snapshot.boundMeiSheSnapshot.boundEffectStructs.deepCopyMeisheEffectIdMappings(),
                hasCache = true,
            )
            // Without an explicit mode the restore is applied as a NewSplit under a fresh record
            // id.
            val currentApplyMode = applyMode ?: KMPCameraMovementApplyMode.NewSplit(
                recordId = generateUUID()
            )

            // The MeiShe params and bound ids are restored inside the same editor task as the
            // replace or add, so they form one step with the movement change.
            if (currentMovement != null) {
                replaceCameraMovement(
                    templateData = resourcesApplyData,
                    applyData = applyData,
                    applyMode = currentApplyMode,
                    operationState = ProjectOperationState.NODE_CAMERA_MOVEMENT_REPLACE_FROM_RESTORE_INIT
                ) { dependency ->
                    restoreBoundMeiShe(snapshot, dependency)
                    restoreCameraMovementBoundEffectIds(
                        recordId = applyData.cameraMovement.recordId,
                        snapshot = snapshot,
                    )
                }
            } else {
                addCameraMovement(
                    templateData = resourcesApplyData,
                    newCameraMovementApplyData = applyData,
                    applyMode = currentApplyMode
                ) { dependency ->
                    restoreBoundMeiShe(snapshot, dependency)
                    restoreCameraMovementBoundEffectIds(
                        recordId = applyData.cameraMovement.recordId,
                        snapshot = snapshot,
                    )
                }
            }
            // The fallback carries the snapshot's bound ids in case the list has no entry with the
            // record id.
            val restoredCameraMovement = resolveLatestCameraMovement(
                cameraMovementList = currentEditClipModule.cameraMovementList,
                targetRecordId = applyData.cameraMovement.recordId,
                fallback = restoreCameraMovement.copy(
                    resource = restoreCameraMovement.resource.copy(
                        msEffectIds = snapshot.boundMeiSheSnapshot.boundEffectStructs
                    )
                ),
            )
            currentEditCameraMovement = restoredCameraMovement
            _uiState.update {
                it.copy(
                    selectCameraMovement = restoredCameraMovement,
                    isShowConfirmButton = snapshot.showConfirmState,
                )
            }
            // keyframeEntrySnapshot is still set here, so leaving the keyframe page emits
            // ExitUpdateKeyFrame rather than Exit.
            emitExit()
        }
    }

    private fun emitExitBoundMeiSheEdit() {
        _event.tryEmit(KMPCameraMovementEvent.ExitBoundMeiSheEdit)
    }

    /**
     * Always hides the save tips dialog first. Which exit event is sent depends on whether the
     * keyframe page is open.
     */
    private fun emitExit() {
        setSaveTipsDialogVisible(false)
        if (isUpdateKeyFramePage()) {
                _event.tryEmit(KMPCameraMovementEvent.ExitUpdateKeyFrame)
        } else {
                _event.tryEmit(KMPCameraMovementEvent.Exit)
        }
    }

    private fun setSaveTipsDialogVisible(visible: Boolean) {
        _uiState.update {
            it.copy(isShowSaveTipsDialog = visible)
        }
    }

    /**
     * Replaces one keyframe with a state point from the view. The state point is converted into
     * the animation's ratio, and any edited whole offset is folded in first. The result is
     * prepared on IO and written back through the editor. Every failure emits
     * UpdateKeyframeFailed.
     */
    private fun updateKeyFrame(
        statePoint: StatePoint,
        keyFrameIndex: Int,
        windowRatio: Ratio?,
        viewAngleStatePoint: StatePoint?
    ) {
        val currentMovement = currentEditCameraMovement
        if (currentMovement == null) {
            LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame skip: current camera movement is null")
            _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
            return
        }
        LogUtil.d(
            "KMPCameraMovementEditVM",
            "updateKeyFrame recordId=${currentMovement.recordId}, " +
                    "isUpgraded=${currentMovement.isUpgraded()}, keyframeIndex=$keyFrameIndex, " +
                    "statePointTime=${statePoint.time}, hasViewAngle=${viewAngleStatePoint != null}"
        )
        val animation = currentMovement.animation
        val originalKeyframe = animation.keyframeList.getOrNull(keyFrameIndex)
        if (originalKeyframe == null) {
            LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame keyframe not found index=$keyFrameIndex")
            _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
            return
        }

        val previousWholeRecordOffset = currentRecordCallback?.getWholeRecordOffset()

        // The view's window ratio is preferred, then the clip's constraint ratio, then its
        // default, which must not be null.
        val constraintRatio = windowRatio
            ?: currentEditClipModule.getConstraintRatio()
            ?: currentEditClipModule.getConstraintRatioDefault()!!

        val convertedStatePoint = StatePointProducer(
            fromRatio = constraintRatio,
            fromDewarp = currentEditClipModule.dewarpValue,
            statePoint = statePoint,
            work = currentEditClipModule.work,
        ).convert(
            currentMovement.animation.ratio,
            false
        )

        // whole_offset 有手动调整时，先并入关键帧，之后不再单独保留该 offset
        val userAdjustedWholeOffset =
            previousWholeRecordOffset?.takeIf { it.isEdited() }
        val sourceKeyframeList = if (userAdjustedWholeOffset != null) {
            adjustWholeRecordOffsetIntoKeyframes(
                animation = animation,
                wholeRecordOffset = userAdjustedWholeOffset,
                clipModule = currentEditClipModule,
            ) ?: run {
                LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame failed: adjust wholeRecordOffset returned null")
                _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
                return
            }
        } else {
            animation.keyframeList
        }

        // Looked up again in the adjusted list, because the offset fold returns a new list.
        val sourceKeyframe = sourceKeyframeList.getOrNull(keyFrameIndex)
        if (sourceKeyframe == null) {
            LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame failed: adjusted keyframe not found index=$keyFrameIndex")
            _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
            return
        }

        val updatedKeyframe = sourceKeyframe.copy(
            yaw = convertedStatePoint.yaw,
            pitch = convertedStatePoint.pitch,
            roll = convertedStatePoint.roll,
            fov = convertedStatePoint.fov,
            distance = convertedStatePoint.distance,
        )
        val updatedKeyframeList = sourceKeyframeList.toMutableList().apply {
            this[keyFrameIndex] = updatedKeyframe
        }
        val updatedAnimation = animation.copy(keyframeList = updatedKeyframeList)
        val updatedMovement = currentMovement.copy(animation = updatedAnimation)

        val baseApplyData = with(currentEditClipModule) { updatedMovement.toApplyData() }
        if (baseApplyData == null) {
            LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame failed: toApplyData returned null")
            _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
            return
        }
        // Once the offset is folded into the keyframes the callback's offset is cleared so it is
        // not applied twice. Otherwise a copy of the old offset is carried over.
        baseApplyData.recordCallback.setWholeRecordOffset(
            if (userAdjustedWholeOffset != null) null else previousWholeRecordOffset?.copy()
        )

        mainScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    notifyKeyFramePrepareResult(baseApplyData)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                LogUtil.e("KMPCameraMovementEditVM", e, "updateKeyFrame prepare failed")
                _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
                return@launch
            }

            // This also disables needSaveMsSnapshot, which updateKeyFrameCameraMovement disables
            // again. Both restore in finally, so the original value comes back.
            val movement = run {
                // 调用期间临时关闭 needSaveMsSnapshot，结束后恢复原值
                val prevNeedSaveMs = needSaveMsSnapshot
                needSaveMsSnapshot = false
                try {
                    updateKeyFrameCameraMovement(
                        templateData = KMPCameraMovementTemplateApplyData(
                            cameraMovement = baseApplyData.cameraMovement,
                            recordCallback = baseApplyData.recordCallback,
                            meisheEffectParams = captureBoundMeiSheSubset(
                                cameraMovement = baseApplyData.cameraMovement,
                                currentParams = editModule.meisheEffectParamsV2Value,
                            ),
                            manager = resourcesManager,
                            meisheEffectIdMappings = baseApplyData.cameraMovement.resource.msEffectIds.deepCopyMeisheEffectIdMappings(),
                            hasCache = false,
                        ),
                        applyData = baseApplyData,
                    )
                } finally {
                    needSaveMsSnapshot = prevNeedSaveMs
                }
            } ?: run {
                LogUtil.w("KMPCameraMovementEditVM", "updateKeyFrame failed: updateKeyFrameCameraMovement returned false")
                _event.tryEmit(KMPCameraMovementEvent.UpdateKeyframeFailed)
                return@launch
            }
            // The draft is saved after the movement is stored, so it holds the updated keyframes.
            currentEditCameraMovement = movement
            saveCurrentTemplateDraft()
            KMPCameraMovementAnalytics.markKeyframeEdited()
            KMPCameraMovementAnalytics.reportCameraMovementClickConfirmButtonKeyframe(
                editModule = editModule,
                cameraMovement = movement,
                extraParams = extraReportParams
                    ?.invoke("movement_click_confirm_button_keyframe")
                    .orEmpty(),
            )
            _uiState.update { it.copy(isShowConfirmButton = true, selectCameraMovement = movement) }
            emitExitBoundMeiSheEdit()
            _event.tryEmit(KMPCameraMovementEvent.UpdatedKeyframeSuccess)
        }
    }

    /**
     * Changes the movement's source range after resolveCameraMovementTrimRangeForSubmit settles
     * the requested range and edge. The clip module must accept the range. The trimmed movement
     * keeps its whole record offset and is written back as one trim operation. Any failure emits
     * TrimFailed.
     */
    private fun trimCameraMovementNew(
        trimRange: Section,
        trimEdge: CameraMovementTrimEdge,
        applyMode: KMPCameraMovementApplyMode?,
    ) {
        val currentCameraMovement = currentEditCameraMovement ?: run {
            LogUtil.w(TAG, "trimCameraMovementNew skip: current camera movement is null")
            _event.tryEmit(KMPCameraMovementEvent.TrimFailed(null))
            return
        }
        val currentRange = Section(
            currentCameraMovement.animation.startSrcTime,
            currentCameraMovement.animation.endSrcTime,
        )
        val resolvedRange = resolveCameraMovementTrimRangeForSubmit(
            currentRange = currentRange,
            requestedRange = trimRange,
            trimEdge = trimEdge,
        )
        LogUtil.i(
            TAG,
            buildString {
                append("trimCameraMovementNew ")
                append("requestedStart=").append(trimRange.start)
                append(", requestedEnd=").append(trimRange.end)
                append(", resolvedStart=").append(resolvedRange.start)
                append(", resolvedEnd=").append(resolvedRange.end)
                append(", trimEdge=").append(trimEdge)
                append(", recordId=").append(currentCameraMovement.recordId)
                append(", isUpgraded=").append(currentCameraMovement.isUpgraded())
            },
        )
        when (val support = currentEditClipModule.supportTrimCameraMovement(currentCameraMovement, resolvedRange)) {
            KMPCameraMovementSupport.Trim.Supported -> {
                // The state point is moved to the new start, so the movement's start view stays on
                // its first frame.
                val inno = currentCameraMovement.copy(
                    animation = currentCameraMovement.animation.copy(
                        startSrcTime = resolvedRange.start,
                        endSrcTime = resolvedRange.end,
                    ),
                    statePoint = currentCameraMovement.statePoint.alignTime(resolvedRange.start),
                )
                val request = with(currentEditClipModule as IKMPCameraMovementEditorV3) {
                    inno.toApplyData()
                } ?: run {
                    LogUtil.w(TAG, "trimCameraMovementNew failed: toApplyData returned null")
                    _event.tryEmit(KMPCameraMovementEvent.TrimFailed(currentCameraMovement))
                    return
                }
                // The live callback is looked up by record id so the whole record offset the user
                // set carries over to the trimmed movement.
                val matchedRecordCallback = currentEditClipModule.recordCallbackListValue.firstOrNull {
                    it.getPrimaryId() == currentCameraMovement.recordId
                }
                request.recordCallback.setWholeRecordOffset(matchedRecordCallback?.getWholeRecordOffset())
                mainScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            notifyTrimPrepareResult(
                                applyData = request,
                            )
                        }
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        LogUtil.e(TAG, e, "trimCameraMovementNew prepare failed")
                        _event.tryEmit(KMPCameraMovementEvent.TrimFailed(currentCameraMovement))
                        return@launch
                    }

                    // Snapshot saving stays off while the trim effect is applied.
                    val prevNeedSaveMsSnapshot = needSaveMsSnapshot
                    needSaveMsSnapshot = false
                    val ret = try {
                        // Without an explicit mode the trim is applied as a NewSplit that keeps
                        // the current record id.
                        processTaskWithResult(getOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_TRIM)) {
                            it.trimCameraMovementEffect(
                                currentEditClipModule.id,
                                KMPCameraMovementTemplateApplyData(
                                    cameraMovement = request.cameraMovement,
                                    recordCallback = request.recordCallback,
                                    meisheEffectParams = captureBoundMeiSheSubset(
                                        request.cameraMovement,
                                        it.meisheEffectParamsV2Value,
                                    ),
                                    manager = resourcesManager,
                                    meisheEffectIdMappings = request.cameraMovement.resource.msEffectIds.deepCopyMeisheEffectIdMappings(),
                                    hasCache = false,
                                ),
                                applyMode ?: KMPCameraMovementApplyMode.NewSplit(currentCameraMovement.recordId),
                            )
                        }
                    } finally {
                        needSaveMsSnapshot = prevNeedSaveMsSnapshot
                    }

                    if (ret == CameraMovementEffectErrorCode.SUCCESS) {
                        currentRecordCallback = request.recordCallback as RecordCallback

                        val latestMatched = resolveLatestCameraMovement(
                            cameraMovementList = currentEditClipModule.cameraMovementList,
                            targetRecordId = request.cameraMovement.recordId,
                            fallback = request.cameraMovement,
                        )

                        addCameraMovementToEdit(latestMatched)
                        currentEditCameraMovement = latestMatched
                        saveCurrentTemplateDraft()
                        _uiState.update { it.copy(isShowConfirmButton = true, selectCameraMovement = latestMatched) }
                        KMPCameraMovementAnalytics.markTrimEdited()

                        currentClipModuleParams?.let {
                            KMPCameraMovementAnalytics.reportCameraMovementTrimFinish(
                                editModule = editModule,
                                clipIndex = it.first,
                                oldCameraMovement = currentCameraMovement,
                                newCameraMovement = latestMatched,
                                extraParams = extraReportParams?.invoke("movement_move_confirm_trim") ?: emptyMap(),
                            )
                        }
                        // Only a view model created from a selected movement stashes a redo/undo
                        // step per trim; the panel stashes on confirm instead.
                        if (createBy == 1) {
                            stashProjectIfSupported(
                                tag = RedoUndoCommonTag(RedoUndoOperationEvent.CAMERA_MOVEMENT_TRIM, getOperation()),
                            )
                        }
                        emitExitBoundMeiSheEdit()
                        _event.tryEmit(KMPCameraMovementEvent.TrimSuccess(latestMatched))
                        _playerEvent.tryEmit(buildReloadAndPlayRangeEvent(latestMatched))
                    } else {
                        LogUtil.w(TAG, "trimCameraMovementNew failed: trimCameraMovementEffect result=$ret")
                        _event.tryEmit(KMPCameraMovementEvent.TrimFailed(currentCameraMovement))
                    }
                }
            }

            else -> {
                LogUtil.w(TAG, "trimCameraMovementNew unsupported trim support=$support")
                _event.tryEmit(KMPCameraMovementEvent.TrimFailed(currentCameraMovement))
            }
        }
    }

    /**
     * Does nothing unless the delete succeeds. Analytics then depend on the source, and createBy 1
     * also stashes a redo/undo step.
     */
    private fun deleteEditingCameraMovement() {
        val currentCameraMovement = currentEditCameraMovement ?: return
        if (!deleteCameraMovement(currentCameraMovement)) return

        currentEditCameraMovement = null
        when (source) {
            CameraMovementSource.Story -> {
                KMPCameraMovementAnalytics.reportCameraMovementClickDelete(
                    editModule = editModule,
                    cameraMovement = currentCameraMovement,
                    movementDuration = movementDuration(currentCameraMovement),
                    extraParams = extraReportParams?.invoke("movement_click_delete_button") ?: emptyMap(),
                )
            }

            CameraMovementSource.QuickEdit -> {
                KMPCameraMovementAnalytics.reportCameraMovementTemplateEditNone(
                    editModule = editModule,
                    extraParams = extraReportParams?.invoke("movement_click_edit_template") ?: emptyMap(),
                )
            }

            else -> Unit
        }
        emitExitBoundMeiSheEdit()
        _event.tryEmit(KMPCameraMovementEvent.DeleteSuccess(currentCameraMovement))
        if (createBy == 1) {
            stashProjectIfSupported(
                tag = RedoUndoCommonTag(RedoUndoOperationEvent.CAMERA_MOVEMENT_DELETE, getOperation()),
            )
        }
    }

    /**
     * Plays the movement's range cut to the clip trim. For example, a movement 1000–5000 on a trim
     * of 2000–4000 plays 2000–4000. clipIndex is -1 when the clip params are missing.
     */
    private fun buildReloadAndPlayRangeEvent(
        cameraMovement: KMPCameraMovement,
    ): KMPCommonPlayerEvent.ReloadAndPlayRange {
        val result = Section(
            cameraMovement.animation.startSrcTime,
            cameraMovement.animation.endSrcTime,
        ).intersect(currentEditClipModule.trimRangeValue)
        return KMPCommonPlayerEvent.ReloadAndPlayRange(
            clipIndex = currentClipModuleParams?.first ?: -1,
            range = result,
        )
    }

    /**
     * Finds the node index, the multi-view group and the clip metadata for a clip id. Every node
     * is searched and a later match overwrites an earlier one. When nothing matches the result is
     * (0, null, null), so index 0 alone does not prove a match.
     */
    private fun findEditModuleParams(clipModuleId: String?): Triple<Int, MultiViewGroup?, IClipEditMetaData?> {
        var clipDataIndex: Int = 0
        var currentMultiViewGroup: MultiViewGroup? = null
        var currentClipModule: IClipEditMetaData? = null
        val moduleList: List<INodeEditMetaData> =
            arrayListOf<INodeEditMetaData>().apply {
                addAll(editModule.nodeEditMetaDataListValue ?: emptyList())
            }
        // Every module is searched; a later match replaces an earlier one
        moduleList.forEachIndexed { currentModuleIndex, currentModule ->
            if (currentModule is IKMPMultiViewGroupEditorV2) {
                // In a multi-view node the first clip is checked before the windows.
                // return@forEachIndexed moves on to the next node, not out of the search.
                val firstClip = currentModule.clipEditMetaDataListValue.getOrNull(0)
                if (firstClip != null) {
                    if (firstClip.id == clipModuleId) {
                        currentClipModule = firstClip
                        clipDataIndex = currentModuleIndex
                        return@forEachIndexed
                    }
                    val viewGroup = currentModule.multiViewGroups
                        .map { it to it.windows }
                        .find { (_, windows) ->
                            windows.find { clip -> clip.id == clipModuleId } != null
                        }?.first
                    if (viewGroup != null) {
                        currentClipModule = viewGroup.windows.find { it.id == clipModuleId }
                        clipDataIndex = currentModuleIndex
                        currentMultiViewGroup = viewGroup
                        return@forEachIndexed
                    }
                }
            }
            // Reached when a multi-view node did not match through its first clip or a window, or
            // for any other node. Only this path searches the node's whole clip list.
            currentModule.clipEditMetaDataListValue.find { it.id == clipModuleId }
                ?.let {
                    currentClipModule = it
                    clipDataIndex = currentModuleIndex
                }
        }
        return Triple(clipDataIndex, currentMultiViewGroup, currentClipModule)
    }

    private fun processInnerTasks(
        operation: IOperation? = null,
        callback: (editor: KMPCameraMovementEditViewModelDependency) -> Unit,
    ) {
        val editor = redoUndoDependency
        if (editor == null) {
            callback.invoke(editModule)
            return
        }
        editor.processTasks(
            tag = operation,
        ) {
            val editorDependency = it?.editMetaData as? KMPCameraMovementEditViewModelDependency
                ?: return@processTasks
            callback.invoke(editorDependency)
        }
    }

    /**
     * Without redoUndoDependency the callback runs directly on editModule. Otherwise it runs
     * inside processTasks tagged with the operation, and the returned value is cast to T.
     */
    private fun <T> processTaskWithResult(
        operation: IOperation? = null,
        callback: (editor: KMPCameraMovementEditViewModelDependency) -> T,
    ): T {
        val editor = redoUndoDependency
        if (editor == null) {
            return callback.invoke(editModule)
        }
        return editor.processTasks(
            tag = operation,
            providerWithResult = ProcessTaskResult(callback),
        ) as T
    }

    /**
     * Stashing a redo/undo step is skipped when no redoUndoDependency is supplied.
     */
    private fun stashProjectIfSupported(
        taskQueueName: String? = null,
        tag: Any? = null,
    ) {
        redoUndoDependency?.stashProject(taskQueueName, tag)
    }

    /**
     * A draft needs both a movement and a StatePointRecordCallback. Otherwise nothing is saved and
     * any earlier draft stays.
     */
    private fun saveTemplateDraftIfPossible(
        cameraMovement: KMPCameraMovement?,
        recordCallback: StatePointRecordCallback?,
    ) {
        if (cameraMovement == null || recordCallback == null) return
        saveTemplateDraft(
            templateDraftMap,
            createTemplateDraftSnapshot(
                cameraMovement = cameraMovement,
                recordCallback = recordCallback,
                currentParams = editModule.meisheEffectParamsV2Value,
                manager = resourcesManager,
            )
        )
    }

    private fun saveCurrentTemplateDraft() {
        saveTemplateDraftIfPossible(
            cameraMovement = currentEditCameraMovement,
            recordCallback = currentRecordCallback as? StatePointRecordCallback,
        )
    }

    /**
     * Used by nodeObserver. Edits that suppress the flag save their draft themselves once their
     * task is done.
     */
    private fun saveCurrentTemplateDraftIfNeed() {
        if (needSaveMsSnapshot) saveCurrentTemplateDraft()
    }

    private inline fun <T> withNeedSaveMsSnapshotDisabled(block: () -> T): T {
        val previous = needSaveMsSnapshot
        needSaveMsSnapshot = false
        return try {
            block()
        } finally {
            needSaveMsSnapshot = previous
        }
    }

    /**
     * Adding is only checked when nothing is being edited. With a movement present, selecting a
     * template replaces it, so it counts as supported.
     */
    fun supportAddCameraMovement(srcTime: Double): KMPCameraMovementSupport.Add {
        return if (currentEditCameraMovement == null) {
            currentEditClipModule.supportAddCameraMovement(srcTime)
        } else {
            KMPCameraMovementSupport.Add.Supported
        }
    }

    fun getMovementTrimMinimumDurationMs(): Double {
        return currentEditClipModule.minCameraMovementDurationMs
    }

    /**
     * Largest range the movement may be trimmed to. The current range is first clipped to the
     * trim, then the start is pushed back to the trim start or just after the previous record, and
     * the end forward to the trim end or just before the next record. Example: trim 0–10000,
     * movement 2000–4000, others 500–1500 and 5000–6000 give 1501–4999.
     */
    fun getCurrentCameraMovementMaxSrcRange(): Section? {
        val currentMovement = currentEditCameraMovement ?: return null
        val animation = currentMovement.animation ?: return null
        val trimSection = currentEditClipModule.trimRangeValue
        val minStartMs = Math.max(
            animation.startSrcTime,
            trimSection.start
        )
        val maxEndMs = Math.min(
            animation.endSrcTime,
            trimSection.end
        )

        val minStartTimeMs =
            calculateMinStartTimeMsForCameraMovementTrim(minStartMs) ?: return null
        val maxEndTimeMs =
            calculateMaxEndTimeMsForCameraMovementTrim(maxEndMs) ?: return null

        return if (minStartTimeMs <= maxEndTimeMs) {
            Section(minStartTimeMs, maxEndTimeMs)
        } else null
    }

    /**
     * 获取当前调节区间，计算最大的终点。参考当前区间在Clip内，Clip终点，所有打点
     */
    private fun calculateMaxEndTimeMsForCameraMovementTrim(currentTimeInMs: Double): Double? {
        // Each limit is a candidate and the smallest wins. It returns null when the time is
        // outside the trim or strictly inside another record.
        val candidates = arrayListOf<Double>()
        // 1. 短片结尾
        val trimRange = currentEditClipModule.trimRangeValue
        if (trimRange.inRange(currentTimeInMs)) {
            candidates += trimRange.end
        } else {
            LogUtil.i(
                TAG,
                "[智能运镜] 最大不能超过视频Clip末尾, startTime: $currentTimeInMs, " +
                        "trimStart: ${trimRange.start}" +
                        " trimEnd: ${trimRange.end}"
            )
            return null
        }
        // 2. 结束时间不能超过最近一个打点的时间
        val record = currentEditCameraMovement
        val dragId = record?.recordId
        val recordList = getSortedAnimationAreasForCameraMovementTrim(false)
            .filter { it.uniqueId != dragId }
        var dragCollision = false
        for (item in recordList) {
            if (currentTimeInMs > item.startTime &&
                currentTimeInMs < item.endTime
            ) {
                dragCollision = true
                break
            }
        }
        if (dragCollision) {
            LogUtil.i(
                TAG,
                "[智能运镜] 和其他打点和动画重叠, startTime: $currentTimeInMs, $recordList"
            )
            return null
        }

        // Records are sorted by start, so the first whose end is at or after the time is the next
        // neighbour; 1 ms is kept before its start.
        recordList.firstOrNull { item -> item.endTime >= currentTimeInMs }?.startTime
            ?.let { startTime -> candidates += (startTime - 1) }
        return candidates.minOrNull()
    }

    /**
     * 获取当前调节区间，计算最小的起点。参考TrimSection，所有打点
     */
    private fun calculateMinStartTimeMsForCameraMovementTrim(currentTimeInMs: Double): Double? {
        // Mirror of the end calculation: each lower limit is a candidate and the largest wins,
        // with null for a time outside the trim or inside another record.
        val candidates = arrayListOf<Double>()
        // 1. 短片开始
        val trimRange = currentEditClipModule.trimRangeValue
        if (trimRange.inRange(currentTimeInMs)) {
            candidates += trimRange.start
        } else {
            return null
        }
        val record = currentEditCameraMovement
        val dragId = record?.recordId
        val recordList = getSortedAnimationAreasForCameraMovementTrim(false)
            .filter { it.uniqueId != dragId }
        recordList.forEach {
            if (currentTimeInMs > it.startTime && currentTimeInMs < it.endTime) {
                return null
            }
        }
        // The last record ending at or before the time is the previous neighbour; the start is
        // kept 1 ms after its end.
        recordList.findLast { it.endTime <= currentTimeInMs }?.endTime
            ?.let { endTime ->
                candidates += (endTime + 1)
            }
        return candidates.maxOrNull()
    }

    // 返回按照开始时间在当前视频中排序的区间
    private fun getSortedAnimationAreasForCameraMovementTrim(containNormalArea: Boolean): List<CameraMovementTrimAnimationArea> {
        // With containNormalArea false, sections of type NONE, NORMAL_ANGLE and UN_SUPPORT_RANGE
        // are dropped, leaving only sections that block a trim. The result is sorted by start time
        // for the neighbour searches.
        val list = currentEditClipModule.getRecordSections()
            .mapNotNull { (item, record) ->
                if (!containNormalArea && (item.recordSectionType == RecordSectionType.NONE ||
                            item.recordSectionType == RecordSectionType.NORMAL_ANGLE ||
                            item.recordSectionType == RecordSectionType.UN_SUPPORT_RANGE)
                ) {
                    null
                } else {
                    CameraMovementTrimAnimationArea(
                        uniqueId = item.recordId,
                        startTime = record.getStartTime(),
                        endTime = record.getEndTime(),
                    )
                }
            }.sortedBy { it.startTime }
        return list
    }

    /**
     * Returns the stored params when the group is already known. Otherwise it fills in the
     * multi-view group of the node whose time range contains the current player time, ends
     * included. The group stays null when none matches.
     */
    private fun getCurrentTimeClipModuleParams(): Triple<Int, MultiViewGroup?, IClipEditMetaData?>? {
        val currentTime = playerDependency.getCurrentSrcTimeInMs()
        val params = currentClipModuleParams ?: return null
        if (params.second != null) return params
        return params.copy(second = (editModule.nodeEditMetaDataListValue
            .getOrNull(params.first) as? IKMPMultiViewGroupEditorV2)
            ?.multiViewGroups?.find {
                (currentTime >= it.startTime) && (currentTime <= it.endTime)
            })
    }

    private fun mutateBoundCaption(
        effectId: String,
        textIndex: Int,
        mutate: (KMPMSCaptionItem) -> Unit,
    ): Boolean {
        if (!canHandleBoundMeiSheIntent(effectId)) return false
        return processTaskWithResult {
            MutateBoundCaptionAction(
                effectId = effectId,
                textIndex = textIndex,
                mutate = mutate,
            )(it)
        } == true
    }

    /**
     * The panel keeps its confirm button if either state showed it. For example, false before
     * entering and true on leaving gives true, and false and false give false.
     */
    private fun resolvePanelConfirmStateAfterKeyframeConfirm(
        panelConfirmStateBeforeEnter: Boolean,
        keyframeConfirmStateWhenSaving: Boolean,
    ): Boolean {
        return keyframeConfirmStateWhenSaving || panelConfirmStateBeforeEnter
    }

}
/**
 * File-level TAG, private to this file, with the same value as the companion TAG.
 */
private const val TAG = "KMPCameraMovementEditVM"

/**
 * Language code that template and group names are shown in by default: the device's locale.
 */
internal object KMPCameraMovementEditViewModelDefaultLanguageCodeProvider : () -> String {
    /**
     * The device locale as a language tag, such as "en-US", used to pick display names for
     * template groups and items.
     */
    override fun invoke(): String = Locale.getDefault().toLanguageTag()
}
