/*
 * Applies a one-click-film template to the current project. The `template` setter is the entry
 * point. It replaces the head and tail video nodes, resets and reapplies transitions, and sets the
 * template's Meishe effect params and per-clip effects. It then stores the template in
 * `editorConfig` and sets the project screen ratio. `initObserver` registers `ratioObserver`,
 * which refreshes only the head/tail nodes that already exist when the project ratio changes. All
 * state lives in `editorConfig` (template, default ratio, filter and sticker flags) and in the
 * node and clip lists reached through `dependency`; when `dependency` is null, most methods return
 * without doing anything.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplate
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateConfig
import com.melsatra.inskmp.business.task.hybridedit.TaskType
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.min

class KMPTemplateEditor : BaseProjectEditor<IKMPTemplateEditDependency, TemplateConfig>(),
    IKMPTemplateEditor {

    companion object {
        const val TAG = "KMPTemplateEditor"

        /**
         * Head/tail list edits are wrapped in `collectChangeNotify` under this source, so
         * observers receive them tagged as a head/tail update.
         */
        val EDIT_TRIGGER_SOURCE_UPDATE_TEMPLATE_HEAD_TAIL =
            EditTriggerSource.createInstance("KMPTemplateEditor.updateHeadTail")

        val EDIT_TRIGGER_SOURCE_SET_TEMPLATE_STICKER_WRAP =
            EditTriggerSource.createInstance("setTemplateStickerWrapVisible")
    }

    override fun initObserver() {
        super.initObserver()
        // `ratioObserver` must be registered here for `onScreenRatioChanged` to run; the
        // `template` setter unregisters it only around its own ratio assignment.
        dependency?.registerEditObserver(ratioObserver)
    }

    /**
     * 屏幕比例切换后，如果当前存在模板片头/片尾，只需按新比例更新绑定视频，不执行 setTemplate 的全量重设流程。
     */
    private fun onScreenRatioChanged() {
        val dep = dependency ?: return
        val template = editorConfig.template
        // An id of -1 marks `defaultTemplate`, which has no head or tail of its own to refresh.
        if (template.templateId == -1L) {
            return
        }

        val ratio = dep.ratioValue
        val targetStart = template.getStartVideo(ratio)
        val targetEnd = template.getEndVideo(ratio)
        // The refresh also runs when the new ratio has no head/tail video but the project still
        // has one. In that case `setTemplateStartOrEndVideo` gets null and removes the stale node;
        // for example, a head that exists only for 16:9 is dropped when switching to 1:1.
        val shouldUpdateTemplateHeadTail =
            targetStart != null || targetEnd != null || hasHead() || hasTail()

        if (!shouldUpdateTemplateHeadTail) {
            return
        }

        LogUtil.i(
            TAG,
            "onScreenRatioChanged ratio=$ratio, hasStart=${targetStart != null}, hasEnd=${targetEnd != null}, existingHead=${hasHead()}, existingTail=${hasTail()}, refreshOnly=true"
        )

        // 比例变化：仅对已存在的首尾视频刷新数据，不插入缺失的首尾。
        dep.collectChangeNotify(EDIT_TRIGGER_SOURCE_UPDATE_TEMPLATE_HEAD_TAIL) {
            refreshTemplateStartAndEndVideoIfExist(targetStart, targetEnd)
        }
    }


    override var template: KMPTemplate
        get() = editorConfig.template
        set(template) {
        // Without a dependency, the new template is not stored at all.
        val dep = dependency ?: return
        // A null hybrid-edit result gives a null task type, which takes the branches for neither
        // Add, SwitchMusic nor SwitchTemplate.
        val taskType = dep.getHybridEditResult()?.taskType
        // Reassigning the same template id leaves the current sticker-wrap and Meishe-filter flags
        // untouched.
        if (editorConfig.template.templateId != template.templateId) {
            // 切换模板，显示模板贴纸
            editorConfig.isTemplateStickerWrapVisible = true
            // 如果切换模板，默认应用美摄滤镜
            editorConfig.applyMsFilter = true
        }
        // 默认模板或切换模板时使用默认屏幕比例
        var ratioValue =
            if (template.templateId == -1L || taskType == TaskType.SwitchTemplate) {
                editorConfig.defaultRatio
            } else {
                dep.ratioValue
            }
        // A template counts as UGC only if its effect list size equals a positive `clipNumber`;
        // for example, `clipNumber` 3 with 2 effects falls through to the branch that clears
        // template effects.
        val isUGC = isValidUgcTemplate(template)

        // staring/ending
        val targetStart = template.getStartVideo(ratioValue)
        val targetEnd = template.getEndVideo(ratioValue)
        // Head and tail are inserted or replaced first, so node indices used below already include
        // a head at position 0.
        updateTemplateStartAndEndVideo(
            targetStart,
            targetEnd
        )

        // 默认美摄滤镜
        dep.meisheEffectParamsV2Value = template.meisheEffectParams

        // 清除非模板转场
        dep.nodeEditMetaDataListValue.forEachIndexed { index, node ->
            dep.setTransition(index, ITransitionMetaData.INVALID)
            // Every node index first gets an INVALID transition, and template nodes lose their
            // multi-view config; non-template nodes keep theirs.
            when (val nodeModule = node) {
                is IKMPTemplateNodeEditor -> {
                    nodeModule.multiViewConfig = emptyList()
                }
            }
        }

        // 转场
        val transitionList = template.transitionList
        if (transitionList != null) {
            transitionList.forEach {
                // Each pair is (index, transition); for UGC templates the duration is checked
                // against the clips at that index and the next one before it is set.
                if (isUGC) {
                    checkTransitionDuration(it.first, it.second)
                }
                dep.setTransition(it.first, it.second)
            }
        }
        // For SwitchMusic, the template is stored and this returns before the screen ratio is
        // applied.
        if (taskType == TaskType.SwitchMusic) {
            // 切换背景音乐无需处理Clip
            editorConfig.template = template
            // This return also skips the screen-ratio assignment and leaves clip effects and
            // `ratioObserver` as they were.
            return
        }

        // Read after the head/tail update, so this reflects whether the new template left a tail
        // node at the end.
        val hasTail = hasTail()

        if (isUGC) {
            // UGC

            val clipEffectList =
                template.clipEffectList?.sortedBy { it.applyToClipIndex } ?: return
            val effectList = ArrayList(clipEffectList)
            // Only clips at or after `getOldClipIndex()` are newly added, so only those get
            // template effects here.
            if (taskType == TaskType.Add) {
                val clipCount = dep.editMetaDataListValue.size
                LogUtil.i(TAG, "current clips size = $clipCount")
                var sourceVolume: Float? = null

                if (dep.getGlobalApplyVolume()) {
                    // With global volume on, each new clip copies the first clip's source volume;
                    // for example, a first clip at 0.5 makes every new clip 0.5.
                    sourceVolume = dep.editMetaDataListValue.getOrNull(0)?.sourceVolumeValue
                }
                dep.editMetaDataListValue.forEachIndexed { index, clip ->
                    if (index >= dep.getOldClipIndex()) {
                        if (!applySingleClipInfo(
                                effectList,
                                index,
                                clip
                            )
                        ) {
                            // If no per-index effect exists and this is the last clip while a tail
                            // exists, the clip is treated as the tail: it gets the volume but no
                            // global effect.
                            if (hasTail && index == clipCount - 1) {
                                sourceVolume?.apply {
                                    clip.sourceVolumeValue = this
                                }
                                return@forEachIndexed
                            }
                            // 没有对应的片段效果时应用全局模板效果
                            if (clip is IKMPTemplateClipEditor) {
                                LogUtil.i(
                                    TAG,
                                    "setTemplateV2 apply global index:${index}, "
                                )
                                // The global effect is applied only when the template defines one,
                                // and the filter is copied from the first common clip only when
                                // global filter apply is on.
                                template.globalClipEffect?.let { effect ->
                                    clip.setTemplateClipEffect(effect)
                                    if (dep.getGlobalApplyFilter()) {
                                        applyFilterSingle(clip)
                                    }
                                }
                            }
                        }
                        // Volume is copied both to clips that got a per-index effect and to those
                        // that fell back to the global effect.
                        sourceVolume?.apply {
                            clip.sourceVolumeValue = this
                        }
                    }
                }
            } else {
                // Effects are picked by node index and applied to each node's first clip. The head
                // node is not skipped, so with a head present, effect 0 goes to the head's clip.
                dep.nodeEditMetaDataListValue.forEachIndexed { index, node ->
                    if ((node as IKMPTemplateNodeEditor).templateNodeType != TemplateClipType.TAIL) {
                        applySingleClipInfo(
                            effectList, index, node.clipEditMetaDataListValue.first()
                        )
                    }
                }
                // Only for SwitchTemplate, a template ratio found in `supportRatios` overrides the
                // default ratio chosen above; for example, a 9:16 template ratio replaces
                // `defaultRatio`.
                template.safeGetTemplateRatio()?.let { templateRatio ->
                    supportRatios.forEach { ratio ->
                        if (ratio == templateRatio && taskType == TaskType.SwitchTemplate) {
                            ratioValue = templateRatio
                        }
                    }
                }
            }

        } else {
            // Non-UGC Add: new clips lose any template effect and copy the global filter and
            // volume when those options are on.
            if (taskType == TaskType.Add) {
                val clipCount = dep.editMetaDataListValue.size
                dep.editMetaDataListValue.forEachIndexed { index, clip ->
                    // 跳过片尾
                    if (hasTail && index == clipCount - 1) {
                        return@forEachIndexed
                    }
                    if (index >= dep.getOldClipIndex()) {
                        // 清除模板片段效果，并按全局设置把滤镜和音量应用到新导入的片段
                        if (clip is IKMPTemplateClipEditor) {
                            clip.clearTemplateClipEffect()
                        }
                        if (dep.getGlobalApplyFilter()) {
                            applyFilterSingle(clip)
                        }
                        if (dep.getGlobalApplyVolume()) {
                            applyVolumeSingle(clip)
                        }
                    }
                }
            } else {
                // Outside Add, every template clip in the project has its template effect cleared,
                // not just new ones.
                dep.editMetaDataListValue.forEachIndexed { index, clip ->
                    if (clip is IKMPTemplateClipEditor) {
                        clip.clearTemplateClipEffect()
                    }
                }
            }
        }
        editorConfig.template = template
        // Unregistering around the assignment keeps `ratioObserver` from reacting to the ratio
        // this setter picked, because head/tail were already built for that ratio.
        dep.unregisterEditObserver(ratioObserver)
        dep.screenRatio = ratioValue
        dep.registerEditObserver(ratioObserver)
        LogUtil.i(TAG, "setTemplateV2 end:${ratioValue}")
    }

    private val ratioObserver = object : IEditObserver {

        override fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {
            super.onBeforeChanged(triggerSource)
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
        }

        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first trigger source is checked, and it is matched by name against the
            // project-ratio source.
            if (triggerSource[0].name == KMPScreenRatioEditor.EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO.name) {
                onScreenRatioChanged()
            }
        }
    }

    /**
     * Copies the source volume of the first clip of the first node, which is the head's clip when
     * a head exists; without a dependency, the volume becomes 1f.
     */
    private fun applyVolumeSingle(clipEditModule: IClipEditMetaData) {
        clipEditModule.sourceVolumeValue =
            (dependency?.let {
                it.nodeEditMetaDataListValue.first().clipEditMetaDataListValue
                    .first().sourceVolumeValue
            } ?: 1f)
    }

    private fun applyToClip(
        clip: IClipEditMetaData, runnable: IClipEditMetaData.() -> (Unit)
    ) {
        // Head, tail and non-template clips are never changed by the block.
        if (clip is IKMPTemplateClipEditor && clip.getTemplateClipType() == TemplateClipType.COMMON) {
            runnable(clip)
        }
    }

    /**
     * Takes the first clip of each node and keeps only COMMON template clips, returning an empty
     * list without a dependency.
     */
    fun getClipEditModulesWithoutHeadAndTail() =
        dependency?.nodeEditMetaDataListValue?.map { it.clipEditMetaDataListValue.first() }
            ?.filter { it is IKMPTemplateClipEditor && it.getTemplateClipType() == TemplateClipType.COMMON }
            ?: emptyList()

    /**
     * The first common clip is the reference. Priority is cartoon, then tilt-shift (only on
     * targets that support it), then style filter. The style path turns cartoon and tilt-shift off
     * before copying the style value, group and intensity.
     */
    private fun applyFilterSingle(clipEditModule: IClipEditMetaData) {
        val clip = getClipEditModulesWithoutHeadAndTail().getOrNull(0) ?: return
        if (clip !is IKMPStyleFilterEditorV2) {
            return
        }
        if (clip.cartoonFilterValue) {
            applyToClip(clipEditModule) {
                cartoonFilterValue = true
            }
            return
        }
        if (clip.tiltShiftFilterValue) {
            applyToClip(clipEditModule) {
                if (this is IKMPStyleFilterEditorV2 && this.supportTiltShiftFilter()) {
                    tiltShiftFilterValue = true
                }
            }
            return
        }

        val styleValue = clip.styleFilterValue
        val styleGroup = clip.styleFilterGroup
        val intensity = clip.styleFilterIntensityValue
        applyToClip(clipEditModule) {
            cartoonFilterValue = false
            tiltShiftFilterValue = false
            if (this is IKMPStyleFilterEditorV2) {
                setStyleFilter(styleValue, styleGroup)
                setStyleFilterIntensity(intensity)
            }
        }
    }

    private fun hasHead() =
        dependency?.let { dependency ->
            val node = dependency.nodeEditMetaDataListValue.firstOrNull()
            // Only the first node is checked for HEAD; a non-template node there gives false.
            node as? IKMPTemplateNodeEditor
        }?.templateNodeType == TemplateClipType.HEAD


    private fun hasTail() =
        dependency?.let { dependency ->
            val node = dependency.nodeEditMetaDataListValue.lastOrNull()
            // Only the last node is checked for TAIL.
            node as? IKMPTemplateNodeEditor
        }?.templateNodeType == TemplateClipType.TAIL

    /**
     * A new instance is built on every read; id -1 is the marker that the setter and
     * `onScreenRatioChanged` test for.
     */
    override val defaultTemplate: KMPTemplate get() = KMPTemplate(-1, TemplateType.COMMON)

    override var defaultTemplateRatio: Ratio
        get() = editorConfig.defaultRatio
        set(ratio) {
        editorConfig.defaultRatio = ratio
    }

    override var applyTemplateMeisheFilter: Boolean
        get() = editorConfig.applyMsFilter
        set(applyMeisheFilter) {
        editorConfig.applyMsFilter = applyMeisheFilter
        // The flag is stored before `refreshMsFilterEffect` reads the template's filters to add or
        // remove them.
        refreshMsFilterEffect(applyMeisheFilter)
    }

    override var templateStickerWrapVisible: Boolean
        get() = editorConfig.isTemplateStickerWrapVisible
        set(visible) {
        // An unchanged value returns early, so no change notification is sent.
        if (editorConfig.isTemplateStickerWrapVisible == visible) return

        dependency?.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_TEMPLATE_STICKER_WRAP) {
            editorConfig.isTemplateStickerWrapVisible = visible
        }
    }

    override fun supportTemplate(): Boolean = true

    override val supportRatios: List<Ratio> get() {
        // A fresh list is returned each call; the setter uses it only to test whether the template
        // ratio is supported.
        return arrayListOf(Ratio(16, 9), Ratio(1, 1), Ratio(9, 16))
    }

    /**
     * @return true for applied, otherwise false
     */
    private fun applySingleClipInfo(
        clipInfos: List<FixedClipInfo>?, index: Int, clipEditModule: IClipEditMetaData
    ): Boolean {
        // Returns false when the list is null or the index is out of range (for example, index 3
        // with 3 effects). Returns true even when the clip is not a template clip and nothing was
        // applied.
        clipInfos?.getOrNull(index)?.apply {
            if (clipEditModule is IKMPTemplateClipEditor) {
                clipEditModule.setTemplateClipEffect(this)
            }
        } ?: return false

        return true
    }

    /**
     * 转场时长略大于相邻片段中较短者（差值小于100）时，将转场时长截为该片段时长
     */
    private fun checkTransitionDuration(index: Int, cutScene: ITransitionMetaData) {
        val dep = dependency ?: return
        val durationBefore =
            dep.editMetaDataListValue.getOrNull(index)?.trimRangeValue?.duration() ?: 0.0
        val durationAfter = dep.editMetaDataListValue.getOrNull(index + 1)?.trimRangeValue
            ?.duration() ?: 0.0
        val smaller = min(durationBefore, durationAfter)
        // For example, clips of 2000 and 3000 with a transition of 2050 give a difference of 50,
        // so the duration becomes 2000; 2150 stays unchanged. A missing neighbour counts as 0.0,
        // so a transition under 100 is cut to 0.
        if (cutScene.duration > smaller && cutScene.duration - smaller < 100) {
            cutScene.duration = smaller
        }
    }

    private fun isValidUgcTemplate(template: KMPTemplate): Boolean =
        template.templateType == TemplateType.UGC
                && template.clipNumber > 0
                && template.clipEffectList != null
                && template.clipNumber == template.clipEffectList?.size

    /**
     * 允许按需插入缺失的首尾视频 Node。
     */
    private fun updateTemplateStartAndEndVideo(
        targetStart: IPairWorkV2?,
        targetEnd: IPairWorkV2?
    ) {
        // Head is handled before tail; each call reads the node list as left by the previous one.
        setTemplateStartOrEndVideo(targetStart, true, allowInsert = true);
        setTemplateStartOrEndVideo(targetEnd, false, allowInsert = true);
    }

    /**
     * 用于比例变化等场景：仅刷新已存在的模板首尾视频 Node，不在缺失时插入新的首尾。
     */
    private fun refreshTemplateStartAndEndVideoIfExist(
        targetStart: IPairWorkV2?,
        targetEnd: IPairWorkV2?
    ) {
        // With `allowInsert` false, a missing node is never created, but an existing one is still
        // replaced, or removed when the target is null.
        setTemplateStartOrEndVideo(targetStart, true, allowInsert = false);
        setTemplateStartOrEndVideo(targetEnd, false, allowInsert = false);
    }

    /**
     * 更新首尾，如果没有则插入
     * @param allowInsert 当当前不存在首/尾 Node 且 [allowInsert] 为 false 时直接跳过，
     * 不再 createNode 并插入 nodeEditMetaDataList。用于 onScreenRatioChanged refreshOnly。
     */
    private fun setTemplateStartOrEndVideo(
        editMetaData: IPairWorkV2?,
        isHead: Boolean,
        copy: Boolean = false,
        allowInsert: Boolean = true
    ) {
        val dep = dependency ?: return
        val source: TemplateClipType =
            if (isHead) TemplateClipType.HEAD else TemplateClipType.TAIL
        // Works on a copy and writes the whole list back once, so the dependency sees a single
        // replacement.
        val nodeEditModules = dep.nodeEditMetaDataListValue.toMutableList()

        // The old node is always removed first, so a null target means deletion.
        val existing = deleteVideoIfExist(nodeEditModules, source)
        if (editMetaData == null) {
            dep.nodeEditMetaDataListValue = nodeEditModules.toList()
            return
        }
        // No write-back is needed here, because nothing was removed when `existing` is null.
        if (!allowInsert && existing == null) {
            LogUtil.i(TAG, "setTemplateStartOrEndVideo skip insert type=${source.name}, allowInsert=false")
            return
        }
        // A new node is built from the config factory each time; the old node is replaced, not
        // updated, and with `copy` set only its fit mode is carried over.
        val node = editorConfig.createNode.invoke(editMetaData, source)
        if (copy && existing != null) {
            node.clipEditMetaDataListValue.first().fitModeValue =
                existing.clipEditMetaDataListValue.first().fitModeValue
        }
        node.clipEditMetaDataListValue.firstOrNull()?.apply {
            // Work info from the SDK dependency is applied to the new node's first clip only when
            // it is non-null.
            val workV1 = INSKMPEditSDKMgr.getDependency().getClipWorkInfo(editMetaData)
            workV1?.let { set(it) }
        }

        if (isHead) {
            nodeEditModules.add(0, node)
        } else {
            nodeEditModules.add(node)
        }
        dep.nodeEditMetaDataListValue = nodeEditModules.toList()
    }

    private fun deleteVideoIfExist(
        nodeEditModules: MutableList<INodeEditMetaData>,
        source: TemplateClipType
    ): INodeEditMetaData? {
        // Only the first node of the given type is removed; any further duplicates stay in the
        // list.
        val old = nodeEditModules.indexOfFirst {
            val node = it as? IKMPTemplateNodeEditor
            node?.templateNodeType == source
        }
        LogUtil.i(TAG, "deleteVideoIfExist type=${source.name}, indexOfFirst=$old")
        return if (old != -1) {
            nodeEditModules.removeAt(old)
        } else null
    }

    /**
     * When true, the filter list is replaced by the template's Meishe filters. When false, it
     * removes from the current list every filter whose `packageUuid` matches an id taken from the
     * URLs of the template's filter-only stickers, and does nothing if either list is empty.
     */
    private fun refreshMsFilterEffect(applyMsFilter: Boolean) {
        if (applyMsFilter) {
            dependency?.setFilterList(
                editorConfig.template.meisheEffectParams.msFilterEffectList)
        } else {
            val stickers =
                editorConfig.template.getStickerList()?.filter { it.is_only_filter_effect }
            val currentFilterList = dependency?.getFilterList()
            if (!stickers.isNullOrEmpty()
                && !currentFilterList.isNullOrEmpty()
            ) {
                val filterSet = mutableSetOf<String>()
                for (sticker in stickers) {
                    sticker.sticker_url?.let { getEffectIdWithFilePath(it) }?.let { filterSet.add(it) }
                }
                dependency?.setFilterList(currentFilterList.toMutableList().apply {
                    removeAll {
                        filterSet.contains(
                            it.packageUuid
                        )
                    }
                }.toList())
            }
        }
    }

    private fun getEffectIdWithFilePath(path: String): String {
        if (path.isEmpty()) return ""
        // Takes the last path segment up to its first dot; for example, `dir/abc.zip` gives `abc`
        // and `dir/a.b.c` gives `a`.
        return path.substringAfterLast("/").split(".")[0]
    }
}
