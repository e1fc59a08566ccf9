/*
 * Holds the shared state of one quick-edit session. init runs on the main thread. It first moves
 * each clip's old camera movement into the newer form, then stores the provider, project and
 * config, and finally sets the project flag in initState. The preview and film stages report their
 * own readiness through the mark calls, and awaitInit suspends a caller until a chosen mix of
 * flags holds. Ratio, Dolby, fragment type and music confirmation are read-only flows fed by
 * setters, and the remaining methods read or write fields of the current quickProject.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewMaterial
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewProject
import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.quickedit.data.ratio.RatioData
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewModule
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementExtraUtils
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.convertFrom
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.writeAnimationToFile
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class KMPQuickEditViewModel(
    viewModelLifecycleJob: Job? = null
) : KMPViewModel(viewModelLifecycleJob) {

    companion object {
        private const val TAG = "QuickProjectManager"
    }

    /**
     * Becomes true only at the end of init, and no code here sets it back to false.
     */
    var isQuickProjectInitialized = false
        private set

    var isUpgradedCameraMovement = false
        private set

    // 外部注册的 preview 创建回调
    var onPreviewModuleCreated: ((KMPQuickEditPreviewModule) -> Unit)? = null

    /**
     * Assigned only inside init, so the provider getter yields null before init has run.
     */
    private var providerRef: EditWeakRef<IProjectFeatureProvider>? = null

    var quickEditProjectConfig: QuickEditProjectConfig? = null

    /**
     * The three flags are set separately by init, markPreviewInitFinish and markFilmInitFinish, in
     * whatever order those calls happen.
     */
    private val _initState = MutableStateFlow(QuickEditInitState())
    val initState: StateFlow<QuickEditInitState> = _initState.asStateFlow()

    // 音乐确认更新事件
    private val _confirmMusicUpdateEvent = MutableSharedFlow<BgmStruct>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Without replay, an event sent while nothing collects is lost. With a slow collector, only
     * the newest unread event is kept, so tryEmit never fails.
     */
    val confirmMusicUpdateEvent: SharedFlow<BgmStruct> = _confirmMusicUpdateEvent.asSharedFlow()

    private val _currentFragmentType = MutableStateFlow(QuickFragmentType.PREVIEW)
    val currentFragmentType: StateFlow<QuickFragmentType> = _currentFragmentType.asStateFlow()

    /**
     * Null means no ratio has been set yet.
     */
    private val _ratio = MutableStateFlow<RatioData?>(null)
    val ratio: StateFlow<RatioData?> = _ratio.asStateFlow()

    /**
     * Null means no Dolby choice has been made yet.
     */
    private val _dolby = MutableStateFlow<Boolean?>(null)
    val dolby: StateFlow<Boolean?> = _dolby.asStateFlow()

    /**
     * Holds an empty project until init replaces it, so getters called earlier read empty values.
     */
    var quickProject: QuickProject = QuickProject.create("", "")

    val sectionCoordinator = QuickEditSectionCoordinator()

    val provider: IProjectFeatureProvider?
        get() = providerRef?.get()

    // 初始化流程
    suspend fun init(
        provider: IProjectFeatureProvider,
        quickProject: QuickProject,
        quickEditProjectConfig: QuickEditProjectConfig? = null
    ) {
        // The whole init runs on the main dispatcher. Immediate skips the redispatch when the
        // caller is already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            LogUtil.i(TAG, "init()")
            val upgradeCameraMoveBeginTime = DatetimeUtil.nowEpochMilliseconds()

            // step1: 预初始化 升级镜头运镜配置
            isUpgradedCameraMovement = upgradeCameraMovement(provider, quickProject)
            if (isUpgradedCameraMovement) {
                val upgradeCameraMoveEndTime = DatetimeUtil.nowEpochMilliseconds()
                LogUtil.i(TAG, "upgradeCameraMovement finished, duration=${upgradeCameraMoveEndTime - upgradeCameraMoveBeginTime}ms")
            }
            // Stored only after the upgrade, which uses the provider argument directly.
            providerRef = EditWeakRef(provider)
            this@KMPQuickEditViewModel.quickProject = quickProject
            this@KMPQuickEditViewModel.quickEditProjectConfig = quickEditProjectConfig
            isQuickProjectInitialized = true
            // Passed as a lambda, so the coordinator reads whatever quickProject holds at the time
            // of each call, not a fixed copy.
            sectionCoordinator.init { this@KMPQuickEditViewModel.quickProject }
            // Set last, so anyone waiting on isProjectFinish wakes only after every field above
            // has been assigned.
            _initState.update { it.copy(isProjectFinish = true) }
            LogUtil.i(TAG, "init QuickProjectManager finish")
        }
    }

    private suspend fun upgradeCameraMovement(
        provider: IProjectFeatureProvider,
        quickProject: QuickProject
    ) = withContext(Dispatchers.Main.immediate) {
        // Keyed by recordId. The saved-state pass below looks entries up by subSavedState
        // permanentId.
        val needToWriteCameraMovementAnimationFileMap = mutableMapOf<String, KMPCameraMovement>()
        var isUpgrade = false
        quickProject.filmEditBean.filmClipEditBeans.forEach { filmClipEditBean ->
            val oldCameraMovement = filmClipEditBean.cameraMovement ?: return@forEach
            val animationFileInfo = provider.getCameraMovementAnimationFileInfo(oldCameraMovement.workName)
            when (val convertResult = KMPCameraMovement.convertFrom(oldCameraMovement, animationFileInfo)) {
                is KMPCameraMovementResult.Failure -> {
                    // 转换失败，跳过该镜头
                    LogUtil.e(TAG, "upgradeCameraMovement failed: ${convertResult.message}")
                    // A failed clip keeps its old cameraMovement, and the remaining clips are
                    // still converted.
                    return@forEach
                }
                is KMPCameraMovementResult.Success -> {
                    // The old field is cleared so a converted clip holds only the new form.
                    filmClipEditBean.cameraMovement = null
                    filmClipEditBean.kmpCameraMovement = convertResult.value
                    needToWriteCameraMovementAnimationFileMap[convertResult.value.recordId] = convertResult.value
                    isUpgrade = true
                }
            }
        }
        // For example, three clips where only one has a movement and its conversion fails: the map
        // stays empty, nothing is written, and the result is false.
        if (!isUpgrade) {
            // 没有运镜升级，无需继续
            return@withContext false
        }
        // 将升级后的镜头运镜配置文件写入到存储
        launch(Dispatchers.IO) {
            // This is a child of the withContext scope, so upgradeCameraMovement returns only
            // after every file write finishes. The writes run alongside the saved-state pass
            // below.
            needToWriteCameraMovementAnimationFileMap.values.forEach { it.writeAnimationToFile() }
        }
        // 遍历FilmEditBean里basicEditBean中所有镜头的state，用subSavedState的permanentId在升级阶段缓存下来的运镜数据中找到对应的更新后的运镜对象，用它的animationFileInfo重新设置subSavedState的extraInfo字段
        quickProject.filmEditBean.basicEditBean.basicClipEditBeanList.forEach { basicClipEditBean ->
            basicClipEditBean.savedStateList.forEach { savedState1 ->
                savedState1.recordInfo?.let { recordInfo ->
                    recordInfo.subSavedStateList?.firstOrNull()?.let { subSavedState1 ->
                        needToWriteCameraMovementAnimationFileMap[subSavedState1.permanentId]?.let { kmpCameraMovement ->
                            // 升级后的运镜绑定在 subSavedState
                            subSavedState1.extraInfo = KMPCameraMovementExtraUtils.createRecordCallbackExtraInfo(kmpCameraMovement.animationFileInfo)
                        }
                    }
                }
            }
        }
        // True means at least one clip was converted.
        return@withContext true
    }

    fun markPreviewInitFinish() {
        _initState.update { it.copy(isPreviewFinish = true) }
    }

    fun markFilmInitFinish() {
        _initState.update { it.copy(isFilmFinish = true) }
    }

    // 挂起直到初始化状态满足 block 条件
    suspend fun awaitInit(block: (initState: QuickEditInitState) -> Boolean) {
        // If the current state already satisfies the condition, this returns without collecting
        // the flow.
        if (block(_initState.value)) {
            return
        }
        // Suspends until some later state satisfies block. If no state ever does, it waits until
        // the caller is cancelled.
        _initState.first { block(it) }
    }

    // 外部通知某个操作时修改状态数据
    fun setCurrentFragmentType(fragmentType: QuickFragmentType) {
        _currentFragmentType.value = fragmentType
    }

    fun setRatio(ratio: RatioData) {
        _ratio.value = ratio
    }

    fun setDolbyValue(isDolbyEnabled: Boolean) {
        _dolby.value = isDolbyEnabled
    }

    fun setConfirmMusicUpdateEvent(bgmStruct: BgmStruct) {
        // Sends the event without suspending, using the buffer settings declared above.
        _confirmMusicUpdateEvent.tryEmit(bgmStruct)
    }

    fun saveQuickProjectDuration(duration: Double) {
        // Changes only the in-memory project and saves nothing to storage.
        quickProject.filmDuration = duration
    }

    /**
     * Returns the same value as getQuickProjectInitialWorkId.
     */
    fun getQuickProjectName(): String {
        return quickProject.initialWorkId
    }

    fun getFilmProject(): FilmEditBean {
        return quickProject.filmEditBean
    }

    fun setFilmProject(project: FilmEditBean) {
        quickProject.filmEditBean = project
    }

    fun getPreviewProject(): PreviewProject {
        return quickProject.previewProject
    }

    fun setPreviewProject(previewMaterials: List<PreviewMaterial>) {
        // The new list is a copy, so later changes to the caller's list do not reach the project.
        quickProject.previewProject.previewMaterials = previewMaterials.toMutableList()
    }

    fun getQuickProjectInitialWorkId(): String {
        return quickProject.initialWorkId
    }

    fun getQuickProjectInitialMaterialId(): String {
        // Returns an empty string when the preview has no materials.
        return quickProject.previewProject.previewMaterials.firstOrNull()?.let { it.id } ?: ""
    }
}
