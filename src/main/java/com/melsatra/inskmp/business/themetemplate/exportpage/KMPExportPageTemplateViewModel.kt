/*
 * Holds the state of a template-recommendation request and of the export pipeline in one result
 * state, and mirrors every change into the UI state that callers observe. Recommendations load
 * once export parameters exist, and only for certain scenes. When an export finishes successfully,
 * templates are shown if a request is in flight or done. Clicking a template downloads its JSON,
 * fills its slots from the export parameters and emits a navigation target. UI events and
 * navigation targets go out on two separate event buses.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.themetemplate.autofill.MaterialItem
import com.melsatra.inskmp.business.themetemplate.autofill.autoFill
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.nav.TemplateNavTarget
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPState
import com.melsatra.inskmp.share.common.utils.ReadOnlyState
import com.melsatra.inskmp.share.common.utils.mutableEventBus
import com.melsatra.inskmp.share.common.utils.mutableStateOf
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareEvent
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class KMPExportPageTemplateViewModel(
  viewModelLifecycleJob: Job? = null,
  private val interactor: KMPExportShareInteractor,
  private val dependency: IKMPExportShareDependency
) : KMPViewModel(viewModelLifecycleJob) {
  /**
   * Single source of truth: every write goes here, and the listener registered in init copies each
   * new value into _uiState through toUiState.
   */
  private val _resultState: KMPState<KMPExportTemplateResultState> =
    mutableStateOf(KMPExportTemplateResultState())
  /**
   * Seeded from the default result state, because the listener only fires on later updates.
   */
  private val _uiState: KMPState<KMPExportPageTemplateUIState> =
    mutableStateOf(_resultState.value.toUiState())
  val uiState: ReadOnlyState<KMPExportPageTemplateUIState> = _uiState.asReadOnly()
  private val _event = mutableEventBus<KMPExportPageTemplateUIEvent>()
  val event = _event.asReadOnly()
  /**
   * Navigation targets use their own bus, apart from the UI events, and are emitted only after a
   * template downloads and its slots are filled.
   */
  private val _templateNavEvent = mutableEventBus<TemplateNavTarget>()
  val templateNavEvent = _templateNavEvent.asReadOnly()

  companion object {
    // Recommendations are requested only when the first share-params entry has one of these
    // scenes; any other scene returns Skipped.
    val DEFAULT_TEMPLATE_RECOMMENDATION_SCENES: Set<KMPExportScene> = setOf(
      KMPExportScene.AlbumVideo,
      KMPExportScene.AlbumImage,
      KMPExportScene.QUICK_EDIT_FILM,
      KMPExportScene.QUICK_EDIT_SEGMENT,
      KMPExportScene.JumpCutCombined,
      KMPExportScene.VideoPlayer,
      KMPExportScene.ImagePlayer,
    )
  }

  /**
   * Set only after a request passes the scene check and builds successfully, so skipped calls keep
   * the previous request; while it is null, retry does nothing.
   */
  private var lastLoadTemplateRequest: KMPExportPageTemplateRequest? = null

  // 防连点
  private var handleClickJob: Job? = null

  init {
    // Registered before anything can update the result state, so no change is missed in the UI
    // state.
    _resultState.addListener { newState, _ ->
      _uiState.value = newState.toUiState()
    }
    initExportShareEventListener()
  }

  private fun initExportShareEventListener() {
    mainScope.launch {
      interactor.event.addListener { event ->
        handleExportShareEvent(event)
      }
    }
  }

  private fun handleExportShareEvent(event: KMPExportShareEvent) {
    when (event) {
      is KMPExportShareEvent.OnStartExportSharePipeline -> {
        _resultState.update { it.copy(exportState = KMPExportPageTemplateExportState.Exporting) }
      }

      is KMPExportShareEvent.OnExportShareFinish -> {
        // tryShowTemplates runs before the export state flips to Success and reads the request
        // state as it is at that moment.
        if (event.result.success) {
          tryShowTemplates()
          // The flag is sticky: it is OR-ed with the stored value, so once true it stays true. For
          // example, a request in Failure with a stored false keeps it false.
          val hasShownExportResultPage =
            _resultState.value.requestState is KMPExportPageTemplateRequestState.Requesting ||
              _resultState.value.requestState is KMPExportPageTemplateRequestState.Success
          _resultState.update {
            it.copy(
              exportState = KMPExportPageTemplateExportState.Success,
              hasShownExportResultPage = it.hasShownExportResultPage || hasShownExportResultPage
            )
          }
        } else {
          _resultState.update { it.copy(exportState = KMPExportPageTemplateExportState.Failure) }
        }
      }

      else -> Unit
    }
  }

  // ================================================================
  // Public API
  // ================================================================

  fun shouldShowTemplates(): Boolean {
    // Requesting counts as well, so the template area can appear while the request is still
    // loading.
    return _resultState.value.requestState is KMPExportPageTemplateRequestState.Requesting ||
      _resultState.value.requestState is KMPExportPageTemplateRequestState.Success
  }

  fun isTemplateRecommendationActiveForExportGate(): Boolean {
    // Stricter than shouldShowTemplates: it needs a finished request with at least one template,
    // so an empty or null list gives false.
    return _resultState.value.requestState is KMPExportPageTemplateRequestState.Success &&
      !_resultState.value.requestData.isNullOrEmpty()
  }

  fun templateRecommendationCount(): Int {
    // Null data, meaning nothing has loaded yet, counts as 0.
    return _resultState.value.requestData?.size ?: 0
  }

  private fun tryShowTemplates() {
    if (!shouldShowTemplates()) return
    _event.emit(KMPExportPageTemplateUIEvent.ShowTemplates)

    val templates = _resultState.value.requestData
    // A null list (still requesting) emits only ShowTemplates; an empty list that came back from a
    // successful load also emits the toast.
    if (templates != null && templates.isEmpty()) {
      _event.emit(KMPExportPageTemplateUIEvent.ShowEmptyTemplatesToast)
    }
  }

  fun retry() {
    // Reuses the stored request without checking the scene again, runs on ioScope and discards the
    // result.
    val lastRequest = lastLoadTemplateRequest ?: return
    loadTemplates(lastRequest)
  }

  fun tryLoadRecommendations(totalParams: KMPTotalExportShareParams) {
    // Fire-and-forget wrapper on mainScope; the TemplateRcdResult is dropped.
    mainScope.launch {
      tryLoadRecommendationsSuspend(totalParams)
    }
  }

  suspend fun tryLoadRecommendationsSuspend(
    totalParams: KMPTotalExportShareParams
  ): TemplateRcdResult {
    // Only the first entry is checked; an empty list gives null and so Skipped.
    val exportScene = totalParams.shareParamsList.firstOrNull()?.exportScene
    if (exportScene == null || exportScene !in DEFAULT_TEMPLATE_RECOMMENDATION_SCENES) {
      return TemplateRcdResult.Skipped
    }

    val request = totalParams.toTemplateRecommendationRequestOrNull() ?: return TemplateRcdResult.Skipped
    lastLoadTemplateRequest = request
    return loadTemplatesSuspend(request)
  }

  private fun loadTemplates(request: KMPExportPageTemplateRequest) {
    ioScope.launch {
      loadTemplatesSuspend(request)
    }
  }

  private suspend fun loadTemplatesSuspend(request: KMPExportPageTemplateRequest): TemplateRcdResult {
    // Set before waiting for the callback, so shouldShowTemplates is already true while the load
    // is pending.
    _resultState.update { it.copy(requestState = KMPExportPageTemplateRequestState.Requesting) }

    // Bridges the callback API; the coroutine stays suspended until the callback delivers a list
    // or null, or the scope is cancelled.
    val items = suspendCancellableCoroutine<List<TemplateData>?> { continuation ->
      dependency.loadExportTemplateItems(request) { items ->
        continuation.resume(items)
      }
    }

    // Null means failure. An empty list still counts as Success and later triggers the empty
    // toast.
    if (items != null) {
      _resultState.update {
        // If the export already succeeded before this request finished, the flag becomes true.
        // This keeps the outcome the same whichever of the two finishes first.
        val shouldPreserveShownAfterExport =
          it.hasShownExportResultPage || it.exportState == KMPExportPageTemplateExportState.Success
        it.copy(
          requestState = KMPExportPageTemplateRequestState.Success,
          requestData = items,
          hasShownExportResultPage = shouldPreserveShownAfterExport,
        )
      }
      return TemplateRcdResult.Success
    }

    // The fallback decision reads a snapshot here; off the main thread the update is posted, so
    // the write copies the value current when it runs. Failure keeps any earlier requestData.
    val updatedState = _resultState.value.copy(
      requestState = KMPExportPageTemplateRequestState.Failure
    )
    _resultState.update { it.copy(requestState = KMPExportPageTemplateRequestState.Failure) }

    // Read from the local snapshot rather than _resultState, because the posted update may not
    // have applied yet.
    return if (updatedState.shouldFallbackOnRequestFailure) {
      TemplateRcdResult.Skipped
    } else {
      TemplateRcdResult.Failed
    }
  }

  // ================================================================
  // 模板点击 → 槽位填充
  // ================================================================

  fun handleTemplateClick(templateData: TemplateData) {
    // Uses the interactor's totalParams as they are at click time.
    handleTemplateClick(templateData, interactor.totalParams)
  }

  fun handleMoreTemplatesClick() {
    _event.emit(KMPExportPageTemplateUIEvent.NavigateToCreativeTab)
  }

  private fun handleTemplateClick(
    templateData: TemplateData,
    totalParams: KMPTotalExportShareParams
  ) {
    // 防连点
    if (handleClickJob?.isActive == true) return
    // While a previous download or fill is still active, further clicks are dropped, including
    // clicks on a different template.
    handleClickJob = ioScope.launch {
      val mediaTemplate = suspendCancellableCoroutine<com.melsatra.inskmp.business.themetemplate.data.MediaTemplate?> { continuation ->
        dependency.downloadTemplateJson(templateData) { mediaTemplate ->
          continuation.resume(mediaTemplate)
        }
      }
      // Without the template JSON there is nothing to fill, so only the failure event is emitted
      // and no navigation happens.
      if (mediaTemplate == null) {
        _event.emit(KMPExportPageTemplateUIEvent.TemplateDownloadFailed)
        return@launch
      }

      // 槽位填充（autoFill）
      val filledSlots = fillTemplateSlots(templateData, mediaTemplate, totalParams)

      // 发出模板导航目标
      _templateNavEvent.emit(
        resolveTemplateNavTargetExportPage(
          templateData = templateData,
          mediaTemplate = mediaTemplate,
          fillResult = filledSlots
        )
      )
    }
  }

  /**
   * 槽位填充：从 kmpTotalExportShareParams → autoFill → MaterialItem 列表。
   */
  fun fillTemplateSlots(
    templateData: TemplateData,
    mediaTemplate: MediaTemplate,
    kmpTotalExportShareParams: KMPTotalExportShareParams
  ): List<MaterialItem> {
    // autoFill asks candidateProvider for candidates per set of slots; the candidates come only
    // from the given export parameters.
    return autoFill(
      templateData = templateData,
      mediaTemplate = mediaTemplate,
      candidateProvider = { slots ->
        buildExportShareCandidatesForSlots(kmpTotalExportShareParams, slots)
      },
    )
  }
}
