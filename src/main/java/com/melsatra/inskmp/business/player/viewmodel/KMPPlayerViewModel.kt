/*
 * Holds the player's work list and current index as one immutable snapshot in a MutableStateFlow,
 * published read-only through IKMPPlayerStateProvider. Setters either replace the whole snapshot
 * or copy it with one field changed. They do not check the index against the list, so currentWork
 * is null whenever they disagree. The view model also owns an AI tag manager, which it destroys
 * before its own teardown.
 */
package com.melsatra.inskmp.business.player.viewmodel

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.player.viewmodel.aitag.KMPPlayerAITagManager
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 作用：托管播放页状态，为 View / Logic 提供稳定数据源。
 */
class KMPPlayerViewModel(
    viewModelLifecycleJob: Job? = null,
) : KMPViewModel(viewModelLifecycleJob), IKMPPlayerStateProvider {

    companion object {
        private const val TAG = "KMPPlayerViewModel"
    }

    /**
     * 作用：作品列表及当前索引快照。
     */
    private val _currentWorkState = MutableStateFlow(KMPPlayerCurrentWorkState())
    /**
     * Read-only view, so only this class's setters can change the snapshot.
     */
    override val currentWorkState: StateFlow<KMPPlayerCurrentWorkState> = _currentWorkState.asStateFlow()

    /**
     * 获取当前作品快照。
     */
    override fun getCurrentWork(): IPairWorkV2? = super.getCurrentWork()

    /**
     * 作用：更新播放列表与当前索引。
     */
    fun setCurrentWorkState(works: List<IPairWorkV2>, currentIndex: Int) {
        LogUtil.i(TAG, "setCurrentWorkState: count=${works.size}, currentIndex=$currentIndex")
        // Sets list and index in one assignment, so collectors never see a new list paired with
        // the old index.
        _currentWorkState.value = KMPPlayerCurrentWorkState(works, currentIndex)
    }

    /**
     * 作用：更新播放列表。
     */
    fun setWorks(works: List<IPairWorkV2>) {
        LogUtil.i(TAG, "setWorks: count=${works.size}")
        // Keeps the old index, which may now be past the end of the new list, making
        // getCurrentWork return null.
        _currentWorkState.value = _currentWorkState.value.copy(works = works)
    }

    /**
     * 作用：更新当前索引。
     */
    fun setCurrentIndex(index: Int) {
        LogUtil.i(TAG, "setCurrentIndex: $index")
        // There is no bounds check, so index 5 on a three-item list yields a null current work.
        _currentWorkState.value = _currentWorkState.value.copy(currentIndex = index)
    }

    /**
     * 作用：AI 标签管理，随 ViewModel 一同销毁。
     */
    internal val aiTagManager = KMPPlayerAITagManager(viewModelLifecycleJob, this)

    override fun onDestroy() {
        // Releases the AI tag manager before calling the base class's onDestroy.
        aiTagManager.onDestroy()
        super.onDestroy()
    }

}
