/*
 * Edits a clip's list of speed sections and derives speed options and a default speed factor from
 * the attached work. Each change to the list runs inside dependency.collectChangeNotify under its
 * own trigger source. It copies speedSectionListValue, changes the copy and writes it back through
 * setSpeedSections. Writing back drops non-camera sections lying wholly inside type 14 records. It
 * can also slice pure speed sections around freeze sections and those records, then move junction
 * group members that cannot be concatenated to a fresh junction id. Most entry points return early
 * or a fallback value when no dependency is attached.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.speed

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.max
import kotlin.math.min

class KMPSpeedSectionEditorV2 :
    BaseDefaultConfigClipEditor<IKMPSpeedSectionEditDependencyV2>(),
    IKMPSpeedSectionEditorV2 {

    private val tag = "SpeedSectionEditor"

    override fun addSpeedSection(section: SpeedSection) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_ADD_SPEED_SECTION) {
            // The list is copied but its elements are shared, so any in-place junctionId changes
            // made while slicing reach objects that speedSectionListValue still holds.
            val origin = dependency.speedSectionListValue.toMutableList()
            // 校正起始时间和结束时间
            section.correction()
            LogUtil.i(tag, "[addSpeedSection] after correction ,section = $section")

            // 判断是否与原区间相交
            val intersect = findIntersectSection(origin, section)
            // A rejected section returns from the lambda only, so nothing is written back.
            if (intersect != null) {
                LogUtil.e(tag, "[addSpeedSection] checkValid false,isIntersect with others , newSection = $section, intersection = $intersect")
                return@collectChangeNotify
            }
            LogUtil.i(tag, "[addSpeedSection] after convertSpeedToNative ,store = $section")
            // When the time gap is not valid, the unchanged copy is still written back through
            // setSpeedSections, so the record filter runs again.
            if (section.isTimeGapValid) {
                // 需要经过呼吸光做slice
                LogUtil.i(tag, "[addSpeedSection] clone = $section")
                // The clone is stored rather than the caller's object, so later in-place junction
                // changes do not reach the caller's section.
                origin.add(SpeedSection.clone(section))
                sliceSpeedByFreezeForOriginalList(origin).let {
                    origin.clear()
                    origin.addAll(it)
                }
            }
            setSpeedSections(origin)

        }
    }

    /**
     * Returns false when no dependency is attached or no stored section matches by idEquals.
     */
    override fun removeSpeedSection(section: SpeedSection): Boolean = dependency?.let { dep ->
        dep.collectChangeNotify(TRIGGER_SOURCE_REMOVE_SPEED_SECTION) {
            val origin = dep.speedSectionListValue.toMutableList()
            LogUtil.i(tag, "[deleteSpeedSection] section = $section")
            // Only the first section with an equal id is removed, and a second entry with the same
            // id stays in the list.
            val delSpeed = origin.firstOrNull { it.idEquals(section) } ?: return@collectChangeNotify false
            LogUtil.i(tag, "[deleteSpeedSection] find del= $delSpeed")
            origin.remove(delSpeed)
            setSpeedSections(origin)
            true
        }
    } ?: false

    /**
     * Returns whether removeAll dropped anything, but apply writes the list back even when nothing
     * matched.
     */
    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean = dependency?.let { dep ->
        dep.collectChangeNotify(TRIGGER_SOURCE_REMOVE_SPEED_SECTIONS) {
            val origin = dep.speedSectionListValue.toMutableList()
            origin.removeAll { speed ->
                sections.any { it.idEquals(speed) }
            }.apply {
                setSpeedSections(origin)
            }
        }
    } ?: false

    override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_SPEED_SECTION) {
            // 过滤掉完全落在类型为14的记录区间内的非运镜变速段
            val freezeFrames = dependency.recordCallbackListValue.filter { it.getSavedState().type == 14 }
            // Example: a record spanning 2.0–5.0 drops a plain section at 3.0–4.0 but keeps one at
            // 1.0–4.0 and any camera-movement section.
            val filterSpeedSections = sections.filter { speedSection ->
                freezeFrames.none { freezeFrame ->
                    (speedSection.getStartTime() >= freezeFrame.getStartTime() && speedSection.getEndTime() <= freezeFrame.getEndTime()) && !speedSection.isCameraMovement
                }
            }
            dependency.speedSectionListValue = (if (sliceSpeedByFreeze) sliceSpeedByFreezeForOriginalList(filterSpeedSections) else filterSpeedSections).toList()
        }
    }

    /**
     * Clips the span from speed1's start to speed2's end, and each section, to 0..duration, then
     * compares lengths with exact equality. With duration 10, sections 2–4 and 4–6 give 4 == 2 +
     * 2, so the result is true. Sections 2–4 and 5–6 give 4 against 3 and return false.
     * Overlapping sections 2–5 and 4–6 give 4 against 5 and also return false.
     */
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        val totalDurationSection = Section(speed1.getStartTime(), speed2.getEndTime())
        // With no dependency the range is 0..0, every intersection is null and 0 == 0 returns
        // true.
        val allValidSection = arrayListOf(doubleArrayOf(0.0, dependency?.durationValue ?: 0.0))
        val intersect1 = allValidSection.mapNotNull {
            getIntersect(
                it[0], it[1], totalDurationSection.start, totalDurationSection.end
            )
        }.sumOf { it.second - it.first }
        val intersect2 = allValidSection.mapNotNull { getIntersect(it[0], it[1], speed1.getStartTime(), speed1.getEndTime()) }.sumOf { it.second - it.first }
        val intersect3 = allValidSection.mapNotNull { getIntersect(it[0], it[1], speed2.getStartTime(), speed2.getEndTime()) }.sumOf { it.second - it.first }
        // 原视频有效区域总长等于原先两个视频的有效区域总长则说明可以Concat
        return intersect2 + intersect3 == intersect1
    }

    override fun supportSpeedSection(): WorkSupportTypeEnum = dependency?.let {
        if (it.work.isVideo()) {
            // 只有视频素材支持变速编辑
            it.supportBasicEdit
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    } ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE

    /**
     * Frame rate checks come before the time-lapse checks, so a 120 fps time-lapse work gets the
     * 100/120 fps list.
     */
    override fun getSupportSpeedSectionList(): List<Number> = dependency?.let {
        val work = it.work
        when {
            work.isFps(100.0) || work.isFps(120.0) -> SPEED_ARRAY_100FPS_120FPS
            work.isFps(200.0) -> SPEED_ARRAY_200FPS
            work.isTimeLapse() -> SPEED_TIME_LAPSE
            work.isStaticTimeLapse() -> SPEED_STATIC_TIME_LAPSE
            else -> SPEED_ARRAY_30FPS
        }
    } ?: SPEED_ARRAY_30FPS

    /**
     * Freeze and camera-movement sections pass through unchanged. Pure sections are cut around the
     * freeze ranges plus type 14 record ranges. The result is sorted by start and its junction
     * groups are then split in place.
     */
    private fun sliceSpeedByFreezeForOriginalList(original: List<SpeedSection>): List<SpeedSection> {
        val pureSpeedSectionList =
            original.filter { isPureSpeedSection(it) }// 纯速度变换
        val freezeSpeedSections =
            original.filter { it.isFreeze }
        val cameraMoveSpeedSections =
            original.filter { it.isCameraMovement }
        val recordSections =
            dependency?.recordCallbackListValue?.filter { it.getSavedState().type == 14 }
        val allOtherSection = freezeSpeedSections.map { Section(it.getStartTime(), it.getEndTime()) }.toMutableList()
                .apply { recordSections?.let { addAll(it.map { Section(it.getStartTime(), it.getEndTime()) }) } }

        val sliced = trySliceSpeedByFreeze(pureSpeedSectionList, allOtherSection, original).toMutableList().apply {
            addAll(freezeSpeedSections)
            addAll(cameraMoveSpeedSections)
            // sortBy is stable, so sections with equal start times keep the order pure, freeze,
            // camera.
            if (size > 1) sortBy { it.getStartTime() }
        }
        cutOffJunctionSpeedIfNeed(sliced)
        return sliced
    }

    private fun isPureSpeedSection(section: SpeedSection): Boolean = !section.isFreeze && !section.isCameraMovement

    /**
     * @param pureSpeedList 不含呼吸光，不越界的片段
     * @param freezeList   原始呼吸光
     * @param allSpeedList 全部变速段，切出的新片段 id 排在其最大 id 之后
     */
    private fun trySliceSpeedByFreeze(pureSpeedList: List<SpeedSection>, freezeList: List<Section>, allSpeedList: List<SpeedSection>): List<SpeedSection> {
        // Cut pieces get fresh ids counting up from the largest existing id. For example, with a
        // largest id of 7, a section cut into two pieces yields ids 8 and 9. Each piece keeps the
        // source's junctionId, speed and isEditable. Sections that were not cut are kept as the
        // same objects.
        val speedNew = mutableListOf<SpeedSection>()
        // 根据其他区域的进行切割
        var currentMaxSpeedId = getCurrentMaxSpeedId(allSpeedList)
        pureSpeedList.forEach { speedSection ->
            val (hasSliced, needSlicedSpeed) = sliceSpeedByFreezeList(speedSection, freezeList)
            if (hasSliced) {
                for (section in needSlicedSpeed) {
                    ++currentMaxSpeedId
                    speedNew.add(
                        SpeedSection.createNormalSpeedSection(
                            currentMaxSpeedId,
                            speedSection.junctionId,
                            section.start,
                            section.end,
                            speedSection.speed,
                            speedSection.isEditable
                        )
                    )
                }
            } else {
                speedNew.add(speedSection)
            }
        }
        return speedNew
    }

    /**
     * 对于一个段变速，找其与呼吸光区间的交集，如果有的话，就把该段变速切掉并添加进来，没有的话就不处理
     *
     * @param speedSection  需要处理的可变速片段
     * @param [Pair.first] 是否需要切变速段
     * [Pair.second] 切完呼吸光后的所有变速段
     */
    private fun sliceSpeedByFreezeList(speedSection: SpeedSection, freezeList: List<Section>): Pair<Boolean, List<Section>> {
        // Works as a queue whose remainders are pushed to the front, so the pieces stay in time
        // order. Example: 0–10 with blocks 2–3 and 6–7 splits into 0–2 and 3–10. Piece 0–2 is
        // kept, and 3–10 then splits into 3–6 and 7–10, giving 0–2, 3–6 and 7–10.
        var hasSliced = false
        val res = mutableListOf<Section>()
        // 需要处理的片段
        val needSplitList = arrayListOf<Section>().apply { add(Section(speedSection.getStartTime(), speedSection.getEndTime())) }

        while (needSplitList.isNotEmpty()) {
            // 开始需要处理
            val dealSpeed = needSplitList.removeAt(0) // 首个需要处理
            var blocked = false
            // Only the first block that actually cuts the piece is applied here, and the
            // remainders are checked against all blocks again on later passes.
            for (block in freezeList) {
                val (sliced, slicingSpeedList) = sliceSpeedBySection(dealSpeed, block)
                if (sliced) {// 有切割
                    needSplitList.addAll(0, slicingSpeedList.orEmpty().map { Section(it.start, it.end) })
                    blocked = true
                    hasSliced = true
                    break
                }
            }
            if (!blocked) { // 没有遇到区间，完成加入
                res.add(dealSpeed)
            }
        }

        return hasSliced to res
    }

    /**
     * @return 第一个参数为是否有切割,第二个参数为切割后的片段
     */
    private fun sliceSpeedBySection(speed: Section, section: Section): Pair<Boolean, List<Section>?> {
        // Example: speed 0–10 with block 4–6 gives pieces 0–4 and 6–10. A result with no valid
        // piece counts as not cut.
        val intersection = getIntersect(speed.start, speed.end, section.start, section.end) ?: return false to null

        val sliceSpeeds = mutableListOf<Section>()
        val speedSectionBefore = Section(speed.start, intersection.first)
        if (speedSectionBefore.valid()) {
            sliceSpeeds.add(speedSectionBefore) // 呼吸光之前变速
        }
        val speedSectionAfter = Section(intersection.second, speed.end)
        if (speedSectionAfter.valid()) {
            sliceSpeeds.add(speedSectionAfter) // 呼吸光之后变速
        }
        return if (sliceSpeeds.isNotEmpty()) true to sliceSpeeds
        else false to null
    }

    /**
     * maxOf throws on an empty list, which the catch turns into 0, so the first new id is 1.
     */
    private fun getCurrentMaxSpeedId(speedList: List<SpeedSection>): Int =
        try {
            speedList.maxOf { it.id }
        } catch (e: Exception) {
            0
        }

    private fun getCurrentMaxJunctionId(speedList: List<SpeedSection>): Int =
        try {
            speedList.maxOf { it.junctionId }
        } catch (e: Exception) {
            0
        }

    /**
     * Mutates junctionId on the shared objects, which changes them in every list that holds them.
     */
    private fun cutOffSpeedFromJunction(speed: List<SpeedSection>, newJunctionId: Int) {
        for (section in speed) {
            section.junctionId = newJunctionId
        }
    }

    /**
     * Walks each adjacent pair within a junction group, in list order. Example with duration 10
     * and group 0–2, 2–4, 5–6: the first pair is independent, because 4 differs from 5, and it can
     * be concatenated, so nothing changes. The pair 2–4 and 5–6 has no third member, so it is
     * independent, and its gap fails canConcat. Section 5–6 then moves to the largest junction id
     * plus one.
     */
    private fun cutOffJunctionSpeedIfNeed(list: List<SpeedSection>) {
        getJunctionSpeed(list).forEach { (_, speed) ->
            val size = speed.size - 2
            // Groups with a single member have no pair and are skipped.
            if (size >= 0) {
                for (i in 0..size) {
                    val s1 = speed[i]
                    val s2 = speed[i + 1]
                    val s3 = speed.getOrNull(i + 2)
                    // Members of one group start with equal junction ids. So this holds until an
                    // earlier step moved s2 to a new id apart from s1.
                    val isIndependent = s1.junctionId == s2.junctionId &&
                        (s3 == null || s1.junctionId != s3.junctionId || s1.speed != s3.speed ||
                            s1.getEndTime() != s2.getStartTime() || s2.getEndTime() != s3.getStartTime())

                    if (isIndependent) {
                        if (!canConcat(s1, s2)) {
                            // Every member after s1 gets one more than the list's largest
                            // junction id. Later iterations then see the changed ids.
                            cutOffSpeedFromJunction(speed.subList(i + 1, speed.size), getCurrentMaxJunctionId(list) + 1)
                        }
                    } else {
                        LogUtil.d(tag, "not cutOffSpeedFromJunction")
                    }
                }
            }
        }
    }

    /**
     * @return 连续翻转子结构[k:junctionId,v:list-neighborhood speedSection]
     */
    private fun getJunctionSpeed(list: List<SpeedSection>): Map<Int, List<SpeedSection>> =
        list.groupBy { it.junctionId }
            .filter { it.key != -1 } // 过滤孤立值

    /**
     *  获取区域的交集
     */
    private fun getIntersect(
        start1: Double, end1: Double,
        start2: Double, end2: Double,
    ): Pair<Double, Double>? {
        // Only a strictly positive overlap counts, so 0–4 and 4–6 give null while 0–5 and 4–6 give
        // 4 to 5.
        val compareS = max(start1, start2)
        val compareE = min(end1, end2)
        return if (compareE > compareS) {
            compareS to compareE
        } else {
            null
        }
    }

    /**
     * 新区域的时间有段落落在原区间里面
     */
    private fun findIntersectSection(list: List<SpeedSection>, section: SpeedSection) = list.firstOrNull { isIntersect(it, section) }

    /**
     * Testing both endpoints of second plus first's start covers partial overlap and containment
     * in either direction, as judged by timeInRange.
     */
    private fun isIntersect(first: SpeedSection, second: SpeedSection) =
        first.timeInRange(second.getStartTime()) || first.timeInRange(second.getEndTime()) ||
            second.timeInRange(first.getStartTime())

    /**
     * Only in-app slow motion or bullet-time works get a factor below 1. Rates above 200 or equal
     * to it give 0.125, 180 gives 1/6, and 100 or 120 give 0.25. For example, a 240 fps work hits
     * the first branch. Any other rate, any other work and a missing work all give 1.0.
     */
    override fun getSpeedFactorDefault(): Double =
        work?.run {
            if (getSlowMotionType() == AssetConstants.SlowMotionType.IN_APP || isBulletTime()) {
                when {
                    getFps() > 200.0 || isFps(200.0) -> 0.125
                    isFps(180.0) -> 1.0 / 6
                    isFps(120.0) || isFps(100.0) -> 0.25
                    else -> 1.0
                }
            } else {
                1.0
            }
        } ?: 1.0

    override fun resetToDefaultData() {
        val dependency = dependency ?: return
        // Resets only the speed factor and leaves the speed section list as it is.
        dependency.speedFactorValue = getSpeedFactorDefault()
    }

    companion object {
        /**
         * Each mutating entry point passes its own trigger source to collectChangeNotify.
         */
        val TRIGGER_SOURCE_ADD_SPEED_SECTION =
            EditTriggerSource.createInstance("SpeedSectionEditor.addSpeedSection")
        val TRIGGER_SOURCE_REMOVE_SPEED_SECTIONS =
            EditTriggerSource.createInstance("SpeedSectionEditor.removeSpeedSectionBatch")
        val TRIGGER_SOURCE_REMOVE_SPEED_SECTION =
            EditTriggerSource.createInstance("SpeedSectionEditor.removeSpeedSection")
        val TRIGGER_SOURCE_SET_SPEED_SECTION =
            EditTriggerSource.createInstance("SpeedSectionEditor.setSpeedSection")

        private val SPEED_ARRAY_30FPS = listOf<Number>(
            0.25,
            0.5,
            1,
            2,
            4,
            6,
            8,
            16,
            32,
            64
        )
        /**
         * This list holds the same ten values as the other lists plus 128, and it is the only one
         * that differs.
         */
        private val SPEED_ARRAY_200FPS = listOf<Number>(
            0.25,
            0.5,
            1,
            2,
            4,
            6,
            8,
            16,
            32,
            64,
            128
        )
        private val SPEED_ARRAY_100FPS_120FPS = listOf<Number>(
            0.25,
            0.5,
            1,
            2,
            4,
            6,
            8,
            16,
            32,
            64
        )
        private val SPEED_TIME_LAPSE = listOf<Number>(
            0.25,
            0.5,
            1,
            2,
            4,
            6,
            8,
            16,
            32,
            64,
        )

        private val SPEED_STATIC_TIME_LAPSE = listOf<Number>(
            0.25,
            0.5,
            1,
            2,
            4,
            6,
            8,
            16,
            32,
            64
        )
    }
}
