/*
 * Applies preset opening and ending camera movements to the clip being edited, and provides
 * top-level helpers that re-add existing camera movements, delete the ones tagged "dashboard", and
 * clear their undo tasks. A call to applyPresetCameraMovements first cancels any earlier run. On
 * the main thread it checks material support, trim length and time conflicts, and builds one plan
 * per usable slot. It then fetches and merges the template list on IO and applies the plans one
 * after another. Each slot follows a fixed chain: find the template, resolve the state point,
 * prepare resources, parse, convert to apply data, prepare the record callback, add the effect
 * (through the redo/undo dependency when one is given), then write the animation file. Clip and
 * editor reads and edits run on Dispatchers.Main, while repository fetching, callback preparation
 * and file writes run on Dispatchers.IO.
 */
package com.melsatra.inskmp.business.common.cameramovement.preset

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.CameraMovementSource
import com.melsatra.inskmp.business.common.cameramovement.ICameraMovementResourcesManager
import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementEffectRepository
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEffectApiData
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementMsJsonLoader
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplate
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplateApplyData
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementTemplatePreparer
import com.melsatra.inskmp.business.common.cameramovement.captureBoundMeiSheSubset
import com.melsatra.inskmp.business.common.cameramovement.deepCopyMeisheEffectIdMappings
import com.melsatra.inskmp.business.common.cameramovement.mergeCameraMovementApiDataList
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.writeAnimationToFile
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.stream.converter.convertToTransformDelegateParams
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.savedState
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okio.Path

/**
 * 预置运镜应用器。
 *
 * 开场 / 结尾运镜在对应 uuid 为空白时跳过；
 * 任一槽位应用成功即视为应用成功。
 */
internal class KMPPresetCameraMovementApplier(
    private val editModule: KMPPresetCameraMovementEditDependency,
    private val currentEditClipModule: KMPPresetCameraMovementClipDependency,
    internal val repository: IKMPCameraMovementEffectRepository,
    private val resourcesManager: ICameraMovementResourcesManager,
    private val openingAnimationFileInfo: String,
    private val endingAnimationFileInfo: String,
    private val defaultConfig: KMPPresetCameraMovementConfig = KMPPresetCameraMovementConfig.default(),
    private val meiSheCopyTargetDirectoryProvider: () -> Path? = KMPPresetCameraMovementApplierNullProvider,
    private val redoUndoDependency: KMPCameraMovementRedoUndoDependency? = null,
    private val redoUndoClipIndex: Int = REDO_UNDO_CLIP_INDEX_NONE,
) : IKMPPresetCameraMovementApplier {

    /**
     * Job of the apply call now in flight, so a newer call or cancelPresetCameraMovementApply can
     * stop it; only the call that owns this job clears it in its finally block.
     */
    private var currentApplyJob: Job? = null

    override suspend fun applyPresetCameraMovements(
        scene: KMPPresetCameraMovementScene,
        config: KMPPresetCameraMovementConfig,
    ): KMPPresetCameraMovementApplyResult = coroutineScope {
        // Stops any earlier run before this one records its own job, so at most one run is tracked
        // here at a time.
        cancelPresetCameraMovementApply()
        // The returned config is used for every later step, including the template source, the
        // UUIDs and the durations.
        val effectiveConfig = resolveEffectiveConfig(config)
        // The job of this coroutineScope; the preparer's isActive lambda reads it so that
        // preparation can notice a cancel.
        val job = coroutineContext[Job]
        currentApplyJob = job
        try {
            // Fails fast if the caller was cancelled before any main-thread work starts.
            ensureActive()
            val buildResult = buildSupportedSlotPlansOnMain(scene, effectiveConfig)
            val slotPlans = buildResult.slotPlans
            // No plan means no template fetch at all; the planning failure code is returned, or
            // NO_SUPPORTED_SLOT when there is none.
            if (slotPlans.isEmpty()) {
                return@coroutineScope KMPPresetCameraMovementApplyResult(
                    code = buildResult.failedCode
                        ?: KMPPresetCameraMovementApplyCode.NO_SUPPORTED_SLOT,
                )
            }
            val templates = fetchPresetTemplates(effectiveConfig.source)
            ensureActive()
            if (templates.isEmpty()) {
                return@coroutineScope KMPPresetCameraMovementApplyResult(
                    code = KMPPresetCameraMovementApplyCode.TEMPLATE_LIST_EMPTY,
                )
            }
            // Lookup used by prepareTemplate; when two entries share a resourcesId, the later one
            // wins here.
            val templateMap = templates.associateBy { it.template.resourcesId }
            // One preparer is shared by all slots; once a template's resource is ready, it calls
            // back into prepareTemplate so that the repository can record the candidate's update
            // time.
            val preparer = KMPCameraMovementTemplatePreparer(
                resourcesManager = resourcesManager,
                clipDependency = currentEditClipModule,
                meiSheCopyTargetDirectoryProvider = meiSheCopyTargetDirectoryProvider,
                isActive = { job?.isActive == true },
                onTemplateResourceReady = { template ->
                    prepareTemplate(template, templateMap, this@KMPPresetCameraMovementApplier)
                },
            )
            var openingCameraMovement: KMPCameraMovement? = null
            var endingCameraMovement: KMPCameraMovement? = null
            var failedCode: KMPPresetCameraMovementApplyCode? = null
            // Plans run in sequence, with the opening slot first because buildSlotPlans adds it
            // first; a failed slot does not stop the next one.
            slotPlans.forEach { slotPlan ->
                ensureActive()
                val slotResult = applySlot(
                    slotPlan = slotPlan,
                    templates = templates,
                    preparer = preparer,
                )
                if (slotResult.code == KMPPresetCameraMovementApplyCode.SUCCESS) {
                    when (slotResult.slot) {
                        KMPPresetCameraMovementSlot.Opening -> {
                            openingCameraMovement = slotResult.cameraMovement
                        }

                        KMPPresetCameraMovementSlot.Ending -> {
                            endingCameraMovement = slotResult.cameraMovement
                        }
                    }
                } else if (failedCode == null) {
                    failedCode = slotResult.code
                }
            }
            // Example: the opening slot fails with TEMPLATE_NOT_FOUND and the ending slot
            // succeeds, so the result is SUCCESS with only endingCameraMovement set. If both slots
            // fail, the opening slot's code is reported.
            if (openingCameraMovement == null && endingCameraMovement == null) {
                KMPPresetCameraMovementApplyResult(
                    code = failedCode
                        ?: buildResult.failedCode
                        ?: KMPPresetCameraMovementApplyCode.UNKNOWN_ERROR,
                )
            } else {
                KMPPresetCameraMovementApplyResult(
                    code = KMPPresetCameraMovementApplyCode.SUCCESS,
                    openingCameraMovement = openingCameraMovement,
                    endingCameraMovement = endingCameraMovement,
                )
            }
        } catch (e: CancellationException) {
            LogUtil.d(TAG, "applyPresetCameraMovements cancelled")
            throw e
        } catch (e: Exception) {
            LogUtil.e(TAG, e, "applyPresetCameraMovements failed: ${e.message}")
            KMPPresetCameraMovementApplyResult(code = KMPPresetCameraMovementApplyCode.UNKNOWN_ERROR)
        } finally {
            // A newer call may already have replaced the field with its own job; the identity
            // check keeps this run from clearing it.
            if (currentApplyJob === job) {
                currentApplyJob = null
            }
        }
    }

    /**
     * Reads clip state (support, trim range, record sections) on Dispatchers.Main and turns it
     * into slot plans or a single failure code.
     */
    private suspend fun buildSupportedSlotPlansOnMain(
        scene: KMPPresetCameraMovementScene,
        config: KMPPresetCameraMovementConfig,
    ): BuildSlotPlanResult = withContext(Dispatchers.Main) {
        ensureActive()
        if (!supportPresetCameraMovementMaterial()) {
            return@withContext BuildSlotPlanResult(
                failedCode = KMPPresetCameraMovementApplyCode.MATERIAL_UNSUPPORTED,
            )
        }
        // Trim bounds are millisecond Doubles; both the duration check and the slot times are
        // measured from them.
        val trimRange = currentEditClipModule.trimRangeValue
        val trimStartMs = trimRange.start
        val trimEndMs = trimRange.end
        val supportResult = resolvePresetCameraMovementSupport(scene, config, trimStartMs, trimEndMs)
        if (!supportResult.hasSupportedSlot) {
            return@withContext BuildSlotPlanResult(
                failedCode = supportResult.failedCode
                    ?: KMPPresetCameraMovementApplyCode.NO_SUPPORTED_SLOT,
            )
        }
        BuildSlotPlanResult(
            slotPlans = buildSlotPlans(
                scene = scene,
                config = config,
                trimStartMs = trimStartMs,
                trimEndMs = trimEndMs,
                supportResult = supportResult,
            ),
        )
    }

    /**
     * 预置运镜是否允许应用（主线程）。
     */
    private fun supportPresetCameraMovementMaterial(): Boolean {
        // Material support is checked before any timing logic, so an unsupported clip always
        // yields MATERIAL_UNSUPPORTED, whatever the config.
        val support = currentEditClipModule.supportCameraMovement()
        if (!support.isSupported()) {
            LogUtil.d(
                TAG,
                "applyPresetCameraMovements skip: material unsupported, support=$support",
            )
            return false
        }
        return true
    }

    override fun cancelPresetCameraMovementApply() {
        currentApplyJob?.cancel()
        currentApplyJob = null
    }

    /**
     * applySlot has no CoroutineScope receiver, so cancellation is checked through
     * currentCoroutineContext.
     */
    private suspend fun checkActive() {
        currentCoroutineContext().ensureActive()
    }

    private fun resolveEffectiveConfig(
        config: KMPPresetCameraMovementConfig,
    ): KMPPresetCameraMovementConfig {
        // This is an identity check, not equality: only the exact instance returned by default()
        // is swapped for the constructor's defaultConfig, and an equal but separate config is used
        // as passed.
        return if (config === KMPPresetCameraMovementConfig.default()) {
            defaultConfig
        } else {
            config
        }
    }

    /**
     * Builds at most two plans: opening at the trim start, and ending placed so that it finishes
     * at the trim end.
     */
    private fun buildSlotPlans(
        scene: KMPPresetCameraMovementScene,
        config: KMPPresetCameraMovementConfig,
        trimStartMs: Double,
        trimEndMs: Double,
        supportResult: PresetCameraMovementSupportResult,
    ): List<PresetSlotPlan> {
        val plans = mutableListOf<PresetSlotPlan>()
        if (supportResult.supportOpening) {
            plans += PresetSlotPlan(
                slot = KMPPresetCameraMovementSlot.Opening,
                templateUuid = config.openingUuid,
                durationMs = config.openingDurationMs,
                statePointTimeMs = trimStartMs,
                animationFileInfo = openingAnimationFileInfo,
                applyMode = createApplyMode(
                    scene = scene,
                    statePointTimeMs = trimStartMs,
                ),
            )
        }
        if (supportResult.supportEnding) {
            // Example: trim 2000..10000 with an ending of 3000 gives a start of 7000. An ending of
            // 12000 gives max(2000, -2000), so it is clamped to 2000.
            val endingStartMs = max(
                trimStartMs,
                trimEndMs - config.endingDurationMs,
            )
            plans += PresetSlotPlan(
                slot = KMPPresetCameraMovementSlot.Ending,
                templateUuid = config.endingUuid,
                durationMs = config.endingDurationMs,
                statePointTimeMs = endingStartMs,
                animationFileInfo = endingAnimationFileInfo,
                applyMode = createApplyMode(
                    scene = scene,
                    statePointTimeMs = endingStartMs,
                ),
            )
        }
        return plans
    }

    /**
     * Decides which slots can be added. The duration check comes first; then each slot must be
     * enabled and must pass its own range and conflict checks.
     */
    private fun resolvePresetCameraMovementSupport(
        scene: KMPPresetCameraMovementScene,
        config: KMPPresetCameraMovementConfig,
        trimStartMs: Double,
        trimEndMs: Double,
    ): PresetCameraMovementSupportResult {
        val trimDurationMs = trimEndMs - trimStartMs
        // Example: minClipDurationMs 3000 and a trim of 1000..3500 give 2500 ms, so the result is
        // DURATION_TOO_SHORT and neither slot is evaluated.
        if (trimDurationMs < config.minClipDurationMs) {
            LogUtil.d(
                TAG,
                "resolvePresetCameraMovementSupport skip: clip duration too short, duration=$trimDurationMs",
            )
            return PresetCameraMovementSupportResult(
                failedCode = KMPPresetCameraMovementApplyCode.DURATION_TOO_SHORT,
            )
        }
        // A blank UUID disables a slot, which is how a config switches opening or ending off.
        val openingEnabled = config.openingUuid.isNotBlank()
        // The ending slot is only considered in the Story scene; QuickEdit never gets an ending
        // preset.
        val endingEnabled = scene == KMPPresetCameraMovementScene.Story &&
            config.endingUuid.isNotBlank()
        // The && short-circuits, so the support check and its record-section scans only run for
        // enabled slots.
        val supportOpening = openingEnabled && supportAddOpeningPresetCameraMovement(
            scene = scene,
            openingDurationMs = config.openingDurationMs,
            trimStartMs = trimStartMs,
            trimEndMs = trimEndMs,
        )
        val supportEnding = endingEnabled && supportAddEndingPresetCameraMovement(
            endingDurationMs = config.endingDurationMs,
            trimStartMs = trimStartMs,
            trimEndMs = trimEndMs,
        )
        // When no slot is enabled the code is NO_SUPPORTED_SLOT; when at least one is enabled but
        // none passed its checks, the code is CONFLICT.
        val failedCode = when {
            supportOpening || supportEnding -> null
            !openingEnabled && !endingEnabled -> KMPPresetCameraMovementApplyCode.NO_SUPPORTED_SLOT
            supportOpening && supportEnding -> KMPPresetCameraMovementApplyCode.NO_SUPPORTED_SLOT
            else -> KMPPresetCameraMovementApplyCode.CONFLICT
        }
        return PresetCameraMovementSupportResult(
            supportOpening = supportOpening,
            supportEnding = supportEnding,
            failedCode = failedCode,
        )
    }

    private fun supportAddOpeningPresetCameraMovement(
        scene: KMPPresetCameraMovementScene,
        openingDurationMs: Double,
        trimStartMs: Double,
        trimEndMs: Double,
    ): Boolean {
        // In QuickEdit, the opening is refused when the clip already has any camera movement,
        // whether as its own section or as a sub-record inside a MultipleRecord, and wherever it
        // lies in time.
        if (scene == KMPPresetCameraMovementScene.QuickEdit) {
            val hasCameraMovement = currentEditClipModule.getRecordSections().any { (section, record) ->
                section.recordSectionType == RecordSectionType.CAMERA_MOVEMENT ||
                    (record as? MultipleRecord)?.mSubRecordList?.any { isCameraMovementSubRecord(it) } == true
            }
            if (hasCameraMovement) {
                LogUtil.d(
                    TAG,
                    "[supportAddOpeningPresetCameraMovement] scene is QuickEdit, already camera movement, not add!",
                )
                return false
            }
        }
        // Example: a trim start of 1000 and an opening of 2500 give the section 1000..3500.
        val openingSection = Section(
            trimStartMs,
            trimStartMs + openingDurationMs,
        )
        val trimSection = Section(trimStartMs, trimEndMs)
        return supportAddPresetCameraMovementSection(
            targetSection = openingSection,
            clipTrimSection = trimSection,
        )
    }

    private fun supportAddEndingPresetCameraMovement(
        endingDurationMs: Double,
        trimStartMs: Double,
        trimEndMs: Double,
    ): Boolean {
        val endingSection = Section(
            max(trimStartMs, trimEndMs - endingDurationMs),
            trimEndMs,
        )
        val trimSection = Section(trimStartMs, trimEndMs)
        return supportAddPresetCameraMovementSection(
            targetSection = endingSection,
            clipTrimSection = trimSection,
        )
    }

    /**
     * A slot passes only when its section is valid, lies inside the clip trim section, and
     * overlaps no conflicting record.
     */
    private fun supportAddPresetCameraMovementSection(
        targetSection: Section,
        clipTrimSection: Section,
    ): Boolean {
        if (!targetSection.valid()) {
            return false
        }
        if (!clipTrimSection.contains(targetSection)) {
            return false
        }
        return !hasPresetCameraMovementConflict(targetSection)
    }

    private fun hasPresetCameraMovementConflict(targetSection: Section): Boolean {
        // Checks every record section of the clip, using the sections that
        // collectPresetConflictSections extracts from it.
        return currentEditClipModule.getRecordSections().any { (section, record) ->
            collectPresetConflictSections(section, record).any { conflictSection ->
                isIntersectTime(targetSection, conflictSection)
            }
        }
    }

    private fun collectPresetConflictSections(
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
    ): List<Section> {
        // A MultipleRecord contributes only its camera-movement sub-records, whatever its section
        // type; other sub-records never conflict.
        if (record is MultipleRecord) {
            return record.mSubRecordList
                .filter { isCameraMovementSubRecord(it) }
                .map { Section(it.getTrimStartTime(), it.getTrimEndTime()) }
        }
        // A plain record conflicts with its whole trimmed span, but only when its section type is
        // in PRESET_CAMERA_MOVEMENT_CONFLICT_TYPES.
        if (recordSectionEditBean.recordSectionType !in PRESET_CAMERA_MOVEMENT_CONFLICT_TYPES) {
            return emptyList()
        }
        return listOf(
            Section(
                record.getTrimStartTime(),
                record.getTrimEndTime(),
            ),
        )
    }

    private fun isCameraMovementSubRecord(record: IRecord): Boolean {
        // A record that is not a RecordCallback, or that has no saved state, is never treated as a
        // camera-movement sub-record.
        val savedState = (record as? RecordCallback)?.savedState ?: return false
        // 14 为运镜记录的 SavedState 类型
        return savedState.type == 14
    }

    /**
     * 两段时间有重叠，或两段完全相同时视为相交。
     */
    private fun isIntersectTime(targetSection: Section, inRangeSection: Section): Boolean {
        val (targetStart, targetEnd) = targetSection
        val (rangeStart, rangeEnd) = inRangeSection
        // Sections that only touch do not intersect. For example, 0..3000 against 3000..5000 is
        // false, and against 2999..5000 is true. The second clause makes two identical zero-length
        // sections count as intersecting.
        return (!(rangeStart >= targetEnd) && !(targetStart >= rangeEnd)) ||
            (targetStart == rangeStart && targetEnd == rangeEnd)
    }

    private fun createApplyMode(
        scene: KMPPresetCameraMovementScene,
        statePointTimeMs: Double,
    ): KMPCameraMovementApplyMode = when (scene) {
        // Story always adds a new split with a freshly generated record id.
        KMPPresetCameraMovementScene.Story ->
            KMPCameraMovementApplyMode.NewSplit(generateUUID())

        KMPPresetCameraMovementScene.QuickEdit ->
            resolveQuickEditApplyMode(statePointTimeMs)
    }

    private fun resolveQuickEditApplyMode(
        statePointTimeMs: Double,
    ): KMPCameraMovementApplyMode {
        // Records are scanned in start order, so when the time point sits on a boundary, the
        // earlier record wins.
        val sortedRecords = currentEditClipModule.getIRecordListSortedByStartTime()
        // Both ends are inclusive. Example: records 0..5000 and 5000..9000 with a time of 5000
        // match the first one. Zero-length records are skipped.
        val targetMultipleId = sortedRecords.firstOrNull { record ->
            record.trimStartTime <= statePointTimeMs &&
                record.trimEndTime >= statePointTimeMs &&
                record.trimStartTime != record.trimEndTime
        }?.let { targetRecord ->
            targetRecord.takeIf {
                // A record is only reused when the clip has no camera movement yet, or when the
                // record is already a MultipleRecord; otherwise the record is dropped and a new
                // split is used.
                !currentEditClipModule.hasCameraMovement() || it is MultipleRecord
            }?.primaryId
        }
        // Multiple attaches to the matched record's primaryId, while NewSplit(null) leaves the
        // record id open.
        return if (targetMultipleId == null) {
            KMPCameraMovementApplyMode.NewSplit(recordId = null)
        } else {
            KMPCameraMovementApplyMode.Multiple(recordId = targetMultipleId)
        }
    }

    private suspend fun fetchPresetTemplates(
        source: CameraMovementSource,
    ): List<PresetTemplateCandidate> = withContext(Dispatchers.IO) {
        // The cache is read first, so a server failure still leaves the cached list to work with.
        val cacheList = repository.fetchCameraMovementListFromCache(source)
        ensureActive()
        // A server error yields an empty list, so templates still come from the cache; only
        // cancellation is rethrown.
        val serverList = try {
            repository.fetchCameraMovementListFromServer(source)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtil.w(TAG, "fetchPresetTemplates server failed: ${e.message}")
            emptyList()
        }
        ensureActive()
        val merged = mergeCameraMovementApiDataList(
            localList = cacheList,
            serverList = serverList,
        )
        // The merged list is written back only when the server returned entries, so a failed or
        // empty fetch never overwrites the cache.
        if (serverList.isNotEmpty()) {
            repository.saveCameraMovementList(source, merged)
        }
        // Disabled entries are dropped before slots look up their template UUIDs, so a disabled
        // template ends as TEMPLATE_NOT_FOUND.
        merged.asSequence()
            .filter { data -> data.enabled }
            .map { data -> data.toPresetTemplateCandidate() }
            .toList()
    }

    private suspend fun applySlot(
        slotPlan: PresetSlotPlan,
        templates: List<PresetTemplateCandidate>,
        preparer: KMPCameraMovementTemplatePreparer,
    ): SlotApplyResult {
        // The first candidate whose resourcesId equals the slot's UUID is used.
        val candidate = templates.firstOrNull { it.template.resourcesId == slotPlan.templateUuid }
            ?: run {
                LogUtil.w(
                    TAG,
                    "applySlot skip: template not found, " +
                        "slot=${slotPlan.slot}, uuid=${slotPlan.templateUuid}",
                )
                return SlotApplyResult(
                    slot = slotPlan.slot,
                    code = KMPPresetCameraMovementApplyCode.TEMPLATE_NOT_FOUND,
                )
            }
        // 解析模板依赖目标时间点的 StatePoint，需在主线程获取
        val statePoint = resolveStatePointOnMain(slotPlan.statePointTimeMs)
        if (statePoint == null) {
            LogUtil.w(
                TAG,
                "applySlot skip: statePoint not found, " +
                    "slot=${slotPlan.slot}, time=${slotPlan.statePointTimeMs}",
            )
            return SlotApplyResult(
                slot = slotPlan.slot,
                code = KMPPresetCameraMovementApplyCode.TEMPLATE_APPLY_FAILED,
            )
        }
        // The slot duration replaces the template's own recommended duration and is truncated to
        // Int; for example, 2500.9 becomes 2500.
        val template = candidate.template.copy(
            recommendDuration = slotPlan.durationMs.toInt(),
        )
        // Any code other than SUCCESS from resource preparation maps to
        // TEMPLATE_RESOURCE_PREPARE_FAILED.
        val prepareResult = preparer.prepareTemplateResource(template)
        if (prepareResult != CameraMovementEffectErrorCode.SUCCESS) {
            return SlotApplyResult(
                slot = slotPlan.slot,
                code = KMPPresetCameraMovementApplyCode.TEMPLATE_RESOURCE_PREPARE_FAILED,
            )
        }
        checkActive()
        // Each parse gets a new recordId. createMethod "dashboard" is the tag that
        // deleteDashboardCameraMovementEffects later filters on.
        val parseResult = preparer.parseTemplateCameraMovement(
            template = template,
            recordId = generateUUID(),
            animationFileInfo = slotPlan.animationFileInfo,
            statePoint = statePoint,
            createMethod = "dashboard",
        )
        checkActive()
        val cameraMovement = when (parseResult) {
            is KMPCameraMovementResult.Success -> parseResult.value
            is KMPCameraMovementResult.Failure -> {
                LogUtil.w(
                    TAG,
                    "applySlot parse failed, slot=${slotPlan.slot}, message=${parseResult.message}",
                )
                return SlotApplyResult(
                    slot = slotPlan.slot,
                    code = KMPPresetCameraMovementApplyCode.TEMPLATE_PARSE_FAILED,
                )
            }
        }
        // A null from toApplyData is reported as TEMPLATE_APPLY_FAILED, the same code used for a
        // missing state point or a failed add.
        val applyData = createApplyDataOnMain(cameraMovement)
            ?: return SlotApplyResult(
                slot = slotPlan.slot,
                code = KMPPresetCameraMovementApplyCode.TEMPLATE_APPLY_FAILED,
            )
        // 应用运镜前先补齐 recordCallback
        prepareRecordCallback(applyData)
        checkActive()
        val applied = applyCameraMovementOnMain(applyData, slotPlan.applyMode)
        if (!applied) {
            return SlotApplyResult(
                slot = slotPlan.slot,
                code = KMPPresetCameraMovementApplyCode.TEMPLATE_APPLY_FAILED,
            )
        }
        // The animation file is written only after the effect was added successfully.
        persistAnimationFile(applyData.cameraMovement, slotPlan.slot)
        return SlotApplyResult(
            slot = slotPlan.slot,
            code = KMPPresetCameraMovementApplyCode.SUCCESS,
            cameraMovement = applyData.cameraMovement,
        )
    }

    private suspend fun persistAnimationFile(
        cameraMovement: KMPCameraMovement,
        slot: KMPPresetCameraMovementSlot,
    ) {
        withContext(Dispatchers.IO) {
            // A failed write is only logged; the slot still counts as applied.
            cameraMovement.writeAnimationToFile().onFailure { throwable ->
                LogUtil.w(
                    TAG,
                    "persistAnimationFile failed, " +
                        "slot=$slot, " +
                        "recordId=${cameraMovement.recordId}, " +
                        "path=${cameraMovement.animationFileInfo}, " +
                        "message=${throwable.message}",
                )
            }
        }
    }

    /**
     * toApplyData is an extension supplied by currentEditClipModule, so it is called inside with()
     * on the main thread.
     */
    private suspend fun createApplyDataOnMain(cameraMovement: KMPCameraMovement): KMPCameraMovementApplyData? {
        return withContext(Dispatchers.Main) {
            ensureActive()
            with(currentEditClipModule) { cameraMovement.toApplyData() }
        }
    }

    /**
     * The callback is prepared on IO before the effect is added on main; the parameters come from
     * resolvePrepareTransformParams.
     */
    private suspend fun prepareRecordCallback(applyData: KMPCameraMovementApplyData): Unit =
        withContext(Dispatchers.IO) {
            applyData.recordCallback.prepare(resolvePrepareTransformParams())
        }

    /**
     * 预置运镜在写入 applyData 前补齐 recordCallback 时使用的变换参数。
     *
     * 优先取预览流参数，其次取导出流参数；两者均不可用时返回 `null`。
     */
    private fun resolvePrepareTransformParams(): ITransformDelegateParams? {
        val previewTransformDelegateParams = (currentEditClipModule as? IClipPreviewStream)
            ?.toClipPreviewStream()
            ?.convertToTransformDelegateParams()
        if (previewTransformDelegateParams != null) {
            return previewTransformDelegateParams
        }
        return (currentEditClipModule as? IClipExportStream)
            ?.toClipExportStream()
            ?.convertToTransformDelegateParams()
    }

    private suspend fun applyCameraMovementOnMain(
        applyData: KMPCameraMovementApplyData,
        applyMode: KMPCameraMovementApplyMode,
    ): Boolean = withContext(Dispatchers.Main) {
        ensureActive()
        // Bundles the movement, its prepared callback, the MeiShe parameters bound to this
        // movement taken from the current editor params, the resources manager and the effect id
        // mappings.
        val templateApplyData = KMPCameraMovementTemplateApplyData(
            cameraMovement = applyData.cameraMovement,
            recordCallback = applyData.recordCallback,
            meisheEffectParams = captureBoundMeiSheSubset(
                cameraMovement = applyData.cameraMovement,
                currentParams = editModule.meisheEffectParamsV2Value,
            ),
            manager = resourcesManager,
            meisheEffectIdMappings = applyData.cameraMovement.resource.msEffectIds.deepCopyMeisheEffectIdMappings(),
        )
        // The add is recorded as NODE_CAMERA_MOVEMENT_ADD when it goes through the redo/undo
        // dependency; only the SUCCESS code counts as applied.
        runPresetCameraMovementTask(ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD) {
            addCameraMovementEffect(
                this@KMPPresetCameraMovementApplier.currentEditClipModule.id,
                templateApplyData,
                applyMode,
            )
        } == CameraMovementEffectErrorCode.SUCCESS
    }

    /**
     * 有 redoUndoDependency 时经 [IRedoUndoEditorV2.processTasks] 执行，否则直接作用于 editModule；
     * 结果不是错误码时返回 ERROR。
     */
    private fun runPresetCameraMovementTask(
        operationState: ProjectOperationState,
        block: KMPPresetCameraMovementEditDependency.() -> CameraMovementEffectErrorCode,
    ): CameraMovementEffectErrorCode {
        // Without a redo/undo dependency, the block runs directly on editModule and its code is
        // returned unchanged.
        val dependency = redoUndoDependency ?: return block(editModule)
        // A negative redoUndoClipIndex, which defaults to REDO_UNDO_CLIP_INDEX_NONE, means the
        // task is submitted with no NodeOperation tag.
        val operation = if (redoUndoClipIndex >= 0) {
            NodeOperation(operationState, redoUndoClipIndex)
        } else {
            null
        }
        // Inside processTasks the block receives the provider's editMetaData, not editModule, so
        // the edit applies to whatever dependency the provider exposes.
        return dependency.processTasks(
            tag = operation,
            providerWithResult = KMPPresetCameraMovementApplierRunPresetCameraMovementTaskResult { it.block() },
        ) as? CameraMovementEffectErrorCode
            ?: CameraMovementEffectErrorCode.ERROR
    }

    private suspend fun resolveStatePointOnMain(timePointMs: Double): StatePoint? {
        return withContext(Dispatchers.Main) {
            ensureActive()
            // Ratio, dewarp, state-point converter and FOV curve are all read from the clip on
            // main and shared by both state-point computations below.
            val ratio = currentEditClipModule.getConstraintRatio()
            val ratios = ratio?.toArray()
            val viewFinder = currentEditClipModule.dewarpValue
            val statePointConvert = StatePointConvertsPool.getStatePointConvert(currentEditClipModule.work)
            val fovInterpCurveConfig = currentEditClipModule.fovInterpConfigValue
            val fovInterpCurve = FovDistanceUtils.getFovInterpCurve(fovInterpCurveConfig)
            // The base state point comes from the first bottom record callback; if that list is
            // empty, the base is null.
            val statePoint = currentEditClipModule.bottomRecordCallbackListValue
                .firstOrNull()
                ?.getStatePoint(
                    timePointMs,
                    ratios,
                    viewFinder,
                    statePointConvert,
                    fovInterpCurve,
                    null,
                )
            // This is a hard cast: if the clip module does not implement
            // IKMPRecordSectionEditorV2, a ClassCastException ends the whole apply as
            // UNKNOWN_ERROR.
            val sectionRecord = currentEditClipModule
                .let { it as IKMPRecordSectionEditorV2 }
                .getRecordSectionByTimeStamp(timePointMs)?.second
            // When a section record exists, the base state point is passed into its calculation
            // and the ratios fall back to the clip's own; if that calculation returns null, the
            // result is null rather than the base point.
            if (sectionRecord != null) {
                // 命中区间记录时以区间记录计算的结果为准
                return@withContext sectionRecord.getStatePoint(
                    timePointMs,
                    sectionRecord.getRatios() ?: ratios,
                    sectionRecord.isDewarp(),
                    statePointConvert,
                    fovInterpCurve,
                    statePoint,
                )?.apply {
                    time = timePointMs
                }
            }
            // The returned point's time is forced to the requested time, so it matches the slot's
            // statePointTimeMs.
            statePoint?.apply {
                time = timePointMs
            }
        }
    }

    /**
     * Maps API data to a template. The candidate carries the server updateTime so that
     * prepareTemplate can store it as the local update time once the resource is ready.
     */
    private fun KMPCameraMovementEffectApiData.toPresetTemplateCandidate(): PresetTemplateCandidate {
        // A download is needed when the local copy is older than the server version, or when the
        // resources manager reports the resource as not downloaded.
        val updated = localUpdateTime < updateTime ||
            !resourcesManager.resourcesIsDownloaded(uuid)
        return PresetTemplateCandidate(
            template = KMPCameraMovementTemplate(
                resourcesId = uuid,
                name = name.getDisplayName(),
                groupId = categoryId,
                groupName = categoryName.getDisplayName(),
                groupReportId = categoryName.get_zh_CN_DisplayName(),
                zipUrl = zipUrl,
                imgPath = thumbnailWebpUrl,
                isNeedDownload = updated,
                recommendDuration = recommendDuration,
            ),
            localUpdateTime = updateTime,
        )
    }

    /**
     * Either a list of plans or a failure code. Empty plans together with a null code fall back to
     * NO_SUPPORTED_SLOT in the caller.
     */
    private data class BuildSlotPlanResult(
        val slotPlans: List<PresetSlotPlan> = emptyList(),
        val failedCode: KMPPresetCameraMovementApplyCode? = null,
    )

    /**
     * Per-slot support flags, plus a failure code that is set only when both flags are false.
     */
    private data class PresetCameraMovementSupportResult(
        val supportOpening: Boolean = false,
        val supportEnding: Boolean = false,
        val failedCode: KMPPresetCameraMovementApplyCode? = null,
    ) {
        val hasSupportedSlot: Boolean
            get() = supportOpening || supportEnding
    }

    /**
     * Everything one slot needs: template UUID, duration, the time at which the state point is
     * resolved, the animation file info and the apply mode.
     */
    private data class PresetSlotPlan(
        val slot: KMPPresetCameraMovementSlot,
        val templateUuid: String,
        val durationMs: Double,
        val statePointTimeMs: Double,
        val animationFileInfo: String,
        val applyMode: KMPCameraMovementApplyMode,
    )

    /**
     * Internal so that the top-level prepareTemplate can read localUpdateTime from the candidate
     * map.
     */
    internal data class PresetTemplateCandidate(
        val template: KMPCameraMovementTemplate,
        val localUpdateTime: Long,
    )

    /**
     * Outcome of one slot; cameraMovement is set only together with the SUCCESS code.
     */
    private data class SlotApplyResult(
        val slot: KMPPresetCameraMovementSlot,
        val code: KMPPresetCameraMovementApplyCode,
        val cameraMovement: KMPCameraMovement? = null,
    )

    private companion object {
        const val TAG = "KMPPresetCameraMovementApplier"
        /**
         * Sentinel clip index: any negative value makes redo/undo tasks run untagged.
         */
        const val REDO_UNDO_CLIP_INDEX_NONE = -1

        /**
         * These types only matter for records that are not a MultipleRecord; see
         * collectPresetConflictSections.
         */
        val PRESET_CAMERA_MOVEMENT_CONFLICT_TYPES = setOf(
            RecordSectionType.CAMERA_MOVEMENT,
            RecordSectionType.VIEW_FINDER,
            RecordSectionType.SMART_TRACK,
            RecordSectionType.KEY_FRAME,
            RecordSectionType.HIGHLIGHT,
        )
    }
}

/**
 * 将已存在的运镜列表添加到剪辑，以及删除剪辑上 Dashboard 运镜的编排。
 *
 * 传入 [KMPCameraMovementRedoUndoDependency] 时，添加与删除经 `processTasks` 包裹执行。
 * 添加时每条运镜单独捕获异常（[CancellationException] 除外），失败只记为本项失败；添加失败时不写动画文件。
 */

private const val TAG_APPLY_EXISTING = "ApplyExistingCameraMovements"

/**
 * 删除 [clipDependency] 上 createMethod 为 "dashboard" 的全部运镜。
 *
 * [redoUndoDependency] 非空时经 `processTasks` 包裹删除（[clipIndex] >= 0 时带
 * [ProjectOperationState.NODE_CAMERA_MOVEMENT_DELETE] 的 [NodeOperation]）；`processTasks` 返回 null 时直接删除。
 *
 * @return 是否全部删除成功；任意一条失败即返回 false
 */
fun KMPPresetCameraMovementEditDependency.deleteDashboardCameraMovementEffects(
    clipDependency: KMPPresetCameraMovementClipDependency,
    redoUndoDependency: KMPCameraMovementRedoUndoDependency? = null,
    clipIndex: Int = -1,
): Boolean {
    // Only movements whose resource createMethod is "dashboard" are selected; camera movements
    // created in other ways are left alone.
    val toRemove = clipDependency.cameraMovementList.filter {
        it.resource.createMethod == "dashboard"
    }
    // Deletes in list order and stops at the first failure; movements already deleted stay
    // deleted.
    for (cameraMovement in toRemove) {
        // The as? cast turns any result that is not an error code, not just null, into a direct
        // delete on this dependency.
        val code = if (redoUndoDependency != null) {
            redoUndoDependency.processTasks(
                tag = if (clipIndex >= 0) {
                    NodeOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_DELETE, clipIndex)
                } else {
                    null
                },
                providerWithResult = KMPPresetCameraMovementApplierRunPresetCameraMovementTaskResult { dv ->
                    dv.deleteCameraMovementEffect(clipDependency.id, cameraMovement)
                },
            ) as? CameraMovementEffectErrorCode
                ?: deleteCameraMovementEffect(clipDependency.id, cameraMovement)
        } else {
            deleteCameraMovementEffect(clipDependency.id, cameraMovement)
        }
        // A non-SUCCESS code ends the loop at once, so later dashboard movements are not
        // attempted.
        if (code != CameraMovementEffectErrorCode.SUCCESS) {
            return false
        }
    }
    return true
}

/**
 * 执行添加运镜的 [block]。[redoUndoDependency] 非空时经 `processTasks` 包裹
 * （[clipIndex] >= 0 时带 [ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD] 的 [NodeOperation]），
 * 结果不是 [CameraMovementEffectErrorCode] 时返回 [CameraMovementEffectErrorCode.ERROR]。
 */
private fun runApplyExistingCameraMovementTask(
    editModule: KMPPresetCameraMovementEditDependency,
    redoUndoDependency: KMPCameraMovementRedoUndoDependency?,
    clipIndex: Int,
    block: (KMPPresetCameraMovementEditDependency) -> CameraMovementEffectErrorCode,
): CameraMovementEffectErrorCode {
    // With no redo/undo dependency, the block gets editModule itself.
    if (redoUndoDependency == null) {
        return block(editModule)
    }
    // The block is wrapped in the same provider class the applier uses, so it runs against the
    // provider's editMetaData.
    val r = redoUndoDependency.processTasks(
        tag = if (clipIndex >= 0) {
            NodeOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD, clipIndex)
        } else {
            null
        },
        providerWithResult = KMPPresetCameraMovementApplierRunPresetCameraMovementTaskResult(block),
    )
    return (r as? CameraMovementEffectErrorCode) ?: CameraMovementEffectErrorCode.ERROR
}

/**
 * 清除指定 [clipIndex] 上运镜添加与删除的撤销任务；[clipIndex] 为负时不处理。
 */
fun KMPCameraMovementRedoUndoDependency.clearDashboardPresetCameraMovementTasks(clipIndex: Int) {
    // A negative index has no NodeOperation to clear, matching the untagged tasks submitted for
    // negative indices.
    if (clipIndex < 0) {
        return
    }
    // Both tags are cleared, so tasks from adds and deletes on this clip index are removed
    // together.
    clear(null, NodeOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_ADD, clipIndex))
    clear(null, NodeOperation(ProjectOperationState.NODE_CAMERA_MOVEMENT_DELETE, clipIndex))
}

/**
 * 依次将 [cameraMovements] 添加到 [clipDependency]，添加成功后写入动画文件。
 *
 * @return 是否全部添加成功；列表为空时返回 true
 */
suspend fun KMPPresetCameraMovementEditDependency.applyExistingCameraMovements(
    clipDependency: KMPPresetCameraMovementClipDependency,
    cameraMovements: List<KMPCameraMovement>,
    applyMode: (KMPCameraMovement) -> KMPCameraMovementApplyMode,
    resourcesManager: ICameraMovementResourcesManager,
    redoUndoDependency: KMPCameraMovementRedoUndoDependency? = null,
    clipIndex: Int = -1,
): Boolean = coroutineScope {
    // An empty list counts as full success, and no thread switch happens.
    if (cameraMovements.isEmpty()) {
        return@coroutineScope true
    }
    // Set to false by any failing item; the loop still continues through every item.
    var allAddSuccess = true
    // Each item is wrapped in its own try, so one bad movement does not stop the rest.
    cameraMovements.forEach { source ->
        try {
            // 在 IO 线程补全 MS JSON 数据
            val withMsJson = withContext(Dispatchers.IO) {
                // Loading MS JSON reads resources, so it runs on IO before any main-thread
                // conversion.
                hydrateMsJsonDataIfNeeded(source, resourcesManager)
            }
            // 在主线程转换为应用数据
            val applyData = withContext(Dispatchers.Main) {
                // This is a hard cast: a clip dependency that is not an IKMPCameraMovementEditorV3
                // throws here, and that item is counted as failed by the catch below.
                with(clipDependency as IKMPCameraMovementEditorV3) {
                    withMsJson.toApplyData()
                }
            }
            if (applyData == null) {
                LogUtil.w(TAG_APPLY_EXISTING, "applyExistingCameraMovements toApplyData failed: recordId=${withMsJson.recordId}")
                allAddSuccess = false
                // return@forEach skips only this item and moves on to the next movement.
                return@forEach
            }
            // 以预览流参数优先、导出流参数兜底准备记录回调
            withContext(Dispatchers.IO) {
                // Preview-stream parameters are tried first; the export stream is used only when
                // the preview side yields null; a null result is still passed to prepare.
                val stream = (clipDependency as? IClipPreviewStream)?.toClipPreviewStream()
                val convertParams = stream?.convertToTransformDelegateParams()
                    ?: (clipDependency as? IClipExportStream)?.toClipExportStream()?.convertToTransformDelegateParams()
                applyData.recordCallback.prepare(convertParams)
            }
            // Building the apply data and adding the effect both happen on main, like
            // applyCameraMovementOnMain in the class.
            val code = withContext(Dispatchers.Main) {
                val templateApplyData = KMPCameraMovementTemplateApplyData(
                    cameraMovement = applyData.cameraMovement,
                    recordCallback = applyData.recordCallback,
                    meisheEffectParams = captureBoundMeiSheSubset(
                        applyData.cameraMovement, this@applyExistingCameraMovements.meisheEffectParamsV2Value
                    ),
                    manager = resourcesManager,
                    meisheEffectIdMappings = applyData.cameraMovement.resource.msEffectIds.deepCopyMeisheEffectIdMappings(),
                )
                // applyMode receives the hydrated movement, not the original source item.
                runApplyExistingCameraMovementTask(
                    editModule = this@applyExistingCameraMovements,
                    redoUndoDependency = redoUndoDependency,
                    clipIndex = clipIndex,
                ) { dv ->
                    dv.addCameraMovementEffect(
                        clipDependency.id,
                        templateApplyData,
                        applyMode(withMsJson),
                    )
                }
            }
            // Only SUCCESS leads to the animation file write; any other code marks the batch as
            // failed.
            if (code != CameraMovementEffectErrorCode.SUCCESS) {
                LogUtil.w(
                    TAG_APPLY_EXISTING,
                    "applyExistingCameraMovements add failed: recordId=${withMsJson.recordId}, code=$code"
                )
                allAddSuccess = false
            } else {
                // 添加成功后写入动画文件，失败只记录日志
                withContext(Dispatchers.IO) {
                    applyData.cameraMovement.writeAnimationToFile().onFailure { e ->
                        LogUtil.w(
                            TAG_APPLY_EXISTING,
                            "applyExistingCameraMovements writeAnimationToFile failed: recordId=${applyData.cameraMovement.recordId}, path=${applyData.cameraMovement.animationFileInfo}, message=${e.message}",
                        )
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it stops the whole batch instead of being counted
            // as one failed item.
            throw e
        } catch (e: Throwable) {
            // Every other Throwable, including Errors, is logged against the original source
            // recordId and counted as a failure.
            LogUtil.w(
                TAG_APPLY_EXISTING,
                "applyExistingCameraMovements unexpected error: recordId=${source.recordId}, message=${e.message}",
            )
            allAddSuccess = false
        }
    }
    // True only when every item was added; failures of the animation file write do not change it.
    allAddSuccess
}

/**
 * 若 [KMPCameraMovement.Resource.msJsonData] 为空，则根据 [KMPCameraMovement.Resource.id] 通过资源管理器加载 MS JSON 数据。
 */
private fun hydrateMsJsonDataIfNeeded(
    movement: KMPCameraMovement,
    resourcesManager: ICameraMovementResourcesManager,
): KMPCameraMovement {
    // Movements that already have MS JSON data, or that have a blank resource id, are returned as
    // they are.
    if (movement.resource.msJsonData != null) return movement
    val resourcesId = movement.resource.id
    if (resourcesId.isBlank()) return movement

    // A null load is only logged; the movement is still copied with msJsonData left null.
    val loaded = KMPCameraMovementMsJsonLoader.load(resourcesManager, resourcesId)
    if (loaded == null) {
        LogUtil.w(
            TAG_APPLY_EXISTING,
            "hydrateMsJsonDataIfNeeded returned null: resourcesId=$resourcesId, recordId=${movement.recordId}",
        )
    }
    return movement.copy(
        resource = movement.resource.copy(
            msJsonData = loaded,
        ),
    )
}

/**
 * Default directory provider that always returns null; Nothing? lets it stand in for () -> Path?.
 */
private object KMPPresetCameraMovementApplierNullProvider : () -> Nothing? {
    override fun invoke(): Nothing? = null
}

/**
 * Called through the preparer's onTemplateResourceReady. It stores the candidate's update time as
 * the local update time, so the localUpdateTime < updateTime check in toPresetTemplateCandidate no
 * longer holds for that version.
 */
internal suspend fun prepareTemplate(
    template: KMPCameraMovementTemplate,
    templateCandidateMap: Map<String, KMPPresetCameraMovementApplier.PresetTemplateCandidate>,
    applier: KMPPresetCameraMovementApplier,
) {
    // Templates missing from the map are ignored, and the repository is not touched for them.
    templateCandidateMap[template.resourcesId]?.let { candidate ->
        applier.repository.updateCameraMovementLocalUpdateTime(
            resourcesId = template.resourcesId,
            groupId = template.groupId,
            localUpdateTime = candidate.localUpdateTime,
        )
    }
}

/**
 * Adapts a block to the redo/undo provider interface; shared by the class and the top-level add
 * and delete helpers.
 */
private class KMPPresetCameraMovementApplierRunPresetCameraMovementTaskResult(
    private val block: (KMPPresetCameraMovementEditDependency) -> CameraMovementEffectErrorCode,
) : IRedoUndoEditorV2.IProviderWithResult {

  override fun process(provider: IProvider): Any {
    // A provider whose editMetaData is not the expected dependency gets ERROR, and the block is
    // never run.
    val dependency = provider?.editMetaData as? KMPPresetCameraMovementEditDependency
        ?: return CameraMovementEffectErrorCode.ERROR
    return block(dependency)
  }
}
