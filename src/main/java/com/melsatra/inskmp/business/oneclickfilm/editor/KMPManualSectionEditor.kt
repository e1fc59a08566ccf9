/*
 * Lets a user add hand-picked clip nodes to a film and keeps the camera record sections of every
 * node from the same source consistent. Both add paths copy a clip module from an existing node,
 * place it among same-source nodes by trim start, write the enlarged list back to the dependency,
 * and then call refreshManulRecordSections. That refresh gives the first node a before-gap
 * section, each node body sections, and each node an after-gap section reaching the next node's
 * start. The gap and body sections are clones cut by trimSection with fresh ids. Two caches also
 * exist: one holds node-id order so changes can be detected, and the other holds copied node
 * modules that can be put back into the dependency, so they must be filled before
 * hasManualSectionChange or restoreManualSecondaryCachedNodeList is called.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor

import com.melsatra.inskmp.business.oneclickfilm.module.KMPOneClickFilmClipEditModule
import com.melsatra.inskmp.business.oneclickfilm.module.KMPOneClickFilmEditModule
import com.melsatra.inskmp.business.oneclickfilm.module.KMPOneClickFilmNodeEditModule
import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.id
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Works on the node list held by dependency.nodeEditMetaDataListValue. Every method reads that
 * list fresh and replaces it instead of editing it in place.
 */
class KMPManualSectionEditor :
    BaseDefaultConfigProjectEditor<IKMPManualSectionDependency>(),
    IKMPManualSectionEditor {

    /** 一级菜单缓存数据 */
    private var cachedPrimaryDataList: MutableList<PrimaryMenuDataSource> = mutableListOf()
    /** 二级菜单缓存数据 */
    private var cachedSecondaryNodeList: MutableList<INodeEditMetaData> = mutableListOf()

    /**
     * Log tag used by every log call in this class.
     */
    private val TAG = "KMPManualSectionEditor"
    /**
     * 新增人工节点的插入位置信息。
     */
    private data class ManualNodeInsertPosition(
        /** 同一片源内按 trimStart 升序时，新节点应插入的下标 */
        val insertIndexInSameSource: Int,
        /** 在全局 nodeList 中插入的下标 */
        val globalInsertIndex: Int,
    )

    /**
     * Copies the first clip of the node at copyNodeIndex, gives it the new trimRange, cloned
     * record sections and no speed sections, and inserts it among nodes with the same vidName. It
     * returns -1 when there is no dependency, the index is out of range, or that clip is not a
     * KMPOneClickFilmClipEditModule. Example: same-vid starts 0, 5000 and 9000 with a trimStart of
     * 6000 put the new node just before the 9000 node.
     */
    override fun addManualSectionNode(
        copyNodeIndex: Int,
        trimRange: Section,
        nodeId: String
    ): Int {
        val dep = dependency ?: return -1
        val nodeList = dep.nodeEditMetaDataListValue
        val sourceNode = nodeList.getOrNull(copyNodeIndex)?.clipEditMetaDataListValue?.first() as? KMPOneClickFilmClipEditModule
            ?: return -1
        /**
         * Each pair gets a new primaryId and event id, and the bean's recordId is set to the same
         * primaryId so the bean and its record stay linked without sharing ids with the source.
         */
        val copiedRecordSections: List<Pair<RecordSectionEditBean, IRecord>> = sourceNode.getRecordSections().map {
            val oldRecordSectionBean = it.first
            val oldRecordSectionRecord = it.second
            val recordSectionPrimaryId = generateUUID()
            val recordSectionRecord = oldRecordSectionRecord.clone()
            recordSectionRecord.primaryId = recordSectionPrimaryId
            recordSectionRecord.id = EventIdUtil.getEventId()
            oldRecordSectionBean.copy(recordId = recordSectionPrimaryId) to recordSectionRecord
        }
        /**
         * The trim range is set before updateTrimTag so the tag is computed from the new range.
         */
        val copiedClipModule = sourceNode.copyClipModule(nodeId).apply {
            setTrimRange(trimRange)
            updateTrimTag()
            setRecordSections(copiedRecordSections)
            setSpeedSections(emptyList())
        }

        val addNodeModule = KMPOneClickFilmEditModule.createNodeEditModuleByClip(copiedClipModule)
        /**
         * Carries the source's APEI V2 result cache over, because it is set explicitly here and
         * not through copyClipModule.
         */
        addNodeModule.mainClipEditModule.setAPEIV2ResultCache(sourceNode.getAPEIV2ResultCache())
        val vidName = addNodeModule.mainClipEditModule.vidName
        val trimStart = addNodeModule.mainClipEditModule.getTrimStart()
        addNodeModule.mainClipEditModule.setIsEnableManualSection(true)
        /**
         * This overload groups nodes by vidName. The other overload groups them by work
         * serializedKey.
         */
        val sameVidNodes = nodeList
            .filterIsInstance<KMPOneClickFilmNodeEditModule>()
            .filter { it.mainClipEditModule.vidName == vidName }
        val globalInsertIndex = resolveManualNodeInsertPosition(
            nodeList,
            sameVidNodes,
            trimStart,
        ).globalInsertIndex
        val nodeListAfterAdd = nodeList.toMutableList().apply {
            // The index is clamped to size because MutableList.add throws when the index is past
            // the end.
            val addIndex = if (globalInsertIndex <= size) globalInsertIndex else size
            add(addIndex, addNodeModule)
        }
        /**
         * The new list must be stored first, because refreshManulRecordSections looks up same-work
         * nodes from the dependency.
         */
        dependency?.nodeEditMetaDataListValue = nodeListAfterAdd
        refreshManulRecordSections(globalInsertIndex)
        /**
         * Runs after the refresh so the hybrid camera result is applied to the refreshed record
         * sections.
         */
        addNodeModule.mainClipEditModule.applyHybridCameraMovementResult()
        LogUtil.i(
            TAG,
            "[OCFManualSelect] addManualNode vidName=$vidName trimStart=$trimStart " +
                "insertIndex=$globalInsertIndex totalNodes=${nodeListAfterAdd.size}",
        )
        return globalInsertIndex
    }

    /**
     * Inserts a node covering trimRange into the selected clip's work and builds its before, body
     * and after sections from a neighbouring node. It returns -1 if the dependency is not a
     * KMPOneClickFilmEditModule, no clip is selected, or the work has no nodes.
     */
    override fun addManualSectionNode(trimRange: Section, nodeId: String): Int {
        val dep = dependency as? KMPOneClickFilmEditModule ?: return -1
        val originalNodeList = dep.nodeEditMetaDataListValue
        val selectedClipModule = dep.getClipEditModule(dep.selectedClipIndex) ?: return -1
        val selectedWorkKey = selectedClipModule.work.serializedKey
        val sameWorkNodes = originalNodeList
            .filterIsInstance<KMPOneClickFilmNodeEditModule>()
            .filter { it.mainClipEditModule.work.serializedKey == selectedWorkKey }
            .sortedBy { it.mainClipEditModule.getTrimStart() }
        if (sameWorkNodes.isEmpty()) {
            LogUtil.i(
                TAG,
                "[OCFManualSelect] addManualNodeByTrim skip sameWork empty selected=${dep.selectedClipIndex}",
            )
            return -1
        }
        val insertPosition = resolveManualNodeInsertPosition(
            originalNodeList,
            sameWorkNodes,
            trimRange.start,
        )
        // Example: same-work starts 0, 4000 and 8000 with trimRange.start 5000 give
        // insertIndexInSameSource 2, so the node starting at 4000 is the copy source and its after
        // section is inherited.
        val isInsertAtFirst = insertPosition.insertIndexInSameSource == 0
        val copySourceModule = if (isInsertAtFirst) {
            // 插入到最前时，以同片源第一个切片作为复制来源
            sameWorkNodes.firstOrNull()
        } else {
            // 否则以插入点前一个切片作为复制来源
            sameWorkNodes.getOrNull(insertPosition.insertIndexInSameSource - 1)
        } ?: return -1
        val sourceClipModule = copySourceModule.mainClipEditModule
        // Inserting first inherits the source's before-gap section, and any other position
        // inherits the preceding node's after-gap section. Both fall back to the source's first
        // record section and can end up null.
        val inheritSection = if (isInsertAtFirst) {
            sourceClipModule.manualSelectBeforeSection
                ?: sourceClipModule.getRecordSections().firstOrNull()
        } else {
            sourceClipModule.manualSelectAfterSection
                ?: sourceClipModule.getRecordSections().firstOrNull()
        }
        val copiedClipModule = sourceClipModule.copyClipModule(nodeId).apply {
            trimRangeValue = trimRange
            updateTrimTag()
            isEnableManualSection = true
            // Only a node inserted first gets a before gap from 0 to its start. A start of 0 gives
            // an empty range, and trimSection then returns null.
            manualSelectBeforeSection = if (isInsertAtFirst) {
                trimSection(0.0, trimRange.start, inheritSection)
            } else {
                null
            }
            // The body is the inherited section cut to the new trim range. If inheritSection is
            // null, listOfNotNull leaves the body empty.
            setRecordSections(listOfNotNull(
                trimSection(trimRange.start, trimRange.end, inheritSection),
            ))
            setSpeedSections(emptyList())
            // Example: a trimRange of 5000–6500 with the next same-work node starting at 8000
            // gives an after section covering 6500–8000.
            manualSelectAfterSection = trimSection(
                trimRange.end,
                nextStartForInsertedClip(sameWorkNodes, insertPosition.insertIndexInSameSource),
                inheritSection,
            )
        }
        val addNodeModule = KMPOneClickFilmEditModule.createNodeEditModuleByClip(copiedClipModule)
        addNodeModule.mainClipEditModule.setAPEIV2ResultCache(sourceClipModule.getAPEIV2ResultCache())
        val nodeListAfterAdd = originalNodeList.toMutableList().apply {
            val addIndex = if (insertPosition.globalInsertIndex <= size) {
                insertPosition.globalInsertIndex
            } else {
                size
            }
            add(addIndex, addNodeModule)
        }
        dependency?.nodeEditMetaDataListValue = nodeListAfterAdd
        // The refresh reads the before and after sections set above as its starting state for this
        // node, and then rebuilds the sections of all same-work nodes.
        refreshManulRecordSections(insertPosition.globalInsertIndex)
        addNodeModule.mainClipEditModule.applyHybridCameraMovementResult()
        LogUtil.i(
            TAG,
            "[OCFManualSelect] addManualNodeByTrim trim=(${trimRange.start},${trimRange.end}) " +
                "insertIndex=${insertPosition.globalInsertIndex} insertAtFirst=$isInsertAtFirst " +
                "copyClip=${sourceClipModule.id} inherit=${recordPairDiag(inheritSection)}",
        )
        return insertPosition.globalInsertIndex
    }

    /**
     * Only logs and rebuilds the sections of the work that selectedClipIndex belongs to.
     */
    override fun initManualSection(selectedClipIndex: Int) {
            LogUtil.i(TAG, "[OCFManualSelect] initManualSection fullRefresh selectedClipIndex=$selectedClipIndex")
            refreshManulRecordSections(selectedClipIndex)
        }

    /**
     * 计算新切片的插入位置。
     *
     * - 同片源切片按 trimStart 升序排序，新切片插在第一个 trimStart 大于 [trimStart] 的切片之前，没有则插在末尾；
     * - 全局下标取该切片在 [allNodes] 中的位置；没有该切片时插在同片源最后一个切片之后，仍找不到则插在 [allNodes] 末尾。
     */
    private fun resolveManualNodeInsertPosition(
        allNodes: List<INodeEditMetaData>,
        sameSourceNodes: List<KMPOneClickFilmNodeEditModule>,
        trimStart: Double,
    ): ManualNodeInsertPosition {
        // Ties go after existing nodes: with sorted starts 0, 4000 and 8000, a trimStart of 4000
        // gives insertIndexInSameSource 2, because the match must be strictly greater.
        val sortedSameSourceNodes = sameSourceNodes
            .sortedBy { it.mainClipEditModule.getTrimStart() }
        val insertIndexInSameSource = sortedSameSourceNodes
            .indexOfFirst { it.mainClipEditModule.getTrimStart() > trimStart }
            .takeIf { it >= 0 }
            ?: sortedSameSourceNodes.size
        val insertAnchorNode = sortedSameSourceNodes.getOrNull(insertIndexInSameSource)
        // The global index is the anchor's position, so the new node lands right before it.
        // Example: allNodes [A(src1, 0), B(src2), C(src1, 4000)] with trimStart 5000 has no
        // anchor, so the index is C's index plus 1, which is 3.
        val globalInsertIndex = insertAnchorNode
            ?.let { insertAnchor -> allNodes.indexOfFirst { it == insertAnchor } }
            ?.takeIf { it >= 0 }
            ?: if (sortedSameSourceNodes.isNotEmpty()) {
                val lastSameSourceNode = sortedSameSourceNodes.last()
                val lastIndex = allNodes.indexOf(lastSameSourceNode)
                if (lastIndex >= 0) lastIndex + 1 else allNodes.size
            } else {
                allNodes.size
            }
        return ManualNodeInsertPosition(
            insertIndexInSameSource = insertIndexInSameSource,
            globalInsertIndex = globalInsertIndex,
        )
    }

    /**
     * 刷新同一片源下各切片的前机位、后机位与主体机位。
     * */
    private fun refreshManulRecordSections(selectedClipIndex: Int) {
        // Rebuilds the sections of each node in the selected clip's work in trim-start order. The
        // first node gets a before gap, every node gets body sections, and an after gap is added
        // where a gap to the next node exists.
        val dep = dependency as? KMPOneClickFilmEditModule ?: return
        val sameWorkList = dep.getNodeListOfTheSameWork(selectedClipIndex)
        val sameWorkClipList = sameWorkList.map { it.mainClipEditModule }
        val clipList = sameWorkClipList.sortedBy { it.getTrimStart() }
        if (clipList.isEmpty()) {
            LogUtil.i(TAG, "[OCFManualSelect] refreshManulRecordSections sameWork clips.isEmpty skip")
            return
        }
        // The work's whole duration in ms is the end of the last node's after gap.
        val clipWholeDurationInMs = clipList[0].work.getDurationInMs().toDouble()
        // The old before, body and after sections are snapshotted before the loop overwrites them,
        // so fallbacks like formerClipRecordSectionState read the previous node's original after
        // section, not the newly cut one.
        val recordSectionStates = clipList.map {
            Triple(it.manualSelectBeforeSection, it.getRecordSections(), it.manualSelectAfterSection)
        }
        // 片段数量大于1时，取第二个片段的前机位作为备选机位
        val recordSectionWithTwoIndex = if (recordSectionStates.size > 1) recordSectionStates[1].first else null
        var recordSectionBeforeItem: Pair<RecordSectionEditBean, IRecord>?
        var recordSectionAfterItem: Pair<RecordSectionEditBean, IRecord>?
        clipList.forEachIndexed { index, clipModule ->
            clipModule.isEnableManualSection = true
            val ts = clipModule.getTrimStart()
            val te = clipModule.getTrimEnd()
            // Each gap ends where the next node starts, or at the work duration for the last node.
            val clipTrimEnd = if (index == clipList.size - 1) {
                clipWholeDurationInMs
            } else {
                clipList[index + 1].getTrimStart()
            }
            val state = recordSectionStates[index]
            recordSectionBeforeItem = state.first
            val clipRecordSections = state.second
            recordSectionAfterItem = state.third
            val formerClipRecordSectionState = if (index > 0) recordSectionStates[index - 1].third else null
            // Only the first node keeps a before gap. Its section is taken from its own before
            // section, else the second node's before section, else its first body section, else a
            // default single transform.
            if (index == 0) {
                // 第一个做特殊处理，没有前机位时复用当前片源第二个切片的前机位
                val beforeSection = recordSectionBeforeItem ?: recordSectionWithTwoIndex ?: clipRecordSections.firstOrNull() ?: getDefaultSingleTransformData(clipModule)
                clipModule.manualSelectBeforeSection = trimSection(0.0, ts, beforeSection)
            } else {
                clipModule.manualSelectBeforeSection = null
            }
            // The first node falls back to the second node's before section. Later nodes fall back
            // to the previous node's original after section, and both then fall back to their own
            // first body section.
            val afterSection = if (index == 0) {
                recordSectionAfterItem ?: recordSectionWithTwoIndex ?: clipRecordSections.firstOrNull()
            } else {
                recordSectionAfterItem ?: formerClipRecordSectionState ?: clipRecordSections.firstOrNull()
            }
            // An after gap exists only if the next start is strictly past this node's trim end.
            // Example: te 6000 with a next start of 6000 sets it to null.
            if (clipTrimEnd > te) {
                clipModule.manualSelectAfterSection = trimSection(te, clipTrimEnd, afterSection)
            } else {
                LogUtil.e(TAG, "[OCFManualSelect] create manualSelectAfterSection but nextStart > te ")
                clipModule.manualSelectAfterSection = null
            }
            // Body sources in order are the node's own sections, then for the first node the
            // second node's before section, then the previous node's original after section, and
            // finally a default single-transform pair.
            var copiedRecordSections = if (clipRecordSections.isNotEmpty()) {
                // 切片自带机位时深拷贝，避免与复制源共享 primaryId 与 Record
                clipRecordSections.copyRecordSections()
            } else if (index == 0 && recordSectionWithTwoIndex != null) {
                listOf(recordSectionWithTwoIndex).copyRecordSections()
            } else if (formerClipRecordSectionState != null) {
                listOf(formerClipRecordSectionState).copyRecordSections()
            } else {
                LogUtil.e(TAG, "[OCFManualSelect] create manualSelectAfterSection but without usable section")
                listOf(getDefaultSingleTransformData(clipModule))
            }
            // For hybrid camera movement clips, the body is reduced to one camera-movement section
            // cut to the clip's trim range.
            copiedRecordSections = normalizeHybridCameraMovementBodySections(
                clipModule,
                copiedRecordSections,
            )
            // The body is replaced by clearing it and then adding each pair through
            // addRecordSection.
            if (copiedRecordSections.isNotEmpty()) {
                clipModule.setRecordSections(emptyList())
                copiedRecordSections.forEach {
                    clipModule.addRecordSection(it.first, it.second)
                }
            }
            // Applied per clip only when it has hybrid camera movement.
            if (clipModule.hasHybridCameraMovement()) {
                clipModule.applyHybridCameraMovementResult()
            }
        }
    }

    private fun hasApeiV2(source: List<Pair<RecordSectionEditBean, IRecord>?>?): Boolean {
        if (source == null) {
            return false
        }
        return source.any { it != null && it.first.recordTemplateType == RecordTemplateType.APEI_V2 }
    }

    /**
     * 复制机位数据并裁剪到指定区间
     * - @param rangeStart 裁剪区间起点
     * - @param rangeEnd 裁剪区间终点
     * - @param nextSection 需要进行截取的机位数据
     * - 区间为空或 [nextSection] 为空时返回 null
     * */
    private fun trimSection(
        rangeStart: Double,
        rangeEnd: Double,
        nextSection: Pair<RecordSectionEditBean, IRecord>?,
    ): Pair<RecordSectionEditBean, IRecord>? {
        // An empty or inverted range yields null, so callers get no gap section when two nodes
        // touch or a clip starts at 0.
        if (rangeEnd <= rangeStart) {
            return null
        }
        if (nextSection == null) {
            return null
        }
        val (nextBean, nextRecord) = nextSection
        // The clone gets a fresh primaryId and event id before trim, and the bean copy points at
        // that new primaryId.
        val recordSectionPrimaryId = generateUUID()
        val recordSectionRecord = nextRecord.clone().apply {
            primaryId = recordSectionPrimaryId
            id = EventIdUtil.getEventId()
            trim(rangeStart, rangeEnd)
        }
        return nextBean.copy(recordId = recordSectionPrimaryId) to recordSectionRecord
    }

    /**
     * 深拷贝 recordSections，每段生成新的 primaryId 与事件 id。
     * */
    private fun List<Pair<RecordSectionEditBean, IRecord>>?.copyRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        // A null receiver gives an empty list. Otherwise each pair is cloned with a new primaryId
        // and event id, in the same way as in addManualSectionNode.
        if (this == null) {
            return emptyList()
        }
        return map {
            val oldRecordSectionBean = it.first
            val oldRecordSectionRecord = it.second
            val recordSectionPrimaryId = generateUUID()
            val recordSectionRecord = oldRecordSectionRecord.clone()
            recordSectionRecord.primaryId = recordSectionPrimaryId
            recordSectionRecord.id = EventIdUtil.getEventId()
            oldRecordSectionBean.copy(recordId = recordSectionPrimaryId) to recordSectionRecord
        }
    }

    /**
     * Returns the start of the node that will follow the inserted one. If the new node goes last,
     * it returns the work duration, and it returns 0.0 when there are no nodes, which leaves no
     * after gap for any non-negative trim end.
     */
    private fun nextStartForInsertedClip(
        sameWorkNodes: List<KMPOneClickFilmNodeEditModule>,
        insertIndexInSameWork: Int,
    ): Double {
        return sameWorkNodes.getOrNull(insertIndexInSameWork)?.mainClipEditModule?.getTrimStart()
            ?: sameWorkNodes.firstOrNull()?.mainClipEditModule?.work?.getDurationInMs()?.toDouble()
            ?: 0.0
    }

    /**
     * Builds a one-line description of a pair for log messages.
     */
    private fun recordPairDiag(pair: Pair<RecordSectionEditBean, IRecord>?): String {
        if (pair == null) {
            return "nil"
        }
        val (bean, record) = pair
        return "template=${bean.recordTemplateType} section=${bean.recordSectionType} " +
            "recordId=${record.primaryId} trim=(${record.trimStartTime},${record.trimEndTime})"
    }

    /**
     * Joins recordPairDiag output for each pair in a bracketed list for logs.
     */
    private fun recordListDiag(records: List<Pair<RecordSectionEditBean, IRecord>>?): String {
        if (records == null) {
            return "nil"
        }
        return records.joinToString(prefix = "[", postfix = "]") { recordPairDiag(it) }
    }

    /**
     * 混合运镜时，取第一个 CAMERA_MOVEMENT 段按切片 trim 区间裁剪后作为唯一主体段；
     * 非混合运镜、没有 CAMERA_MOVEMENT 段或裁剪结果为空时原样返回。
     */
    private fun normalizeHybridCameraMovementBodySections(
        clip: KMPOneClickFilmClipEditModule,
        sections: List<Pair<RecordSectionEditBean, IRecord>>,
    ): List<Pair<RecordSectionEditBean, IRecord>> {
        if (!clip.hasHybridCameraMovement()) {
            return sections
        }
        val cameraMovement = sections.find {
            it.first.recordSectionType == RecordSectionType.CAMERA_MOVEMENT
        } ?: return sections
        // Cutting to the clip's own trim range also gives the section fresh ids through
        // trimSection.
        val trimmed = trimSection(
            clip.getTrimStart(),
            clip.getTrimEnd(),
            cameraMovement,
        ) ?: return sections
        LogUtil.i(
            TAG,
            "[OCFManualSelect][HybridCM] normalize hybrid body sections clipTrim=(${clip.getTrimStart()},${clip.getTrimEnd()}) " +
                "source=${recordListDiag(sections)} result=${recordListDiag(listOf(trimmed))}",
        )
        return listOf(trimmed)
    }

    /**
     * Builds a SINGLE_TRANSFORM, NORMAL_ANGLE pair whose bean recordId and record share one newly
     * generated id. It is used when no other section is available.
     */
    private fun getDefaultSingleTransformData(
        clipModule: KMPOneClickFilmClipEditModule,
    ): Pair<RecordSectionEditBean, IRecord> {
        val recordSectionPrimaryId = generateUUID()
        val defaultSingleTransformRecord = clipModule.createSingleTransformRecordCallback(
            clipModule.singleTransformDefault, recordSectionPrimaryId)
        val defaultSectionBean = RecordSectionEditBean(
            recordId = recordSectionPrimaryId,
            recordTemplateType = RecordTemplateType.SINGLE_TRANSFORM,
            recordSectionType = RecordSectionType.NORMAL_ANGLE,
        )
        return defaultSectionBean to defaultSingleTransformRecord
    }

    /**
     * Compares the current node-id order with the order saved by cacheManualPrimaryDataList. With
     * an empty cache, any non-empty node list counts as changed because the sizes differ.
     */
    override fun hasManualSectionChange(): Boolean {
        val dep = dependency ?: return false
        val nodeList = dep.nodeEditMetaDataListValue
        val currentData = nodeList.map { PrimaryMenuDataSource((it as KMPOneClickFilmNodeEditModule).getNodeId()) }
        // 对比缓存的数据和当前数据是否进行了变化
        val reason = findManualDiff(cachedPrimaryDataList, currentData)
        val changed = reason != null
        if (changed) {
            LogUtil.i(TAG, "hasManualNodeChange true: $reason")
        }
        return changed
    }

    /**
     * Returns a reason for the first difference found, either a size mismatch or an id mismatch at
     * some position, and returns null when both lists match position by position.
     */
    private fun findManualDiff(cachedList: List<PrimaryMenuDataSource>, currentList: List<PrimaryMenuDataSource>): String? {
        if (cachedList.size != currentList.size) {
            return "size cached=${cachedList.size} current=${currentList.size}"
        }
        cachedList.forEachIndexed { index, previous ->
            val current = currentList[index]
            if (previous.nodeId != current.nodeId) {
                return "id not match"
            }
        }
        return null
    }

    /**
     * Clears only the primary cache. The secondary size is just logged.
     */
    override fun clearManualPrimaryDataCache() {
        LogUtil.i(
            TAG,
            "[OCFManualSelect] clearManualPrimaryDataCache primarySize=${cachedPrimaryDataList.size} " +
                "secondarySize=${cachedSecondaryNodeList.size}",
        )
        cachedPrimaryDataList.clear()
    }

    /**
     * Calls clearManualSection on every cached module before dropping it from the cache.
     */
    override fun clearManualSecondaryNodeCache() {
        LogUtil.i(TAG, "[OCFManualSelect] clearManualSecondaryNodeCache size=${cachedSecondaryNodeList.size}")
        cachedSecondaryNodeList.forEach { module ->
            (module as KMPOneClickFilmNodeEditModule).mainClipEditModule.clearManualSection()
        }
        cachedSecondaryNodeList.clear()
    }

    /**
     * The cache is cleared first, so it holds exactly the order of the given list.
     */
    override fun cacheManualPrimaryDataList(nodeList: List<INodeEditMetaData>) {
        LogUtil.i(TAG, "[OCFManualSelect] cacheManualPrimaryDataList size=${nodeList.size}")
        clearManualPrimaryDataCache()
        // 以 nodeId 记录节点顺序，用于后续比对
        val buildCachedPrimaryDataList = nodeList.map { PrimaryMenuDataSource((it as KMPOneClickFilmNodeEditModule).getNodeId()) }
        cachedPrimaryDataList.addAll(buildCachedPrimaryDataList)
    }

    /**
     * Copies are built from the given list before the old cache is cleared, and the APEI V2 result
     * cache is copied explicitly onto each copy.
     */
    override fun cacheManualSecondaryNodeList(nodeList: List<INodeEditMetaData>) {
        LogUtil.i(TAG, "[OCFManualSelect] cacheManualSecondaryNodeList size=${nodeList.size}")
        val buildCachedNodeList = nodeList.map {
            val nodeEditModule = it as KMPOneClickFilmNodeEditModule
            val mainClipEditModule = nodeEditModule.mainClipEditModule
            nodeEditModule.copyModule(false).apply {
                this.mainClipEditModule.setAPEIV2ResultCache(mainClipEditModule.getAPEIV2ResultCache())
            }
        }
        // Only the previously cached copies have clearManualSection called on them. The new copies
        // are added afterwards.
        clearManualSecondaryNodeCache()
        cachedSecondaryNodeList.addAll(buildCachedNodeList.toList())
    }

    /** 返回 [Boolean] 标识是否恢复了缓存的节点列表 */
    override fun restoreManualSecondaryCachedNodeList(): Boolean {
        // Puts a new list of the cached module objects into the dependency without emptying the
        // cache, so later edits to those nodes also show in the cache.
        if (cachedSecondaryNodeList.isNotEmpty()) {
            LogUtil.i(TAG, "[OCFManualSelect] restoreManualSecondaryCachedNodeList size=${cachedSecondaryNodeList.size}")
            dependency?.nodeEditMetaDataListValue = cachedSecondaryNodeList.toList()
            return true
        } else {
            LogUtil.i(TAG, "[OCFManualSelect] restoreManualSecondaryCachedNodeList empty noop")
            return false
        }
    }

    /**
     * Always reports that manual sections are supported.
     */
    override fun supportManualSection(): Boolean {
        return true
    }

}
