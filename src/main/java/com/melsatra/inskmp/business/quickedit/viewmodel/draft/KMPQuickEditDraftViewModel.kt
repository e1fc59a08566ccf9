/*
 * Coordinates saving the quick edit project as a draft across the preview and film fragments.
 * triggerSaveOrderEvent clears both ready flags and publishes an ordered fragment pair at index 0.
 * advanceSaveOrder moves that index forward, while the mark methods raise the flags. Once both
 * flags are true, the collector started in init stamps the project and saves it through the
 * dependency, and may then emit gotoStoryEvent. init must run first, because it stores the
 * dependency and starts that collector.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.draft

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType
import com.melsatra.inskmp.editsdk.common.formatTimestamp
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KMPQuickEditDraftViewModel(
    viewModelLifecycleJob: Job? = null,
    val quickEditViewModel: KMPQuickEditViewModel
) : KMPViewModel(viewModelLifecycleJob) {

    companion object {
        private const val TAG = "KMPQuickEditDraftViewModel"
    }

    /**
     * Read only through draftDependency; until init runs, or when get() returns null, the safe
     * call skips the save.
     */
    private var dependencyRef: EditWeakRef<IQuickEditDraftDependency>? = null
    val draftDependency: IQuickEditDraftDependency?
        get() = dependencyRef?.get()

    /**
     * Set by callers before a save; the next completed save emits gotoStoryEvent once and then
     * clears it.
     */
    var gotoStoryForSave: Boolean = false

    private val _previewSaveReady = MutableStateFlow(false)
    val previewSaveReady: StateFlow<Boolean> = _previewSaveReady.asStateFlow()
    private val _filmSaveReady = MutableStateFlow(false)
    val filmSaveReady: StateFlow<Boolean> = _filmSaveReady.asStateFlow()

    private val _quickSaveOrderEvent = MutableStateFlow<QuickSaveOrderEvent?>(null)
    val quickSaveOrderEvent: StateFlow<QuickSaveOrderEvent?> =
        _quickSaveOrderEvent.asStateFlow()

    private val _hasDraft = MutableStateFlow(false)
    val hasDraft: StateFlow<Boolean> = _hasDraft.asStateFlow()

    /**
     * The unbounded extra buffer means tryEmit does not fail because a collector is slow.
     */
    private val _gotoStoryEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = Int.MAX_VALUE)
    val gotoStoryEvent: SharedFlow<Boolean> = _gotoStoryEvent.asSharedFlow()

    /**
     * True only while both flags are true; StateFlow drops repeated equal values, so marking a
     * flag twice does not start a second save.
     */
    val allSaveReady: Flow<Boolean> = combine(previewSaveReady, filmSaveReady) { preview, film ->
        preview && film
    }

    val triggerSaveTaskCoroutineQueue = TriggerSaveTaskCoroutineQueue()

    fun init(dependency: IQuickEditDraftDependency) {
        this.dependencyRef = EditWeakRef(dependency)
        allSaveReady.onEach { isAllSaveReady ->
            if (isAllSaveReady) {
                LogUtil.i(TAG, "QuickSave allSaveReady ready")
                mainScope.launch {
                    withContext(Dispatchers.IO) {
                        // Runs on the IO dispatcher. The update time is stamped on every save, and
                        // an empty fileName falls back to the creation time formatted as yyyyMMdd.
                        quickEditViewModel.quickProject.updateTime = DatetimeUtil.nowEpochMilliseconds()
                        if (quickEditViewModel.quickProject.fileName.isEmpty()) {
                            quickEditViewModel.quickProject.fileName = formatTimestamp(quickEditViewModel.quickProject.createTime, "yyyyMMdd")
                        }
                        draftDependency?.saveQuickProject(quickEditViewModel.quickProject)
                    }
                    // Checked after withContext returns, so the story event follows the finished
                    // save call.
                    if (gotoStoryForSave) {
                        _gotoStoryEvent.tryEmit(true)
                        gotoStoryForSave = false
                    }
                }
            } else {
                LogUtil.i(TAG, "QuickSave allSaveReady not ready")
            }
        }.launchIn(mainScope)

        mainScope.launch {
            // Suspends until the state reports both preview and film finished; only then, and only
            // when isUpgradedCameraMovement is true, is a first save ordered for the current
            // fragment.
            quickEditViewModel.awaitInit { state ->
                state.isPreviewFinish && state.isFilmFinish
            }

            if (!quickEditViewModel.isUpgradedCameraMovement) return@launch

            triggerSaveOrderEvent(quickEditViewModel.currentFragmentType.value)
        }
    }

    fun triggerSaveOrderEvent(fragmentType: QuickFragmentType, actionTag: SaveOrderAction = SaveOrderAction.DEFAULT) {
        val value = actionTag.value
        LogUtil.i(TAG, "QuickSave triggerSaveOrderEvent fragmentType=$fragmentType, actionTag = $value")
        triggerSaveTaskCoroutineQueue.submit {
            // Clearing the flags first keeps ready states from the previous cycle from causing a
            // save before both fragments report again.
            resetSaveStates()

            // The current fragment is saved first, the other one after it.
            val nextFragmentType = when (fragmentType) {
                QuickFragmentType.PREVIEW ->
                    listOf(QuickFragmentType.PREVIEW, QuickFragmentType.FILM)
                else ->
                    listOf(QuickFragmentType.FILM, QuickFragmentType.PREVIEW)
            }
            // Index 0 points at the fragment saved first, for example PREVIEW in [PREVIEW, FILM].
            _quickSaveOrderEvent.value = QuickSaveOrderEvent(nextFragmentType, 0)
            // Stays true once any save order has been triggered; nothing here sets it back to
            // false.
            _hasDraft.value = true
        }
    }

    fun advanceSaveOrder() {
        LogUtil.i(TAG, "QuickSave advanceSaveOrder")
        val event = _quickSaveOrderEvent.value ?: return
        // With a two-entry order the index goes from 0 to 1 and then stays at 1; with no pending
        // event nothing changes.
        if (event.currentIndex < event.order.size - 1) {
            _quickSaveOrderEvent.value = event.copy(currentIndex = event.currentIndex + 1)
        }
    }

    fun markFilmSaveReady() {
        this._filmSaveReady.value = true
    }

    fun markPreviewSaveReady() {
        this._previewSaveReady.value = true
    }

    private fun resetSaveStates() {
        this._quickSaveOrderEvent.value = null
        this._previewSaveReady.value = false
        this._filmSaveReady.value = false
    }

}
