/*
 * Keeps the ordered list of film clips and tracks three clips within it: the one selected, the one
 * selected before it, and the one being edited. Each is published as a StateFlow, and clips are
 * matched by id throughout. init must run first, because it stores the module that moveClip calls
 * and seeds the list. Every change edits a copy of the list and republishes it through
 * updateClips. When the selected clip was also the one being edited, the editing clip follows each
 * new selection.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class QuickEditFilmClipManager {

    private val _currentSelectedClip = MutableStateFlow<FilmClipEditBean?>(null) // 当前选中
    val currentSelectedClip = _currentSelectedClip.asStateFlow()
    /**
     * lateinit, so calling moveClip before init throws UninitializedPropertyAccessException.
     */
    private lateinit var quickEditFilmEditModule: KMPQuickEditFilmModule

    /**
     * selectClip, addClipAndSelect and moveClip set this to the outgoing selection; init, the
     * first add and removeClip reset it to null.
     */
    private var lastSelectedClip: FilmClipEditBean? = null // 上一次选中， 在执行switch的时候更新
    private val _currentEditingClip = MutableStateFlow<FilmClipEditBean?>(null) // 当前编辑
    val currentEditingClip = _currentEditingClip.asStateFlow() //正在编辑的 section，只记录section

    /**
     * refreshClip sets this again, but StateFlow drops a value equal to the current one, so
     * setting the same clip twice in a row emits only once.
     */
    private val _refreshClip = MutableStateFlow<FilmClipEditBean?>(null)
    val refreshClip = _refreshClip.asStateFlow()

    /**
     * Returns a fresh mutable copy, so callers can edit it without touching the published list
     * until updateClips replaces it.
     */
    private fun getCurrentClips(): MutableList<FilmClipEditBean> {
        return _clips.value.toMutableList()
    }

    private val _clips = MutableStateFlow<List<FilmClipEditBean>>(emptyList())
    val clips = _clips.asStateFlow()

    // 用于通知相片section数量变化（ 仅监听列表的增删
    private val _clipsSize = MutableStateFlow(0)
    /**
     * Moves keep the size unchanged and StateFlow skips equal values, so this emits only when
     * clips are added or removed.
     */
    val clipsSize = _clipsSize
        .asStateFlow()

    /**
     * An empty list leaves the current selection and lastSelectedClip as they were.
     */
    fun init(quickEditFilmEditModule: KMPQuickEditFilmModule, clips: List<FilmClipEditBean>) {
        this.quickEditFilmEditModule=quickEditFilmEditModule;
        _clips.value = clips
        _clipsSize.value = clips.size
        if (clips.isNotEmpty()) {
            lastSelectedClip = null
            _currentSelectedClip.value = clips[0]
        }
    }

    /**
     * Returns -1 when no clip has the id, unlike getSectionIndex, which returns 0.
     */
    fun getIndexByClipId(clipId: String): Int {
        // 使用 getCurrentClips 来获取当前副本
        val tempClips = getCurrentClips()
        return tempClips.indexOfFirst { it.id == clipId }
    }


    // 更新片段列表
    private fun updateClips(clips: List<FilmClipEditBean>) {
        _clips.value = clips
        // The list is published before its size, so size collectors can already read the new list.
        _clipsSize.value = clips.size // 触发 sizeFlow 更新
    }

    // 添加片段
    fun addClip(clip: FilmClipEditBean) {
        val currentClips = getCurrentClips()
        currentClips.add(clip)
        LogUtil.i(TAG, "addClip(): after add size=${currentClips.size}")
        updateClips(currentClips)
        // Auto-selects only when the list was empty before this add; otherwise the selection is
        // unchanged.
        if (currentClips.size == 1) { // 如果是第一个选中
            lastSelectedClip = null
            _currentSelectedClip.value = clip
        }
    }

    fun addClip(index: Int, clip: FilmClipEditBean) {
        val tempClips = getCurrentClips()
        // An out-of-range index is clamped rather than rejected: with 3 clips, index 9 appends at
        // 3 and index -2 inserts at 0.
        val validIndex = index.coerceIn(0, tempClips.size)
        tempClips.add(validIndex, clip)
        LogUtil.i(
            TAG,
            "addClip(): index=$index, validIndex=$validIndex, after add size=${tempClips.size}"
        )
        updateClips(tempClips)
        if (tempClips.size == 1) { // 如果是第一个选中
            lastSelectedClip = null
            _currentSelectedClip.value = clip
        }
    }

    fun addClipAndSelect(index: Int, clip: FilmClipEditBean) {
        val tempClips = getCurrentClips()
        val validIndex = index.coerceIn(0, tempClips.size)
        tempClips.add(validIndex, clip)
        LogUtil.i(
            TAG,
            "addClipAndSelect(): index=$index, validIndex=$validIndex, after add size=${tempClips.size}"
        )
        updateClips(tempClips)
        lastSelectedClip = _currentSelectedClip.value // 更新lastSelectedClip
        // The check reads the selection before it changes, so editing moves to the new clip only
        // if the old selection was being edited.
        if (isEditing(_currentSelectedClip.value)) {
            _currentEditingClip.value = clip
        }
        _currentSelectedClip.value = clip
    }

    fun refreshClip(id: String) {
        val clip = getCurrentClips().find { it.id == id }
        if (clip != null) {
            _refreshClip.value = clip
        }
    }

    // 删除clip
    fun removeClip(selectedIndex: Int) {
        val tempClips = getCurrentClips()

        if (selectedIndex >= 0 && selectedIndex < tempClips.size) {
            // Worked cases for [A,B,C]: removing index 0 selects index 0 of the new list (B);
            // removing index 2 selects index 1 (B); removing the only clip selects nothing.
            val nextSelectedIndex = when {
                selectedIndex < tempClips.lastIndex -> selectedIndex          // 不是最后一个，保留当前位置
                selectedIndex > 0 -> selectedIndex - 1  // 不是第一个，选择前一个
                else -> null                                      // 唯一元素，无需选择
            }

            // 判断是否需要更新编辑状态
            val needUpdateEdit = isEditing(tempClips[selectedIndex])

            LogUtil.i(TAG, "Removing clip at index=$selectedIndex. nextSelectedIndex=$nextSelectedIndex")
            tempClips.removeAt(selectedIndex)

            // 更新选择状态
            lastSelectedClip = null
            // Editing moves only if the removed clip was the one being edited; removing the last
            // clip sets it to null.
            if (needUpdateEdit) {
                _currentEditingClip.value =
                    nextSelectedIndex?.let { tempClips[it] }
            }
            // nextSelectedIndex is always within the shortened list, because it is either the old
            // index with a later clip shifted into it or the index before.
            _currentSelectedClip.value = nextSelectedIndex?.let { tempClips[it] }

            // 更新片段列表
            LogUtil.i(TAG, "Updated clips size=${tempClips.size}")
            // The selection is published before the list, so a selection collector may briefly see
            // the old list, which still holds the removed clip.
            updateClips(tempClips)

        } else {
            LogUtil.i(TAG, "Invalid index: $selectedIndex. Valid range: 0 to ${tempClips.size - 1}")
        }
    }


    fun moveClip(fromIndex: Int, toIndex: Int) {
        val tempClips = getCurrentClips()
        tempClips.forEachIndexed { index, data ->
            LogUtil.i(TAG, "before moveClip index=$index   id: ${data.id}")
        }

        // Both indices are checked against the old list; after removeAt, toIndex is at most the
        // new size, so add(toIndex) cannot fail.
        if (fromIndex in tempClips.indices && toIndex in tempClips.indices) {

            val item= tempClips.removeAt(fromIndex)
            tempClips.add(toIndex, item)
            // The module gets the same index pair, so its order has to match this list's.
            quickEditFilmEditModule.moveClip(fromIndex, toIndex)

            val curClip = _currentSelectedClip.value
            if (curClip!=null) {
                // This finds the moved item itself, so the selection moves to the moved clip
                // unless it was already selected.
                val newCurClip = tempClips.find { it.id == item.id }
                if (newCurClip!= null && newCurClip.id != curClip.id) {
                    lastSelectedClip = _currentSelectedClip.value // 更新lastSelectedClip
                    if (isEditing(_currentSelectedClip.value)) {
                        _currentEditingClip.value = newCurClip
                    }
                    _currentSelectedClip.value = newCurClip // 移动后选中被移动的片段
                }
            }

            tempClips.forEachIndexed { index, data ->
                LogUtil.i(TAG, "after moveClip index=$index   id: ${data.id}")
            }
            updateClips(tempClips)

        } else {
            LogUtil.i(
                TAG,
                "Invalid indices: fromIndex=$fromIndex, toIndex=$toIndex. Valid range: 0 to ${tempClips.size - 1}"
            )
        }
    }


    // 选中片段
    fun selectClip(index: Int) {
        // Reads the published list directly, since nothing is changed here.
        val tempClips = _clips.value

        if (index in tempClips.indices) {
            lastSelectedClip = _currentSelectedClip.value // 更新lastSelectedClip
            if (isEditing(_currentSelectedClip.value)) {
                _currentEditingClip.value = tempClips[index]
            }
            _currentSelectedClip.value = tempClips[index]
        } else {
            LogUtil.i(TAG, "Invalid index: $index. Valid range: 0 to ${tempClips.size - 1}")
        }
    }

    fun selectClip(id: String) {
        val tempClips = _clips.value
        val index = tempClips.indexOfFirst { it.id == id }

        if (index != -1) {
            lastSelectedClip = _currentSelectedClip.value // 更新lastSelectedClip
            if (isEditing(_currentSelectedClip.value)) {
                _currentEditingClip.value = tempClips[index]
            }
            _currentSelectedClip.value = tempClips[index]
        } else {
            LogUtil.i(TAG, "Clip not found with id: $id")
        }
    }


    // 判断是否选中
    fun isSelected(section: QuickSectionEditBean): Boolean {
        return currentSelectedClip.value?.id == section.id
    }

    fun isSelected(id: String): Boolean {
        return currentSelectedClip.value?.id == id
    }

    fun isSelected(index: Int): Boolean {
        val tempClips = _clips.value

        return if (index in tempClips.indices) {
            tempClips[index].id == currentSelectedClip.value?.id
        } else {
            LogUtil.i(TAG, "Invalid index: $index. Valid range: 0 to ${tempClips.size - 1}")
            false
        }
    }


    // 获取当前上一次选中片段的索引，超出返回-1
    fun getLastSelectedIndex(): Int {
        val tempClips = getCurrentClips()
        // Returns -1 both when no previous selection is recorded and when that clip is no longer
        // in the list.
        val index = tempClips.indexOfFirst { it.id == lastSelectedClip?.id }
        return if (index == -1) {
            -1
        } else {
            index
        }
    }

    //上一次选中的clip
    fun getLastSelectClip(): FilmClipEditBean? {
        return lastSelectedClip
    }

    // 获取当前选中片段的索引，超出返回0
    fun getCurSelectedIndex(): Int {
        val tempClips = getCurrentClips()
        // Returns 0 when nothing is selected or the selected clip is missing, so callers cannot
        // tell that case apart from the first clip being selected.
        val index = tempClips.indexOfFirst { it.id == _currentSelectedClip.value?.id }
        return if (index == -1) {
            LogUtil.i(TAG, "Selected clip not found in current clips.")
            0
        } else {
            index
        }
    }

    fun getSectionIndex(clipId: String): Int {
        val tempClips = getCurrentClips()
        val index = tempClips.indexOfFirst { it.id == clipId }
        return if (index == -1) {
            LogUtil.i(TAG, "getSectionIndex clip not found in current clips.")
            0
        } else {
            index
        }
    }

    fun getClipUid(clipIdx: Int):String {
        // Returns an empty string for an out-of-range index.
        return _clips.value.getOrNull(clipIdx)?.id?:""
    }

    fun getCurSelectClipUid() = _currentSelectedClip.value?.id

    // 获取CurClip的workId
    fun getCurSelectClipWorkId() = _currentSelectedClip.value?.workId

    fun getCurSelectClip() = _currentSelectedClip.value

    fun getClipCount() = _clips.value.size


    // 判断是否为编辑状态
    fun isEditing(id: String): Boolean {
        return currentEditingClip.value?.id == id
    }


    fun isEditing(index: Int): Boolean {
        val tempClips = _clips.value
        return if (index in tempClips.indices) {
            tempClips[index].id == currentEditingClip.value?.id
        } else {
            LogUtil.i(TAG, "Invalid index: $index. Valid range: 0 to ${tempClips.size - 1}")
            false
        }
    }

    // 保存编辑片段 ID
    fun saveEditingID(save: Boolean = true) {
        // Passing true marks the current selection as being edited, which may be null; passing
        // false ends editing.
        _currentEditingClip.value = if (save) {
            currentSelectedClip.value
        } else {
            null
        }
    }


    // 是否是编辑的item。 EditingClip不为空且id相同
    private fun isEditing(clip: FilmClipEditBean?): Boolean {
        return clip != null && currentEditingClip.value?.id == clip.id
    }

    companion object {
        private const val TAG = "QuickEditFilmClipManager"
    }
}
