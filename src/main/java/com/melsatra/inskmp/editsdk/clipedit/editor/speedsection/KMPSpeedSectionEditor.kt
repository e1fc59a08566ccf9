/*
 * Keeps the dependency's list of speed sections and changes it by adding, removing, replacing, and
 * by reporting which speeds a work offers. Each change copies the dependency's current list, edits
 * the copy inside collectChangeNotify under a trigger source, and then writes it back through
 * setSpeedSections. That write drops sections that fall inside recorded callbacks of saved-state
 * type 14, and it can slice plain speed sections around freeze ranges. Slicing gives each new
 * piece a fresh id, merges the pieces with the freeze and camera-movement sections in start-time
 * order, and then moves junction members that cannot be concatenated to a new junction id. Every
 * change does nothing when dependency is null.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.speedsection

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.max
import kotlin.math.min

/**
 * 速度段编辑器
 */
@Deprecated("This class is deprecated, use KMPSpeedSectionEditorV2 instead")
class KMPSpeedSectionEditor : BaseDefaultConfigClipEditor<IFeatureEditDependency>(), IKMPSpeedSectionEditor {
    private val tag = "SpeedSectionEditor"

    /**
     * Rejects the new section, with an error log and no write, if it intersects any stored
     * section. Otherwise it adds the section, slices the whole list only when isTimeGapValid
     * holds, and writes the list back; an invalid time gap writes back the unchanged copy.
     */
    override fun addSpeedSection(section: SpeedSection) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_ADD_SPEED_SECTION) {
            // The copy holds the same section objects but is a separate list, so the dependency's
            // list is only replaced when setSpeedSections assigns it.
            val originList = arrayListOf<SpeedSection>().also { it.addAll(dependency.speedSectionListValue) }
            (section.correction())
            LogUtil.i(tag, "[addSpeedSection] after correction ,section = $section")
            val intersection = findIntersectSection(originList, section)
            if (intersection != null) {
                LogUtil.e(
                    tag,
                    "[addSpeedSection] checkValid false,isIntersect with others , newSection = $section, intersection = $intersection"
                )
                // Leaves only the lambda, so nothing is written and the stored list stays as it
                // was.
                return@collectChangeNotify
            }
            LogUtil.i(tag, "[addSpeedSection] after convertSpeedToNative ,store = $section")
            if (section.isTimeGapValid) {
                LogUtil.i(tag, "[addSpeedSection] clone = $section")
                // The list stores the object returned by SpeedSection.clone, not the caller's
                // object.
                originList.add(SpeedSection.clone(section))

                // 按照 Freeze 段去拆分 Speed 段
                val adjustedSpeedSections = sliceSpeedByFreezeForOriginalList(originList)
                originList.clear()
                originList.addAll(adjustedSpeedSections)
            }
            setSpeedSections(originList)
        }
    }

    /**
     * Removes only the first stored section whose id matches by idEquals and returns whether one
     * was found; the result of collectChangeNotify is cast back to Boolean.
     */
    override fun removeSpeedSection(section: SpeedSection): Boolean {
        val dependency = dependency ?: return false
        return dependency.collectChangeNotify(TRIGGER_SOURCE_REMOVE_SPEED_SECTION) {
            val originList = arrayListOf<SpeedSection>().also { it.addAll(dependency.speedSectionListValue) }
            LogUtil.i(tag, "[deleteSpeedSection] section = $section")
            val toRemove = originList.firstOrNull { it.idEquals(section) }
            if (toRemove != null) {
                LogUtil.i(tag, "[deleteSpeedSection] find del= $toRemove")
                originList.remove(toRemove)
                // Written back only when a match exists, so a miss leaves the list untouched.
                setSpeedSections(originList)
                return@collectChangeNotify true
            }
            return@collectChangeNotify false
        } as Boolean
    }

    /**
     * Removes every stored section whose id matches any entry in sections. The list is written
     * back even when nothing matched, and the method returns whether anything was removed; an
     * empty input returns false.
     */
    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean {
        val dependency = dependency ?: return false
        return dependency.collectChangeNotify(TRIGGER_SOURCE_REMOVE_SPEED_SECTIONS) {
            val originList = arrayListOf<SpeedSection>().also { it.addAll(dependency.speedSectionListValue) }
            val isRemoved = originList.removeAll { item ->
                sections.any { it.idEquals(item) }
            }
            setSpeedSections(originList)
            return@collectChangeNotify isRemoved
        } as Boolean
    }

    /**
     * Drops each section lying wholly inside a type-14 recorded callback, unless it is a camera
     * movement. Example: with a callback over 2.0–5.0, a plain section over 3.0–4.0 is dropped and
     * one over 4.0–6.0 is kept.
     */
    override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_SPEED_SECTION) {
            val recordedCallbacks = dependency.recordCallbackListValue
            val recordCallbacksCamera = recordedCallbacks.filter { it.getSavedState().type == 14 }
            val filteredSpeedSection = sections.filter { section ->
                !recordCallbacksCamera.any {
                    section.getStartTime() >= it.getStartTime() && section.getEndTime() <= it.getEndTime() && !section.isCameraMovement
                }
            }
            val correctedSpeedSections = if (sliceSpeedByFreeze) {
                // 按照 Freeze 段去拆分 Speed 段
                sliceSpeedByFreezeForOriginalList(filteredSpeedSection)
            } else {
                filteredSpeedSection
            }
            // Stores a new list built from the result, so later changes to the local lists do not
            // reach the dependency.
            dependency.speedSectionListValue = correctedSpeedSections.toList()
        }
    }

    /**
     * Clips both sections and the span from speed1's start to speed2's end to 0..duration. It
     * returns true when the two clipped lengths add up exactly to the clipped span. Example: with
     * duration 10, sections 2–4 and 4–7 give 2+3 = 5 = 7−2, so true; 2–4 and 5–7 give 4 ≠ 5, so
     * false. Without a dependency the duration is 0, every length is 0, and the result is true.
     */
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        val part = Section(speed1.getStartTime(), speed2.getEndTime())
        val duration = dependency?.durationValue ?: 0.0
        // Holds a single range, so collectRanges returns at most one clipped pair.
        val original = arrayListOf(doubleArrayOf(0.0, duration))

        fun collectRanges(start: Double, end: Double): List<Pair<Double, Double>> {
            val ranges = mutableListOf<Pair<Double, Double>>()
            original.forEach {
                val range = getIntersect(it[0], it[1], start, end)
                if (range != null) {
                    ranges.add(range)
                }
            }
            return ranges
        }

        var originVisibleTime = 0.0
        collectRanges(part.start, part.end).forEach {
            originVisibleTime += (it.second - it.first)
        }
        var speed1VisibleTime = 0.0
        collectRanges(speed1.getStartTime(), speed1.getEndTime()).forEach {
            speed1VisibleTime += (it.second - it.first)
        }
        var speed2VisibleTime = 0.0
        collectRanges(speed2.getStartTime(), speed2.getEndTime()).forEach {
            speed2VisibleTime += (it.second - it.first)
        }

        // The comparison uses exact Double equality.
        return speed1VisibleTime + speed2VisibleTime == originVisibleTime
    }

    /**
     * Returns UNSUPPORTED_FOR_PERFORMANCE without a dependency and UNSUPPORTED_FOR_WORK for
     * non-video works; otherwise it passes on supportBasicEdit's answer.
     */
    override fun supportSpeedSection(): WorkSupportTypeEnum {
        val dependency = dependency
        if (dependency == null) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        }
        val isVideo = dependency.work.isVideo()
        return if (isVideo) dependency.supportBasicEdit() else WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }

    /**
     * The frame-rate checks come before the time-lapse checks, so a 100, 120 or 200 fps work gets
     * its frame-rate list whatever its time-lapse state. Without a dependency the 30 fps list is
     * returned.
     */
    override val supportSpeedSectionList: List<Number> get() {
        val dependency = dependency
        if (dependency == null) {
            return SPEED_ARRAY_30FPS
        }
        val work = dependency.work

        return when {
            work.isFps(100.0) || work.isFps(120.0) -> {
                SPEED_ARRAY_100FPS_120FPS
            }

            work.isFps(200.0) -> {
                SPEED_ARRAY_200FPS
            }

            work.isTimeLapse() -> {
                SPEED_TIME_LAPSE
            }

            work.isStaticTimeLapse() -> {
                SPEED_STATIC_TIME_LAPSE
            }

            else -> {
                SPEED_ARRAY_30FPS
            }
        }
    }

    /**
     * Only the plain speed sections are cut. Freeze and camera-movement sections pass through as
     * the same objects, and type-14 callback ranges cut speeds just as freeze sections do.
     */
    private fun sliceSpeedByFreezeForOriginalList(originalSpeedSection: List<SpeedSection>): MutableList<SpeedSection> {
        // 1. 获取所有 speed / freeze_>需要拆分 freeze / camera_movement_>相机运镜
        val pureSpeedSections = originalSpeedSection.filter { isPureSpeedSection(it) }
        val originalFreezeSections = originalSpeedSection.filter { it.isFreeze }
        val cameraMovements = originalSpeedSection.filter { it.isCameraMovement }
        // Null when there is no dependency, and then only freeze sections cut speeds.
        val timeLapseSpeedSections =
            dependency?.recordCallbackListValue?.filter { it.getSavedState().type == 14 }

        val allFreezeSections = originalFreezeSections.map { Section(it.getStartTime(), it.getEndTime()) }.toMutableList()
        timeLapseSpeedSections?.forEach {
            allFreezeSections.add(Section(it.getStartTime(), it.getEndTime()))
        }
        // 2. 拆分所有 speed，此时速度段会比较碎，重点是保证速度段间没有和 freeze 相交的区间
        val adjustedSpeedSection = trySliceSpeedByFreeze(pureSpeedSections, allFreezeSections, originalSpeedSection)

        val newSpeedList = arrayListOf<SpeedSection>().apply {
            addAll(adjustedSpeedSection)
            addAll(originalFreezeSections)
            addAll(cameraMovements)
        }

        // 按时间顺序排序
        if (newSpeedList.size > 1) {
            // sortBy is stable, so sections with equal start times keep the order speed, freeze,
            // camera movement.
            newSpeedList.sortBy { it.getStartTime() }
        }
        // 3. 遍历各联动组，将无法拼接的后续速度段拆分到新的联动组
        cutOffJunctionSpeedIfNeed(newSpeedList)

        return newSpeedList
    }

    private fun isPureSpeedSection(it: SpeedSection): Boolean {
        return !it.isFreeze && !it.isCameraMovement
    }

    /**
     * A section that is not cut is kept as the same object. A section that is cut is replaced by
     * new sections with increasing ids that keep its junctionId, speed and isEditable. Example:
     * with a highest id of 7, a speed cut into two pieces yields ids 8 and 9.
     */
    private fun trySliceSpeedByFreeze(speedSection: List<SpeedSection>, sections: List<Section>, allSpeedSections: List<SpeedSection>): List<SpeedSection> {
        val adjustedSpeeds = arrayListOf<SpeedSection>()
        // maxOf throws on an empty list, which yields 0 here. Each new slice takes the next id
        // above the maximum of all sections, freeze and camera movement ones included, so slice
        // ids never repeat an id already in use.
        var currentMaxId = getCurrentMaxSpeedId(allSpeedSections) // 只是为了避免 id 冲突

        speedSection.forEach {
            val (isSliced, slices) = sliceSpeedByFreezeList(it, sections)
            if (isSliced) {
                slices.forEach { slice ->
                    currentMaxId++
                    adjustedSpeeds.add(
                        SpeedSection.createNormalSpeedSection(
                            currentMaxId,
                            it.junctionId,
                            slice.start,
                            slice.end,
                            it.speed,
                            it.isEditable
                        )
                    )
                }
            } else {
                adjustedSpeeds.add(it)
            }
        }

        return adjustedSpeeds
    }

    /**
     * Works through a queue of pieces. The first freeze range that cuts a piece replaces it with
     * its head and tail at the front of the queue, where they are checked again. Example: 0–10
     * with freezes 2–3 and 6–7 gives 0–2 and 3–10, then 3–6 and 7–10, so the result is 0–2, 3–6,
     * 7–10.
     */
    private fun sliceSpeedByFreezeList(it: SpeedSection, sections: List<Section>): Pair<Boolean, List<Section>> {
        var hasSlice = false
        val originalSlices = mutableListOf(Section(it.getStartTime(), it.getEndTime()))
        val slicedResults = mutableListOf<Section>()
        while (originalSlices.isNotEmpty()) {
            val toSlice = originalSlices.removeAt(0)
            var intersectFound = false
            for (section in sections) {
                val (isSliced, slices) = sliceSpeedBySection(toSlice, section)
                if (isSliced) {
                    hasSlice = true
                    intersectFound = true
                    originalSlices.addAll(0, slices!!)
                    break
                }
            }
            if (!intersectFound) {
                slicedResults.add(toSlice)
            }
        }
        return hasSlice to slicedResults
    }

    /**
     * Returns the parts of target before and after its overlap with section, keeping only the
     * parts valid() accepts. When section covers target completely, neither part is kept, the
     * result is false, and the target counts as not cut.
     */
    private fun sliceSpeedBySection(target: Section, section: Section): Pair<Boolean, List<Section>?> {
        // 时间相交，拆分重叠区间
        val intersect = getIntersect(
            target.start, target.end,
            section.start, section.end
        ) ?: return false to null
        val sliceSpeeds = arrayListOf<Section>()
        // 前段时间
        val headSpeed = Section(target.start, intersect.first)
        if (headSpeed.valid()) {
            sliceSpeeds.add(headSpeed)
        }
        // 后段时间
        val tailSpeed = Section(intersect.second, target.end)
        if (tailSpeed.valid()) {
            sliceSpeeds.add(tailSpeed)
        }

        return if (sliceSpeeds.isNotEmpty()) true to sliceSpeeds else false to null
    }

    private fun getCurrentMaxSpeedId(speedList: List<SpeedSection>): Int {
        return try {
            speedList.maxOf { it.id }
        } catch (e: Exception) {
            0
        }
    }

    /**
     * maxOf throws on an empty list, so an empty list yields 0.
     */
    private fun getCurrentMaxJunctionId(speedList: List<SpeedSection>): Int {
        return try {
            speedList.maxOf { it.junctionId }
        } catch (e: Exception) {
            0
        }
    }

    private fun cutOffSpeedFromJunction(speed: List<SpeedSection>, newJunctionId: Int) {
        speed.forEach {
            it.junctionId = newJunctionId
        }
    }

    /**
     * Each group is in start-time order after the sort. When two adjacent members cannot be
     * concatenated, every later member gets the highest junction id plus one. The grouped lists
     * were built before these changes, so the next pair then has different ids and is only logged;
     * pairs further on that share the new id are checked again and may be split off once more. The
     * isBridged check skips a pair when the member two places ahead has the same junction and
     * speed and all three members touch end to start.
     */
    private fun cutOffJunctionSpeedIfNeed(list: List<SpeedSection>) {
        val junctionGroup = getJunctionSpeed(list)

        junctionGroup.forEach { (_, speedList) ->
            for (index in 0 until speedList.size - 1) {
                val speedSection1 = speedList[index]
                val speedSection2 = speedList[index + 1]
                val speedSection3 = speedList.getOrNull(index + 2)
                // 首尾两段同联动、同速度且首尾相连时，视为一个整体不拆分
                val isBridged = speedSection3 != null
                        && speedSection1.junctionId == speedSection3.junctionId
                        && speedSection1.speed == speedSection3.speed
                        && speedSection1.getEndTime() == speedSection2.getStartTime()
                        && speedSection2.getEndTime() == speedSection3.getStartTime()
                if (speedSection1.junctionId == speedSection2.junctionId && !isBridged) {
                    if (!canConcat(speedSection1, speedSection2)) {
                        cutOffSpeedFromJunction(
                            speedList.subList(index + 1, speedList.size),
                            getCurrentMaxJunctionId(list) + 1
                        )
                    }
                } else {
                    LogUtil.d(tag, "not cutOffSpeedFromJunction")
                }
            }
        }
    }

    /**
     * Sections with junctionId −1 are never regrouped.
     */
    private fun getJunctionSpeed(list: List<SpeedSection>): Map<Int, List<SpeedSection>> {
        return list.groupBy { it.junctionId }.filterKeys { it != -1 }
    }

    /**
     * Returns the overlap of point1..point2 and point3..point4, or null when the ranges only touch
     * or do not meet. Example: 0–5 and 3–8 give (3, 5), while 0–5 and 5–8 give null.
     */
    private fun getIntersect(point1: Double, point2: Double, point3: Double, point4: Double): Pair<Double, Double>? {
        // 1, 获取两个时间区域中较大的起始位置
        val intersectionStart = max(point1, point3)
        // 2, 获取两个时间区域中较小的结束位置
        val intersectionEnd = min(point2, point4)
        // 3, 判断结束位置是否大于起始位置，大于则说明存在相交区域
        return if (intersectionEnd > intersectionStart) {
            Pair(intersectionStart, intersectionEnd)
        } else null
    }

    private fun findIntersectSection(list: List<SpeedSection>, section: SpeedSection): SpeedSection? {
        return list.firstOrNull {
            it.isIntersect(section)
        }
    }

    /**
     * Checking both endpoints of section against this, plus this start against section, also
     * catches the case where one section lies wholly inside the other.
     */
    private fun SpeedSection.isIntersect(section: SpeedSection): Boolean {
        return this.timeInRange(section.getStartTime()) || this.timeInRange(section.getEndTime()) ||
            section.timeInRange(this.getStartTime())
    }

    companion object {
        /**
         * These label the change passed to collectChangeNotify by each mutating method.
         */
        val TRIGGER_SOURCE_ADD_SPEED_SECTION = EditTriggerSource.createInstance("SpeedSectionEditor.addSpeedSection")
        val TRIGGER_SOURCE_REMOVE_SPEED_SECTIONS =
            EditTriggerSource.createInstance("SpeedSectionEditor.removeSpeedSectionBatch")
        val TRIGGER_SOURCE_REMOVE_SPEED_SECTION = EditTriggerSource.createInstance("SpeedSectionEditor.removeSpeedSection")
        val TRIGGER_SOURCE_SET_SPEED_SECTION = EditTriggerSource.createInstance("SpeedSectionEditor.setSpeedSection")

        /**
         * Only the 200 fps list adds 128; the other lists hold the same values.
         */
        private val SPEED_ARRAY_30FPS = listOf<Number>(0.25, 0.5, 1, 2, 4, 6, 8, 16, 32, 64)
        private val SPEED_ARRAY_200FPS = listOf<Number>(0.25, 0.5, 1, 2, 4, 6, 8, 16, 32, 64, 128)
        private val SPEED_ARRAY_100FPS_120FPS = listOf<Number>(0.25, 0.5, 1, 2, 4, 6, 8, 16, 32, 64)
        private val SPEED_TIME_LAPSE = listOf<Number>(0.25, 0.5, 1, 2, 4, 6, 8, 16, 32, 64)
        private val SPEED_STATIC_TIME_LAPSE = listOf<Number>(0.25, 0.5, 1, 2, 4, 6, 8, 16, 32, 64)
    }
}
