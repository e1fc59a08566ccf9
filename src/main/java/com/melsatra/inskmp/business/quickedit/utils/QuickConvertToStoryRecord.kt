/*
 * Converts a quick-edit film clip's record sections into the pairs of section bean and record used
 * for a story record, plus at most one camera-movement descriptor. toStoryRecord copies and
 * start-sorts the module's sections, drops zero-length edge entries, clamps each MultipleRecord's
 * first sub-record to the clip trim range, and finds the entries inside that range and the nearest
 * special entry on each side of it. It then branches on whether a MultipleRecord and a KEY_FRAME
 * lie in range and whether those side neighbours are key frames. It hands a shared mutable copy of
 * the sorted list to one of the private create builders, which prune it, split or stretch records
 * and re-aim view angles through IKMPRecordSectionEditorV2, rebuilding pairs by matching each
 * record's primary id to a bean's recordId. The result is re-sorted, given priorities, may get a
 * leading NORMAL_ANGLE filler before its first key frame, and has NONE turned into NORMAL_ANGLE
 * when isOriginal is set.
 */
package com.melsatra.inskmp.business.quickedit.utils

import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmClipModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 将快剪片段的录制分段转换为故事录制分段，并返回对应的机位转移
 */
fun KMPQuickEditFilmClipModule.toStoryRecord(
    isOriginal: Boolean,
    cameraMovement: KMPCameraMovement? = null
): Pair<List<Pair<RecordSectionEditBean, IRecord>>, List<KMPCameraMovement>> {
    // 复制所有录制分段
    val recordSectionBeans = getRecordSections().map {
        // Both the RecordSectionEditBean and the IRecord are copied, so any in-place
        // recordSectionType change made further down leaves the module's beans untouched.
        it.first.copy() to it.second.clone()
    }

    // 按开始时间排序
    val trimRangeRecordSectionBeans =
        recordSectionBeans.sortedBy { it.second.getTrimStartTime() }.toMutableList()

    // Clip trim bounds read from the module; every in-range test, clamp and left or right gap
    // check below compares record trim times against these two values.
    val clipTrimStart = getTrimStart()
    val clipTrimEnd = getTrimEnd()
    // Full length of the work, used as the far end whenever a NORMAL_ANGLE entry or a bottom-layer
    // piece is stretched to the end, and as one of the two edges at which zero-length entries are
    // dropped.
    val originDuration = work.getDurationInMs().toDouble()

    //1.移除底下被裁剪的条目
    // 会将开始和结束值相等、位于起点或终点且不为KEY_FRAME 的数据删除掉
    trimRangeRecordSectionBeans.removeAll { trimSectionBean ->
        val isEntityCanRemove = (trimSectionBean.second.getTrimStartTime() ==
                trimSectionBean.second.getTrimEndTime()) &&
                (trimSectionBean.second.getTrimStartTime() == .0 || trimSectionBean.second.getTrimStartTime() == originDuration)
        // An entry goes only when its trim start equals its trim end, it sits at 0 or at
        // originDuration, and it is not a KEY_FRAME. For example, a NORMAL_ANGLE at 0..0 is
        // removed, a KEY_FRAME at 0..0 stays, and a zero-length entry at 5000 stays because it is
        // not at either edge.
        isEntityCanRemove && trimSectionBean.first.recordSectionType != RecordSectionType.KEY_FRAME
    }
    // 2.将视觉智能录制的第一个子画面裁剪到片段范围内
    trimRangeRecordSectionBeans.forEach {
        // Only the first sub-record of each MultipleRecord is clamped; the MultipleRecord's own
        // trim and any later sub-records are not touched here, and this clamped sub-record is what
        // the camera-movement layer is cloned from further down.
        if (it.second is MultipleRecord) {
            val multipleRecord = it.second as MultipleRecord
            val firstRecord = multipleRecord.mSubRecordList.getOrNull(0)

            // A MultipleRecord with no sub-records is skipped here; if it is the one later picked
            // for the camera-movement path, the firstOrNull lookup there ends the conversion with
            // two empty lists.
            if (firstRecord != null) {
                // The start is raised first and the end is then checked on the already adjusted
                // record; for a clip of 2000..8000, a sub-record of 0..10000 becomes 2000..10000
                // and then 2000..8000.
                if (firstRecord.getTrimStartTime() < clipTrimStart) {
                    firstRecord.trim(clipTrimStart, firstRecord.getTrimEndTime())
                }
                if (firstRecord.getTrimEndTime() > clipTrimEnd) {
                    firstRecord.trim(firstRecord.getTrimStartTime(), clipTrimEnd)
                }
            }
        }
    }
    // 在裁剪片段之内的数据
    val inTrimRangeRecordSectionBeans = trimRangeRecordSectionBeans.filter {
        (it.second.getTrimStartTime() >= clipTrimStart && it.second.getTrimEndTime() <= clipTrimEnd)
                || (clipTrimStart >= it.second.getTrimStartTime() && clipTrimEnd <= it.second.getTrimEndTime())
    }
    // 图层前选中位置前面有，且区间小于裁剪开始
    val leftFirstRecord = trimRangeRecordSectionBeans.lastOrNull {
        // The left neighbour is the last entry in start order that ends at or before the clip
        // start and is neither NONE nor NORMAL_ANGLE, so SELECT_CLIP, KEY_FRAME and the other
        // special types qualify. With a KEY_FRAME at 0..1000, a VIEW_FINDER at 1000..2000 and a
        // clip starting at 2500, the VIEW_FINDER is picked.
        it.second.getTrimEndTime() <= clipTrimStart &&
                it.first.recordSectionType !in listOf(
            RecordSectionType.NONE,
            RecordSectionType.NORMAL_ANGLE
        )
    }

    // 图层后选中位置最后有，且区间大于裁剪结束
    val rightFirstRecord = trimRangeRecordSectionBeans.firstOrNull {
        // Mirror of the left search: the first entry in start order that starts at or after the
        // clip end and is neither NONE nor NORMAL_ANGLE.
        it.second.getTrimStartTime() >= clipTrimEnd &&
                it.first.recordSectionType !in listOf(
            RecordSectionType.NONE,
            RecordSectionType.NORMAL_ANGLE
        )
    }
    //------因为要参与修改需要先复制一份
    val copyRecordSections = trimRangeRecordSectionBeans.toMutableList()
    // True only when the nearest special neighbour is itself a KEY_FRAME; in the example above, a
    // key frame sitting behind a nearer VIEW_FINDER does not count, and a missing neighbour gives
    // false.
    val leftKeyFrame =
        leftFirstRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME
    val rightKeyFrame =
        rightFirstRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME
    // Declared as var because it is replaced by a start-sorted copy before priorities are set.
    var newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()
    // Stays null unless a camera movement is built or found; the returned movement list is then
    // empty.
    var newCameraMovementBean: KMPCameraMovement? = null
    // When the module had no sections or every one was dropped as a zero-length edge entry, both
    // branches are skipped and the function returns an empty section list and an empty movement
    // list.
    if (trimRangeRecordSectionBeans.isNotEmpty()) {
        //1.是否有机位转移层
        if (hasMultipleRecord(inTrimRangeRecordSectionBeans)) {
            // 获取视觉智能录制层
            val multipleRecordRecordSection = inTrimRangeRecordSectionBeans.firstOrNull {
                // The first MultipleRecord among the in-range entries supplies both the bottom
                // layer (its mainRecord) and the source of the camera-movement record (its first
                // sub-record).
                it.second is MultipleRecord
            } ?: return (emptyList<Pair<RecordSectionEditBean, IRecord>>() to emptyList<KMPCameraMovement>())

            val multipleRecord =
                multipleRecordRecordSection.second as? MultipleRecord
                    ?: return (emptyList<Pair<RecordSectionEditBean, IRecord>>() to emptyList<KMPCameraMovement>())
            // One fresh id ties together the copied movement descriptor, the cloned
            // camera-movement record and the CAMERA_MOVEMENT bean, so the id-keyed rebuilds in the
            // builders can pair that bean with that record. When cameraMovement is null the
            // section is still built but no descriptor is returned.
            val cameraMovementId = generateUUID()
            newCameraMovementBean = cameraMovement?.copy(
                recordId = cameraMovementId
            )

            // 视觉智能录制的第一个子画面作为机位转移层
            var bottomMainRecord: IRecord =
                multipleRecord.mSubRecordList.firstOrNull() as? RecordCallback
                    ?: return (emptyList<Pair<RecordSectionEditBean, IRecord>>() to emptyList<KMPCameraMovement>())

            // The id, belong-to and combination changes below are made on the clone returned here
            // rather than on the sub-record read from the MultipleRecord; a clone that is not a
            // RecordCallback ends the conversion with two empty lists.
            bottomMainRecord = bottomMainRecord.clone() as? RecordCallback
                ?: return (emptyList<Pair<RecordSectionEditBean, IRecord>>() to emptyList<KMPCameraMovement>())
            // The record takes the shared camera-movement id, loses its belong-to link and is
            // marked NO_MULTIPLE, so it is emitted as a section of its own rather than as part of
            // a MultipleRecord.
            bottomMainRecord.setPrimaryId(cameraMovementId)
            bottomMainRecord.setBelongToId(null)
            bottomMainRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
            // Same clamp as step 2, applied to the clone, so the camera-movement layer's range
            // lies within clipTrimStart..clipTrimEnd; the builders rely on this when they test for
            // gaps at the clip edges.
            if (bottomMainRecord.getTrimStartTime() < clipTrimStart) {
                bottomMainRecord.trim(
                    clipTrimStart, bottomMainRecord.getTrimEndTime()
                )
            }
            if (bottomMainRecord.getTrimEndTime() > clipTrimEnd) {
                bottomMainRecord.trim(
                    bottomMainRecord.getTrimStartTime(), clipTrimEnd
                )
            }
            // Bean for the camera-movement layer, keyed by the same id as bottomMainRecord; it
            // goes with that record as cameraMovementPair to every builder in this branch except
            // createStoryRecordAllInKeyFrameRange.
            val bottomMainBean = RecordSectionEditBean(
                recordId = cameraMovementId,
                recordTemplateType = RecordTemplateType.NONE,
                recordSectionType = RecordSectionType.CAMERA_MOVEMENT
            )

            // True when any in-range entry is a KEY_FRAME; the sub-branch is then chosen by
            // whether the nearest special neighbour on each side is a KEY_FRAME.
            val childRecordHasOpen = selectClipHasKeyFrame(inTrimRangeRecordSectionBeans)
            if (childRecordHasOpen) {
                //3.有触发关键帧的情况下
                // 机位转移提取出来
                // 取左边 右边 中间
                // 1-1.选中左边有 2-2.选中右边有 3-3.中间有 4 都没有

                // 左右都有触发关键帧
                if (leftKeyFrame && rightKeyFrame) {
                    // 一定存在左右
                    val checkNewRecordSectionEditBeans = createStoryRecordAllInKeyFrameRange(
                        leftFirstRecord = leftFirstRecord,
                        rightFirstRecord = rightFirstRecord,
                        copyRecordSections = copyRecordSections,
                    )
                    // With key frames on both sides the result is the copied list pruned to the
                    // span between them; the camera-movement pair built above is not added in this
                    // case.
                    newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
                } else if (leftKeyFrame) {
                    // In the callee, cameraMovementPair is the new CAMERA_MOVEMENT layer, while
                    // bottomMainBean and bottomMainRecord are the MultipleRecord's bean and main
                    // record, which the callee clones to fill the gaps beside the movement.
                    val checkNewRecordSectionEditBeans = createByCameraMovementLeftKeyFrame(
                        leftFirstRecord = leftFirstRecord,
                        copyRecordSections = copyRecordSections,
                        clipTrimStart = clipTrimStart,
                        clipTrimEnd = clipTrimEnd,
                        originDuration = originDuration,
                        cameraMovementPair = bottomMainBean to bottomMainRecord,
                        bottomMainBean = multipleRecordRecordSection.first,
                        bottomMainRecord = multipleRecord.mainRecord
                    )
                    newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
                } else if (rightKeyFrame) {
                    // Same argument mapping as the left case; the right builder fills a left gap
                    // from 0 and a right gap only up to clipTrimEnd.
                    val checkNewRecordSectionEditBeans = createByCameraMovementRightKeyFrame(
                        rightFirstRecord = rightFirstRecord,
                        copyRecordSections = copyRecordSections,
                        clipTrimStart = clipTrimStart,
                        clipTrimEnd = clipTrimEnd,
                        originDuration = originDuration,
                        cameraMovementPair = bottomMainBean to bottomMainRecord,
                        bottomMainBean = multipleRecordRecordSection.first,
                        bottomMainRecord = multipleRecord.mainRecord
                    )

                    newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
                } else {
                    // 左右都没有，直接原片
                    val checkNewRecordSectionEditBeans = createByCameraMovementNotInKeyFrameRange(
                        copyRecordSections = copyRecordSections,
                        clipTrimStart = clipTrimStart,
                        clipTrimEnd = clipTrimEnd,
                        originDuration = originDuration,
                        cameraMovementPair = bottomMainBean to bottomMainRecord,
                        bottomMainBean = multipleRecordRecordSection.first,
                        bottomMainRecord = multipleRecord.mainRecord
                    )
                    // No key-frame neighbour on either side: entries are cut to the clip range,
                    // boundary normal-angle entries are stretched, and bottom-layer pieces are
                    // added around the movement according to any key frames still in range.
                    newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
                }
            } else {
                // 机位转移中 视觉智能录制层 其他层普通角度层
                val checkNewRecordSectionEditBeans = createByCameraMovementOtherScene(
                    leftFirstRecord = leftFirstRecord,
                    rightFirstRecord = rightFirstRecord,
                    clipTrimStart = clipTrimStart,
                    clipTrimEnd = clipTrimEnd,
                    targetMainRecord = multipleRecord.mainRecord,
                    originDuration = originDuration,
                    cameraMovementBean = multipleRecordRecordSection.first,
                    cameraMovementPair = bottomMainBean to bottomMainRecord
                )

                // No key frame in range: the neighbours are passed so that key frames on both
                // sides can be kept, and the MultipleRecord's main record fills any gap between
                // the movement and the clip edges.
                newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
            }
        } else {
            // No MultipleRecord in range, so no camera-movement layer is built here; a movement
            // descriptor can only come from an entry carried over from the source list, which is
            // looked up after the branches.
            val checkSelectClipHasKeyFrame = selectClipHasKeyFrame(inTrimRangeRecordSectionBeans)
            // 这里处理普通角度 视觉智能录制 高光录制 关键帧是非常核心的判断 还有置入素材 目前也暂时包含在普通的范围内
            if (!checkSelectClipHasKeyFrame) {
                // Both neighbours only need to be special types; createDefaultInKeyFrameRange
                // keeps them only when both are KEY_FRAME and otherwise falls back to a single
                // clip.
                if (leftFirstRecord != null && rightFirstRecord != null) {
                    // 两边都有图层
                    newRecordSectionEditBeans.addAll(
                        createDefaultInKeyFrameRange(
                            leftFirstRecord = leftFirstRecord,
                            rightFirstRecord = rightFirstRecord,
                            copyRecordSections = copyRecordSections,
                            inTrimRangeRecordSectionBeans = inTrimRangeRecordSectionBeans,
                            originDuration = originDuration,
                        )
                    )
                } else {
                    // 4.两边没有关键帧片段直接使用所选取的作为主片段
                    inTrimRangeRecordSectionBeans.firstOrNull()?.let {
                        // With one or no neighbour, the first in-range entry alone becomes the
                        // result; if nothing lies in range the list stays empty.
                        createSingleClip(
                            recordSectionBean = it,
                            originDuration = originDuration,
                            newRecordSectionEditBeans = newRecordSectionEditBeans
                        )
                    }
                }
            } else {
                // 某个位置设置了关键帧 需要在时间轴上面找到原位置 添加普通角度图层，
                // 1.判断所选位置是否有触发关键帧，此时前后有关键帧，
                // 特殊情况：
                // 普通角度-》机位转移-》普通角度-》直接导出 需要重置 机位转移的中间的层
                // 机位转移-》普通角度-》机位转移-》直接导出 需要重置 左右机位转移的区间缝隙
                if (!checkSelectClipHasKeyFrame) {
                    val targetRecord =
                        inTrimRangeRecordSectionBeans.firstOrNull { it.second.getTrimStartTime() >= clipTrimStart }
                            ?: return (emptyList<Pair<RecordSectionEditBean, IRecord>>() to emptyList<KMPCameraMovement>())
                    val targetRecordSectionType = if (targetRecord.first.recordSectionType in listOf(
                            RecordSectionType.NORMAL_ANGLE,
                            RecordSectionType.SELECT_CLIP
                        )
                    ) {
                        targetRecord.first.copy(
                            recordSectionType = RecordSectionType.NORMAL_ANGLE
                        )
                    } else {
                        targetRecord.first
                    }
                    val targetRecordId = generateUUID()
                    val targetRecord2 = targetRecord.second.clone()
                    targetRecord2.setPrimaryId(targetRecordId)
                    targetRecord2.trim(
                        0.0, originDuration
                    )

                    LogUtil.d(
                        "QuickConvertToStoryRecord",
                        "[toStoryRecord] record trim = [${targetRecord2.getTrimStartTime()}--${targetRecord2.getTrimEndTime()}] " +
                                "recordSectionType = ${targetRecordSectionType.recordSectionType} recordTemplateType = ${targetRecordSectionType.recordTemplateType}  "
                    )
                    newRecordSectionEditBeans.add(
                        targetRecordSectionType.copy(
                            recordId = targetRecordId
                        ) to targetRecord2
                    )
                } else {
                    // An in-range key frame is present: the builder is chosen from the key-frame
                    // status of the two neighbours, the same split as in the MultipleRecord branch
                    // but without a camera-movement pair.
                    if (leftKeyFrame && rightKeyFrame) {
                        // 一定存在左右
                        val checkNewRecordSectionEditBeans =
                            createStoryRecordAllInKeyFrameRange(
                                leftFirstRecord = leftFirstRecord,
                                rightFirstRecord = rightFirstRecord,
                                copyRecordSections = copyRecordSections,
                            )
                        newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
                    } else if (leftKeyFrame) {
                        // The left builder only needs clipTrimEnd, because its left edge is the
                        // left key frame itself.
                        val checkNewRecordSectionEditBeans = createDefaultByLeftKeyFrame(
                            leftFirstRecord = leftFirstRecord,
                            copyRecordSections = copyRecordSections,
                            clipTrimEnd = clipTrimEnd,
                            originDuration = originDuration
                        )
                        newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
                    } else if (rightKeyFrame) {
                        // The right builder only needs clipTrimStart, because its right edge is
                        // the right key frame itself.
                        val checkNewRecordSectionEditBeans = createDefaultByRightKeyFrame(
                            rightFirstRecord = rightFirstRecord,
                            copyRecordSections = copyRecordSections,
                            clipTrimStart = clipTrimStart
                        )
                        newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
                    } else {
                        // Called without a camera-movement pair, so only the cut to the clip range
                        // and the stretching of the first and last normal-angle entries take
                        // effect.
                        val checkNewRecordSectionEditBeans =
                            createByCameraMovementNotInKeyFrameRange(
                                copyRecordSections = copyRecordSections,
                                clipTrimStart = clipTrimStart,
                                clipTrimEnd = clipTrimEnd,
                                originDuration = originDuration,
                            )
                        newRecordSectionEditBeans.addAll(checkNewRecordSectionEditBeans)
                    }
                }
            }

            // Looks for a camera-movement record among the entries kept by the builders above,
            // using isCameraMovement from EditModuleExtensions on RecordCallback records.
            val tempNewCameraMovementBean = newRecordSectionEditBeans.firstOrNull {
                it.second is RecordCallback && with(EditModuleExtensions) {
                    (it.second as RecordCallback).isCameraMovement()
                }
            }
            // 因为可能前后带上了机位转移的资料
            newCameraMovementBean = if (tempNewCameraMovementBean != null && cameraMovement != null) {
                // The returned descriptor takes that carried-over record's primary id so the two
                // stay linked; without both a found record and a cameraMovement argument, no
                // descriptor is returned.
                cameraMovement.copy(recordId = (tempNewCameraMovementBean.second).getPrimaryId())
            } else {
                null
            }
        }
    }

    // 按开始时间排序并设置优先级
    newRecordSectionEditBeans = newRecordSectionEditBeans.sortedBy { it.second.getTrimStartTime() }.toMutableList()
    // Priority depends only on section type: NONE, NORMAL_ANGLE and SELECT_CLIP get NORMAL, and
    // every other type, such as KEY_FRAME, CAMERA_MOVEMENT or VIEW_FINDER, gets SPECIAL.
    newRecordSectionEditBeans.forEach {
        // 视觉智能层 移动到 机位转移 底部
        when (it.first.recordSectionType) {
            RecordSectionType.NORMAL_ANGLE,
            RecordSectionType.NONE,
            RecordSectionType.SELECT_CLIP -> {
                it.second.setPriority(Priority.NORMAL.value)
            }

            else -> {
                it.second.setPriority(Priority.SPECIAL.value)
            }
        }
    }

    // Only the earliest KEY_FRAME in the sorted result is considered.
    val keyFrameRecord = newRecordSectionEditBeans.firstOrNull {
        it.first.recordSectionType == RecordSectionType.KEY_FRAME
    }
    if (keyFrameRecord != null) {
        // A filler is added only when that key frame starts after 0 and came from a neighbour
        // rather than from the in-range entries. For a key frame at 4000..9000, a NORMAL_ANGLE
        // section covering 0..4000 is inserted at index 0, built from the key frame's first point
        // with its dewarp flag and ratios.
        if (keyFrameRecord.second.getTrimStartTime() > .0 &&
            !selectClipHasKeyFrame(trimRangeRecordSection = inTrimRangeRecordSectionBeans)
        ) {
            // When the key frame has no first point, no filler is inserted.
            keyFrameRecord.second.getFirstPoint()?.let {
                // The priority loop has already run, so the filler relies on createSingleRecord
                // setting NORMAL priority, which matches the rule for NORMAL_ANGLE above.
                newRecordSectionEditBeans.add(
                    0,
                    createSingleRecord(
                        lastPoint = it,
                        trimStart = .0,
                        trimEnd = keyFrameRecord.second.getTrimStartTime(),
                        recordSectionType = RecordSectionType.NORMAL_ANGLE,
                        targetRecordId = generateUUID(),
                        isDewarp = keyFrameRecord.second.isDewarp(),
                        constraintRation = keyFrameRecord.second.getRatios()
                    )
                )
            }
        }
    }

    // NONE 片段统一改为普通角度
    if (isOriginal) {
        // Runs after the priority loop; NONE sections already carry NORMAL priority, so only the
        // bean type changes here.
        for (mutableListOfPair in newRecordSectionEditBeans) {
            if (mutableListOfPair.first.recordSectionType == RecordSectionType.NONE) {
                mutableListOfPair.first.recordSectionType = RecordSectionType.NORMAL_ANGLE
            }
        }
    }
    // The movement list holds at most one descriptor, since it is built with listOfNotNull from a
    // single nullable value.
    return newRecordSectionEditBeans to (listOfNotNull(newCameraMovementBean))
}

/**
 * 创建一个单镜头
 */
private fun KMPQuickEditFilmClipModule.createSingleRecord(
    lastPoint: StatePoint,
    trimStart: Double,
    trimEnd: Double,
    recordSectionType: RecordSectionType,
    targetRecordId: String,
    isDewarp: Boolean,
    constraintRation: IntArray?

): Pair<RecordSectionEditBean, IRecord> {
    // Builds a fixed-view transform from the state point; roll is taken from preRoll, while yaw,
    // pitch, fov, distance and modelAlpha are copied as they are.
    val transform = Transform()
    transform.yaw = lastPoint.yaw
    transform.pitch = lastPoint.pitch
    transform.roll = lastPoint.preRoll
    transform.fov = lastPoint.fov
    transform.distance = lastPoint.distance
    transform.modelAlpha = lastPoint.modelAlpha

    // The module must implement IKMPSingleTransformEditorV2 or the cast throws ClassCastException;
    // the record is created at lastPoint.time and then trimmed to trimStart..trimEnd.
    val playoutRecord =
        (this as IKMPSingleTransformEditorV2).createSingleTransformRecordCallback(
            transform,
            targetRecordId,
            isDewarp,
            constraintRation,
            lastPoint.time,
        ).apply {
            trim(trimStart, trimEnd)
        }
    // The bean takes its recordId from the created record's primary id, so it pairs with that
    // record in id-keyed maps.
    val trimRecordSection = RecordSectionEditBean(
        recordId = playoutRecord.getPrimaryId(),
        recordTemplateType = RecordTemplateType.SINGLE_TRANSFORM,
        recordSectionType = recordSectionType
    )
    // Priority is NORMAL whatever recordSectionType is passed; the one caller passes NORMAL_ANGLE.
    playoutRecord.setPriority(Priority.NORMAL.value)
    return trimRecordSection to playoutRecord
}

/**
 * 是否包含视觉智能录制
 */
private fun hasMultipleRecord(trimRangeRecordSection: List<Pair<RecordSectionEditBean, IRecord>>): Boolean {
    // True as soon as any entry's record is a MultipleRecord; an empty list gives false.
    return trimRangeRecordSection.firstOrNull { it.second is MultipleRecord } != null
}

/**
 * 是否包含关键帧
 */
fun selectClipHasKeyFrame(trimRangeRecordSection: List<Pair<RecordSectionEditBean, IRecord>>): Boolean {
    // Unlike the other helpers here it is not private. It checks the bean's section type, not the
    // record, and an empty list gives false.
    return trimRangeRecordSection.firstOrNull {
        it.first.recordSectionType == RecordSectionType.KEY_FRAME
    } != null
}

/**
 * 直接保留两个关键帧
 */
private fun createStoryRecordAllInKeyFrameRange(
    leftFirstRecord: Pair<RecordSectionEditBean, IRecord>?,
    rightFirstRecord: Pair<RecordSectionEditBean, IRecord>?,
    copyRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
): List<Pair<RecordSectionEditBean, IRecord>> {
    // 全关键帧区间，默认左右 关键帧 所选用左或右定序层
    //用左关键帧把左关键帧左边没有用的部分去除掉base 右边
    if (leftFirstRecord != null) {
        // Drops entries that end at or before the left key frame's start, keeping the key frame
        // itself by primary id. With a left key frame at 2000..3000, an entry at 0..2000 goes and
        // one at 1000..2500 stays.
        copyRecordSections.removeAll {
            it.second.getTrimEndTime() <= leftFirstRecord.second.getTrimStartTime() && it.second.getPrimaryId() != leftFirstRecord.second.getPrimaryId()
        }
    }
    if (rightFirstRecord != null) {
        // Mirror for the right side: entries starting at or after the right key frame's end go,
        // except that key frame. With a right key frame at 7000..8000, an entry at 8000..10000
        // goes.
        copyRecordSections.removeAll {
            it.second.getTrimStartTime() >= rightFirstRecord.second
                .getTrimEndTime() && it.second.getPrimaryId() != rightFirstRecord.second
                .getPrimaryId()
        }
    }

    // The caller's list is pruned in place, and the returned list holds the same pair objects in
    // the same order; no types, trims or view angles change.
    val newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()
    newRecordSectionEditBeans.addAll(copyRecordSections)

    return newRecordSectionEditBeans
}

/**
 * 左关键帧
 */
private fun KMPQuickEditFilmClipModule.createByCameraMovementLeftKeyFrame(
    leftFirstRecord: Pair<RecordSectionEditBean, IRecord>?,
    copyRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    clipTrimStart: Double,
    clipTrimEnd: Double,
    originDuration: Double,
    cameraMovementPair: Pair<RecordSectionEditBean, IRecord>? = null,
    bottomMainBean: RecordSectionEditBean? = null,
    bottomMainRecord: IRecord? = null,
): MutableList<Pair<RecordSectionEditBean, IRecord>> {
    // The result stays empty when there is no left neighbour, so the caller adds nothing in that
    // case.
    val newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()
    // 左边是KeyFrame
    // 作为1-左边默认角度右边为NONE
    if (leftFirstRecord != null) {
        // 裁出来后只有关键帧的时候
        copyRecordSections.removeAll {
            // Same left-side pruning as in createStoryRecordAllInKeyFrameRange, keeping the left
            // key frame itself.
            it.second.getTrimEndTime() <= leftFirstRecord.second
                .getTrimStartTime() && it.second.getPrimaryId() != leftFirstRecord.second.getPrimaryId()
        }

        copyRecordSections.removeAll {
            // Entries starting at or after the clip end are dropped, so the right side is bounded
            // by the clip rather than by a right key frame.
            it.second.getTrimStartTime() >= clipTrimEnd
        }

        // The list is still in start order from the top-level sort, so this is the latest-starting
        // entry left.
        val lastRecord = copyRecordSections.lastOrNull()
        // 关键帧后面那一个改了最后
        //若取左关键帧，则将选中位置右边(包括选中位置)的视角向左关键帧归正，可理解为基于这个位置顺延至右边，但以左关键帧为基准
        // 和creator 同样基于 towardKeyFrame 左关键帧，但是选择了右边的视角
        if (lastRecord != null && lastRecord.first.recordSectionType in listOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.SELECT_CLIP
            )
        ) {
            lastRecord.first.recordSectionType = RecordSectionType.NORMAL_ANGLE
            // A trailing NORMAL_ANGLE or SELECT_CLIP entry becomes NORMAL_ANGLE and is stretched
            // to the end of the work; with originDuration 10000, an entry at 6000..8000 becomes
            // 6000..10000.
            lastRecord.second.trim(lastRecord.second.getTrimStartTime(), originDuration)
        }

        // The pair defaults to null; toStoryRecord always passes one, and without it only the
        // pruning and stretching above apply.
        if (cameraMovementPair != null) {
            // 去掉底下的
            copyRecordSections.removeAll {
                // MultipleRecord entries are removed; their main record comes back below only as
                // pieces filling the gaps beside the camera-movement layer.
                it.second is MultipleRecord
            }
            if (bottomMainBean != null && bottomMainRecord != null) {
                val tempRecordPair = cameraMovementPair
                // The left piece runs from the clip start, or from the end of the nearest special
                // entry before the main record, up to where the camera-movement layer begins.
                var tempLeftCameraMovementTrimStart = clipTrimStart
                val tempLeftCameraMovementTrimEnd =
                    tempRecordPair.second.getTrimStartTime() // 当开始时间大于裁剪的开始开始时候，则分割为左边的底层

                // The movement was clamped to start at or after clipTrimStart, so this is true
                // only when there is a real gap at the left of the clip.
                if (tempRecordPair.second.getTrimStartTime() > clipTrimStart) {
                    val newRecordId = generateUUID()
                    // 寻找在选中前最近的层
                    val tempLeftKeyFrameLastRecord = copyRecordSections.lastOrNull {
                        // The search compares against bottomMainRecord's start, not the
                        // movement's, and accepts only types in inSpecialRecordGroup. For a clip
                        // of 2000..9000, a movement at 4000..9000, a main record starting at 3000
                        // and a KEY_FRAME ending at 3000, the left piece is 3000..4000; without
                        // such an entry it is 2000..4000.
                        it.second.getTrimEndTime() <= bottomMainRecord.getTrimStartTime() &&
                                it.second.getPrimaryId() != bottomMainRecord.getPrimaryId() &&
                                it.first.recordSectionType.inSpecialRecordGroup()
                    }
                    if (tempLeftKeyFrameLastRecord != null) {
                        tempLeftCameraMovementTrimStart =
                            tempLeftKeyFrameLastRecord.second.getTrimEndTime()
                    }
                    // Each piece is a clone of the main record given a new id, detached from the
                    // MultipleRecord, marked NO_MULTIPLE and set to NORMAL priority.
                    val leftRecord = bottomMainRecord.clone()
                    leftRecord.setBelongToId(null)
                    leftRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    leftRecord.setPrimaryId(newRecordId)
                    leftRecord.setPriority(Priority.NORMAL.value)
                    leftRecord.trim(
                        tempLeftCameraMovementTrimStart, tempLeftCameraMovementTrimEnd,
                    )

                    // The bean is copied from the MultipleRecord's bean with the new id and
                    // NORMAL_ANGLE, so the id-keyed rebuild below finds it.
                    val leftPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to leftRecord
                    copyRecordSections.add(leftPair)
                }

                // A right gap exists when the movement ends before the clip end; the right piece
                // then runs from the movement's end to originDuration, not to clipTrimEnd. A
                // movement at 4000..7000 with clip end 9000 and duration 12000 gives 7000..12000.
                if (tempRecordPair.second.getTrimEndTime() < clipTrimEnd) {
                    val newRecordId = generateUUID()
                    val rightRecord = bottomMainRecord.clone()
                    rightRecord.setBelongToId(null)
                    rightRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    rightRecord.setPrimaryId(newRecordId)
                    rightRecord.setPriority(Priority.NORMAL.value)
                    rightRecord.trim(
                        tempRecordPair.second.getTrimEndTime(), originDuration
                    )
                    val rightPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to rightRecord
                    copyRecordSections.add(rightPair)
                }

            }
            // The movement pair is added last and the list re-sorted by start, since the pieces
            // were appended out of order.
            copyRecordSections.add(cameraMovementPair)
            if (copyRecordSections.size > 1) {
                copyRecordSections.sortBy { it.second.getTrimStartTime() }
            }
        }

        newRecordSectionEditBeans.addAll(copyRecordSections)

        // View angles are re-aimed from the movement record only when the entry starting exactly
        // at the movement's end is not NORMAL_ANGLE; a right-gap piece added above starts exactly
        // there as NORMAL_ANGLE, so a right gap skips the call.
        val childRecordSection = newRecordSectionEditBeans.map { it.second }.toMutableList()
        // associate keeps the last bean when two entries share a recordId.
        val childRecordSectionMap =
            newRecordSectionEditBeans.associate { it.first.recordId to it.first }.toMutableMap()
        // 需要继承第一个图层的层级
        if (cameraMovementPair != null && !hasNormalAngleAfterCameraMovement(
                newRecordSectionEditBeans,
                cameraMovementPair
            )
        ) {
            (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
                cameraMovementPair.second,
                recordList = childRecordSection,
                recordSectionEditBeanMap = childRecordSectionMap
            )
        }
        // Pairs are rebuilt in the order of childRecordSection after the call, and a record is
        // kept only if the map holds a bean whose recordId equals its primary id.
        newRecordSectionEditBeans.clear()
        childRecordSection.forEach { childRecord ->
            val recordSectionEditBean =
                childRecordSectionMap[childRecord.getPrimaryId()]
            if (recordSectionEditBean != null) {
                newRecordSectionEditBeans.add(recordSectionEditBean to childRecord)
            }
        }
    }
    return newRecordSectionEditBeans
}

/**
 * True only when the first entry in list order whose start exactly equals the movement's end
 * (compared as Double) and whose id differs from the movement's is NORMAL_ANGLE; no such entry
 * gives false.
 */
private fun hasNormalAngleAfterCameraMovement(
    newRecordSectionEditBeans: List<Pair<RecordSectionEditBean, IRecord>>,
    cameraMovement: Pair<RecordSectionEditBean, IRecord>
): Boolean {
    return newRecordSectionEditBeans.firstOrNull {
        it.second.getTrimStartTime() == cameraMovement.second.getTrimEndTime()
                && it.second.getPrimaryId() != cameraMovement.second.getPrimaryId()
    }?.first?.recordSectionType == RecordSectionType.NORMAL_ANGLE
}

/**
 * 右关键帧
 */
private fun KMPQuickEditFilmClipModule.createByCameraMovementRightKeyFrame(
    rightFirstRecord: Pair<RecordSectionEditBean, IRecord>?,
    copyRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    clipTrimStart: Double,
    clipTrimEnd: Double,
    originDuration: Double,
    cameraMovementPair: Pair<RecordSectionEditBean, IRecord>? = null,
    bottomMainBean: RecordSectionEditBean? = null,
    bottomMainRecord: IRecord? = null,
): MutableList<Pair<RecordSectionEditBean, IRecord>> {
    // The result stays empty when there is no right neighbour.
    val newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()
    if (rightFirstRecord != null) {
        // 裁出来后只有关键帧的时候
        copyRecordSections.removeAll {
            // The left side is bounded by the clip: entries ending at or before clipTrimStart are
            // dropped.
            it.second.getTrimEndTime() <= clipTrimStart
        }
        copyRecordSections.removeAll {
            // The right side is bounded by the right key frame: entries starting at or after its
            // start go, except the key frame itself. For a right key frame at 6000..10000, an
            // entry at 2000..6000 stays and one at 7000..8000 goes.
            it.second.getTrimStartTime() >= rightFirstRecord.second.getTrimStartTime() && it.second.getPrimaryId() != rightFirstRecord.second.getPrimaryId()
        }
        // 默认右关键帧
        // 0-6  6-10 右关键帧
        val nextRecord = copyRecordSections.firstOrNull()
        if (nextRecord != null && nextRecord.first.recordSectionType in listOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.SELECT_CLIP
            )
        ) {
            nextRecord.first.recordSectionType = RecordSectionType.NORMAL_ANGLE
            // A leading NORMAL_ANGLE or SELECT_CLIP entry becomes NORMAL_ANGLE and its start is
            // pulled to 0, so with a right key frame at 6000..10000, an entry at 2000..6000
            // becomes 0..6000.
            nextRecord.second.trim(.0, nextRecord.second.getTrimEndTime())
        }
        if (cameraMovementPair != null) {
            // 去掉底下的
            copyRecordSections.removeAll {
                it.second is MultipleRecord
            }
            if (bottomMainBean != null && bottomMainRecord != null) {
                val tempRecordPair = cameraMovementPair
                // 当开始时间大于裁剪的开始开始时候，则分割为左边的底层

                if (tempRecordPair.second.getTrimStartTime() > clipTrimStart) {
                    // The left piece starts at 0 here, not at clipTrimStart or at a preceding
                    // special entry as in the left builder.
                    val tempLeftCameraMovementTrimStart = .0
                    val tempLeftCameraMovementTrimEnd =
                        tempRecordPair.second.getTrimStartTime()

                    val newRecordId = generateUUID()
                    val leftRecord = bottomMainRecord.clone()
                    leftRecord.setBelongToId(null)
                    leftRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    leftRecord.setPrimaryId(newRecordId)
                    leftRecord.setPriority(Priority.NORMAL.value)
                    leftRecord.trim(
                        tempLeftCameraMovementTrimStart, tempLeftCameraMovementTrimEnd,
                    )

                    val leftPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to leftRecord
                    copyRecordSections.add(leftPair)
                }
                // The right piece ends at clipTrimEnd, not at originDuration as in the left
                // builder; a movement at 3000..5000 with clip end 6000 gives 5000..6000.
                if (tempRecordPair.second.getTrimEndTime() < clipTrimEnd) {
                    val newRecordId = generateUUID()
                    val rightRecord = bottomMainRecord.clone()
                    rightRecord.setBelongToId(null)
                    rightRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    rightRecord.setPrimaryId(newRecordId)
                    rightRecord.setPriority(Priority.NORMAL.value)
                    rightRecord.trim(
                        tempRecordPair.second.getTrimEndTime(), clipTrimEnd
                    )
                    val rightPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to rightRecord
                    copyRecordSections.add(rightPair)
                }
            }
            // Added last and re-sorted by start, as in the left builder.
            copyRecordSections.add(cameraMovementPair)
            if (copyRecordSections.size > 1) {
                copyRecordSections.sortBy { it.second.getTrimStartTime() }
            }
        }

        newRecordSectionEditBeans.addAll(copyRecordSections)

        // View angles are re-aimed first from the right key frame's record and then, when a
        // movement is present, from the movement record, each call working on the list left by the
        // previous one.
        val newRecordSections = newRecordSectionEditBeans.map { it.second }.toMutableList()
        val newRecordSectionEditBeanMap =
            newRecordSectionEditBeans.associate { it.first.recordId to it.first }.toMutableMap()

        (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
            rightFirstRecord.second,
            recordList = newRecordSections,
            recordSectionEditBeanMap = newRecordSectionEditBeanMap
        )
        // 需要继承第一个图层的层级
        if (cameraMovementPair != null) {
            (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
                cameraMovementPair.second,
                recordList = newRecordSections,
                recordSectionEditBeanMap = newRecordSectionEditBeanMap
            )
        }


        // Rebuilt by primary id in the order left by the calls; records without a matching bean
        // are dropped.
        newRecordSectionEditBeans.clear()
        newRecordSections.forEach { childRecord ->
            newRecordSectionEditBeanMap[childRecord.getPrimaryId()]?.let {
                newRecordSectionEditBeans.add((it to childRecord))
            }
        }
    }
    return newRecordSectionEditBeans
}

/**
 * 既无左关键帧 又无右关键帧 直接将带机位转移的选取片段入进来
 * 机位转移 根据 其他图层需要分割处理的
 */
private fun KMPQuickEditFilmClipModule.createByCameraMovementNotInKeyFrameRange(
    copyRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    clipTrimStart: Double,
    clipTrimEnd: Double,
    originDuration: Double,
    cameraMovementPair: Pair<RecordSectionEditBean, IRecord>? = null,
    bottomMainBean: RecordSectionEditBean? = null,
    bottomMainRecord: IRecord? = null
): MutableList<Pair<RecordSectionEditBean, IRecord>> {
    val newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()
    // Only entries that overlap the clip remain; an entry merely touching a boundary goes. For a
    // clip of 2000..8000, entries at 0..2000 and 8000..9000 are removed, while 1500..2500 stays.
    copyRecordSections.removeAll {
        it.second.getTrimEndTime() <= clipTrimStart
    }
    copyRecordSections.removeAll {
        it.second.getTrimStartTime() >= clipTrimEnd
    }
    // 不处理左右边的 关键帧

    // 更新开始的普通角度
    val nextRecord = copyRecordSections.firstOrNull()
    // The first remaining entry, if NORMAL_ANGLE or SELECT_CLIP, becomes NORMAL_ANGLE starting at
    // 0 and gets an origin range of 0..originDuration.
    if (nextRecord != null && nextRecord.first.recordSectionType in listOf(
            RecordSectionType.NORMAL_ANGLE,
            RecordSectionType.SELECT_CLIP
        )
    ) {
        nextRecord.first.recordSectionType = RecordSectionType.NORMAL_ANGLE
        nextRecord.second.trim(.0, nextRecord.second.getTrimEndTime())
        nextRecord.second.setOriginStartTime(.0)
        nextRecord.second.setOriginEndTime(
            originDuration)
    }
    // 更新最后的普通角度
    val previousRecord = copyRecordSections.lastOrNull()
    // Same for the last entry, whose end goes to originDuration; when one entry remains both steps
    // hit it, giving 0..originDuration.
    if (previousRecord != null && previousRecord.first.recordSectionType in listOf(
            RecordSectionType.NORMAL_ANGLE,
            RecordSectionType.SELECT_CLIP
        )
    ) {
        previousRecord.first.recordSectionType = RecordSectionType.NORMAL_ANGLE
        previousRecord.second.trim(
            previousRecord.second.getTrimStartTime(),
            originDuration
        )
        previousRecord.second.setOriginStartTime(.0)
        previousRecord.second.setOriginEndTime(
            originDuration)
    }
    // Null when called from the no-MultipleRecord branch, which then gets only the cut and stretch
    // above.
    if (cameraMovementPair != null) {
        // 去掉底下的
        copyRecordSections.removeAll {
            // MultipleRecord entries are removed; the main record comes back only as gap pieces
            // around the movement.
            it.second is MultipleRecord
        }
        // 在添加机位转移前 需要处理底下原有的关键帧的分割情况
        val leftKeyFrameRecord =
            copyRecordSections.firstOrNull { it.first.recordSectionType == RecordSectionType.KEY_FRAME }
        // First and last KEY_FRAME left in start order; with one key frame both point to the same
        // pair.
        val rightKeyFrameRecord =
            copyRecordSections.lastOrNull { it.first.recordSectionType == RecordSectionType.KEY_FRAME }
        if (bottomMainBean != null && bottomMainRecord != null) {
            val tempRecordPair = cameraMovementPair
            // No key frame in range: a left piece 0..movement start when the movement starts after
            // the clip start, and a right piece movement end..originDuration when it ends before
            // the clip end.
            if (leftKeyFrameRecord == null && rightKeyFrameRecord == null) {
                // 所选位置不存在任何关键帧
                val tempLeftCameraMovementTrimStart = .0
                val tempLeftCameraMovementTrimEnd =
                    tempRecordPair.second.getTrimStartTime()

                // 当开始时间大于裁剪的开始开始时候，则分割为左边的底层
                if (tempRecordPair.second.getTrimStartTime() > clipTrimStart) {
                    val newRecordId = generateUUID()
                    val leftRecord = bottomMainRecord.clone()
                    leftRecord.setBelongToId(null)
                    leftRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    leftRecord.setPrimaryId(newRecordId)
                    leftRecord.setPriority(Priority.NORMAL.value)
                    leftRecord.trim(
                        tempLeftCameraMovementTrimStart, tempLeftCameraMovementTrimEnd,
                    )

                    val leftPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to leftRecord
                    copyRecordSections.add(leftPair)
                }

                if (tempRecordPair.second.getTrimEndTime() < clipTrimEnd) {
                    val newRecordId = generateUUID()
                    val rightRecord = bottomMainRecord.clone()
                    rightRecord.setBelongToId(null)
                    rightRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    rightRecord.setPrimaryId(newRecordId)
                    rightRecord.setPriority(Priority.NORMAL.value)
                    rightRecord.trim(
                        tempRecordPair.second.getTrimEndTime(), originDuration
                    )
                    val rightPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to rightRecord
                    copyRecordSections.add(rightPair)
                }
            } else if (leftKeyFrameRecord != null && tempRecordPair.second.getTrimEndTime() <= leftKeyFrameRecord.second.getTrimStartTime()) {
                // Movement lies wholly before the first key frame: the left piece again runs from
                // 0, and the right piece only bridges to the key frame's start.
                val tempLeftCameraMovementTrimStart = .0
                val tempLeftCameraMovementTrimEnd =
                    tempRecordPair.second.getTrimStartTime()

                // 当开始时间大于裁剪的开始开始时候，则分割为左边的底层
                if (tempRecordPair.second.getTrimStartTime() > clipTrimStart) {
                    val newRecordId = generateUUID()
                    val leftRecord = bottomMainRecord.clone()
                    leftRecord.setBelongToId(null)
                    leftRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    leftRecord.setPrimaryId(newRecordId)
                    leftRecord.setPriority(Priority.NORMAL.value)
                    leftRecord.trim(
                        tempLeftCameraMovementTrimStart, tempLeftCameraMovementTrimEnd,
                    )

                    val leftPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to leftRecord
                    copyRecordSections.add(leftPair)
                }
                // Strict comparison, so a movement ending exactly where the key frame starts gets
                // no right piece; one ending at 4000 before a key frame at 5000 gets 4000..5000.
                if (tempRecordPair.second.getTrimEndTime() < leftKeyFrameRecord.second.getTrimStartTime()) {
                    val newRecordId = generateUUID()
                    val rightRecord = bottomMainRecord.clone()
                    rightRecord.setBelongToId(null)
                    rightRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    rightRecord.setPrimaryId(newRecordId)
                    rightRecord.setPriority(Priority.NORMAL.value)
                    rightRecord.trim(
                        tempRecordPair.second.getTrimEndTime(),
                        leftKeyFrameRecord.second.getTrimStartTime(),
                    )
                    val rightPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to rightRecord
                    copyRecordSections.add(rightPair)
                }
            } else if (rightKeyFrameRecord != null && tempRecordPair.second.getTrimStartTime() >= rightKeyFrameRecord.second.getTrimEndTime()) {
                // Movement starts at or after the last key frame's end: a left piece bridges from
                // the key frame's end to the movement's start when there is a gap, so a key frame
                // ending at 3000 and a movement at 4000 give 3000..4000.
                if (tempRecordPair.second.getTrimStartTime() > rightKeyFrameRecord.second.getTrimEndTime()) {
                    val newRecordId = generateUUID()
                    val leftRecord = bottomMainRecord.clone()
                    leftRecord.setBelongToId(null)
                    leftRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    leftRecord.setPrimaryId(newRecordId)
                    leftRecord.setPriority(Priority.NORMAL.value)
                    leftRecord.trim(
                        rightKeyFrameRecord.second.getTrimEndTime(),
                        tempRecordPair.second.getTrimStartTime()
                    )

                    val leftPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to leftRecord
                    copyRecordSections.add(leftPair)
                }

                val tempRightCameraMovementTrimStart = tempRecordPair.second.getTrimEndTime()
                // The right piece runs to originDuration when the movement ends before the clip
                // end.
                if (tempRecordPair.second.getTrimEndTime() < clipTrimEnd) {
                    val newRecordId = generateUUID()
                    val rightRecord = bottomMainRecord.clone()
                    rightRecord.setBelongToId(null)
                    rightRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
                    rightRecord.setPrimaryId(newRecordId)
                    rightRecord.setPriority(Priority.NORMAL.value)
                    rightRecord.trim(
                        tempRightCameraMovementTrimStart, originDuration
                    )
                    val rightPair = bottomMainBean.copy(recordId = newRecordId,
                        recordSectionType = RecordSectionType.NORMAL_ANGLE
                    ) to rightRecord
                    copyRecordSections.add(rightPair)
                }
            }
        }

        // When the movement overlaps a key frame none of the three cases match, so only the
        // movement itself is added beside the existing entries.
        copyRecordSections.add(cameraMovementPair)
        if (copyRecordSections.size > 1) {
            copyRecordSections.sortBy { it.second.getTrimStartTime() }
        }
    }

    // No view-angle call is made in this builder; the returned list holds the same pair objects as
    // the pruned caller list.
    newRecordSectionEditBeans.addAll(copyRecordSections)

    return newRecordSectionEditBeans
}

/**
 * 两种情况
 * 1置入素材 机位转移
 * 2视觉智能录制/视窗/智能跟踪/高光录制/置入素材 机位转移
 * 机位转移 根据 其他图层需要分割处理的
 * 视窗/智能跟踪/高光录制 执行特殊逻辑的  单独的界限确认
 */
private fun KMPQuickEditFilmClipModule.createByCameraMovementOtherScene(
    leftFirstRecord: Pair<RecordSectionEditBean, IRecord>?,
    rightFirstRecord: Pair<RecordSectionEditBean, IRecord>?,
    clipTrimStart: Double,
    clipTrimEnd: Double,
    targetMainRecord: IRecord,
    originDuration: Double,
    cameraMovementBean: RecordSectionEditBean,
    cameraMovementPair: Pair<RecordSectionEditBean, IRecord>
): MutableList<Pair<RecordSectionEditBean, IRecord>> {
    // The result is built from the neighbours and the movement rather than from
    // copyRecordSections, so other in-range entries are not carried over.
    val newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()

    // recordPair is the movement's IRecord, whose range was already clamped to the clip.
    val recordPair = cameraMovementPair.second
    // True when the movement covers the whole clip range; since it was clamped, that means it
    // starts at clipTrimStart and ends at clipTrimEnd, leaving no gap to fill.
    val onlyChangeView =
        recordPair.getTrimStartTime() <= clipTrimStart && recordPair.getTrimEndTime() >= clipTrimEnd

    // Recomputed from the same neighbours, so these match the caller's leftKeyFrame and
    // rightKeyFrame.
    val leftKeyFrame =
        leftFirstRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME
    val rightKeyFrame =
        rightFirstRecord?.first?.recordSectionType == RecordSectionType.KEY_FRAME

    //1.添加边界和转移点
    if (leftKeyFrame && rightKeyFrame) {
        if (leftFirstRecord != null) {
            newRecordSectionEditBeans.add(leftFirstRecord)
        }
        if (rightFirstRecord != null) {
            newRecordSectionEditBeans.add(rightFirstRecord)
        }
        newRecordSectionEditBeans.add(cameraMovementPair)
        newRecordSectionEditBeans.sortBy { it.second.getTrimStartTime() }
    } else {
        newRecordSectionEditBeans.add(cameraMovementPair)
        newRecordSectionEditBeans.sortBy { it.second.getTrimStartTime() }
    }
    // Full-range movement: view angles are re-aimed from the movement record over these entries,
    // then rebuilt by primary id; no gap pieces are added.
    if (onlyChangeView) {
        // 只需要处理层级视图和层级裁剪
        val newRecordSections = newRecordSectionEditBeans.map { it.second }.toMutableList()
        val newRecordSectionEditBeanMap =
            newRecordSectionEditBeans.associate { it.first.recordId to it.first }.toMutableMap()
        (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
            recordPair,
            recordList = newRecordSections,
            recordSectionEditBeanMap = newRecordSectionEditBeanMap
        )
        newRecordSectionEditBeans.clear()
        newRecordSections.forEach { childRecord ->
            newRecordSectionEditBeanMap[childRecord.getPrimaryId()]?.let {
                newRecordSectionEditBeans.add((it to childRecord))
            }
        }
    } else {
        // The main record's saved-state type picks the section type for the gap pieces: 13, 15 and
        // 34 map to HIGHLIGHT, VIEW_FINDER and SMART_TRACK, and any other code, a null state or a
        // record that is not a RecordCallback gives NORMAL_ANGLE.
        val recordTypeBean = (targetMainRecord as? RecordCallback)?.let {
            when (it.getSavedState()?.type) {
                13 -> RecordSectionType.HIGHLIGHT
                15 -> RecordSectionType.VIEW_FINDER
                34 -> RecordSectionType.SMART_TRACK
                else -> {
                    RecordSectionType.NORMAL_ANGLE
                }
            }
        } ?: RecordSectionType.NORMAL_ANGLE
        //2.两边
        // 目标第一段要分割为左右，两边底下取之前作为单独的素材

        if (recordPair.getTrimStartTime() > clipTrimStart) {
            val newRecordId = generateUUID()
            // Special types keep the left piece inside the clip from clipTrimStart, while
            // NORMAL_ANGLE starts at 0. For a clip of 2000..9000 and a movement at 5000..9000, a
            // HIGHLIGHT piece covers 2000..5000 and a NORMAL_ANGLE piece 0..5000.
            val trimStart = if (recordTypeBean in listOf(
                    RecordSectionType.HIGHLIGHT,
                    RecordSectionType.VIEW_FINDER,
                    RecordSectionType.SMART_TRACK
                )
            ) {
                clipTrimStart
            } else {
                .0
            }
            val leftRecord = targetMainRecord.clone()
            leftRecord.setBelongToId(null)
            leftRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
            leftRecord.setPrimaryId(newRecordId)
            leftRecord.setPriority(Priority.NORMAL.value)
            leftRecord.trim(
                trimStart, recordPair.getTrimStartTime(),
            )
            // The origin range is set to the same span as the trim.
            leftRecord.setOriginStartTime(trimStart)
            leftRecord.setOriginEndTime(recordPair.getTrimStartTime())
            // The piece's bean is a copy of the MultipleRecord's bean with the new id and the
            // derived type.
            val leftPair = cameraMovementBean.copy(recordId = newRecordId,
                recordSectionType = recordTypeBean
            ) to leftRecord
            // Pieces are appended after the sort above, so this list is not in time order;
            // toStoryRecord sorts the final result.
            newRecordSectionEditBeans.add(leftPair)
        }
        if (recordPair.getTrimEndTime() < clipTrimEnd) {
            val newRecordId = generateUUID()
            // Mirror of the left piece: special types end at clipTrimEnd and NORMAL_ANGLE at
            // originDuration, so a movement at 2000..5000 in a clip ending at 9000 with duration
            // 12000 gives 5000..9000 or 5000..12000.
            val trimEnd = if (recordTypeBean in listOf(
                    RecordSectionType.HIGHLIGHT,
                    RecordSectionType.VIEW_FINDER,
                    RecordSectionType.SMART_TRACK
                )
            ) {
                clipTrimEnd
            } else {
                originDuration
            }
            val rightRecord = targetMainRecord.clone()
            rightRecord.setBelongToId(null)
            rightRecord.setCombinationType(IRecord.CombinationType.NO_MULTIPLE)
            rightRecord.setPrimaryId(newRecordId)
            rightRecord.setPriority(Priority.NORMAL.value)
            rightRecord.trim(
                recordPair.getTrimEndTime(), trimEnd
            )
            rightRecord.setOriginStartTime(recordPair.getTrimEndTime())
            rightRecord.setOriginEndTime(trimEnd)
            val rightPair = cameraMovementBean.copy(recordId = newRecordId,
                recordSectionType = recordTypeBean
            ) to rightRecord
            newRecordSectionEditBeans.add(rightPair)
        }
    }

    // No view-angle call is made on this split path.
    return newRecordSectionEditBeans
}

/**
 * 选取片段两边都有图层时的默认处理
 * 两边都是关键帧时保留左右关键帧，否则将选取片段作为单独片段
 */
private fun KMPQuickEditFilmClipModule.createDefaultInKeyFrameRange(
    leftFirstRecord: Pair<RecordSectionEditBean, IRecord>,
    rightFirstRecord: Pair<RecordSectionEditBean, IRecord>,
    copyRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    inTrimRangeRecordSectionBeans: List<Pair<RecordSectionEditBean, IRecord>>,
    originDuration: Double,
): MutableList<Pair<RecordSectionEditBean, IRecord>> {
    // Reached only when no in-range entry is a KEY_FRAME and both neighbours exist.
    val newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()
    val leftKeyFrame =
        leftFirstRecord.first.recordSectionType == RecordSectionType.KEY_FRAME
    val rightKeyFrame =
        rightFirstRecord.first.recordSectionType == RecordSectionType.KEY_FRAME
    // The neighbours are kept as boundaries only when both are KEY_FRAME.
    if (leftKeyFrame && rightKeyFrame) {
        // 4.两边有关键帧位置
        // 主底层 总是去相交情况 最左边到 --|左
        copyRecordSections.removeAll {
            it.second.getTrimEndTime() < leftFirstRecord.second.getTrimStartTime()
        }
        // 最右边到 右|--
        copyRecordSections.removeAll {
            it.second.getTrimStartTime() > rightFirstRecord.second.getTrimStartTime()
        }
        //5.作为主底层化身 只是将选择区间的视角向主底层的开始归正
        val targetPair =
            inTrimRangeRecordSectionBeans.firstOrNull()

        // The first in-range entry is placed between the two key frames as a clone with a new id;
        // SELECT_CLIP and NORMAL_ANGLE become NORMAL_ANGLE, and its trim is left as it is.
        if (targetPair != null) {
            val targetRecordSectionType = if (targetPair.first.recordSectionType in listOf(
                    RecordSectionType.NORMAL_ANGLE,
                    RecordSectionType.SELECT_CLIP
                )
            ) {
                targetPair.first.copy(
                    recordSectionType = RecordSectionType.NORMAL_ANGLE
                )
            } else {
                targetPair.first
            }
            val targetRecordId = generateUUID()
            val targetRecord2 = targetPair.second.clone()
            targetRecord2.setPrimaryId(targetRecordId)

            // Order is left key frame, selected entry, right key frame; the neighbours are the
            // same pair objects as in the sorted source list.
            newRecordSectionEditBeans.add(leftFirstRecord)
            newRecordSectionEditBeans.add(
                targetRecordSectionType.copy(
                    recordId = targetRecordId
                ) to targetRecord2
            )
            newRecordSectionEditBeans.add(rightFirstRecord)

            // View angles are re-aimed from the left key frame and then from the right key frame,
            // the second call working on the list left by the first.
            val newRecordSections = newRecordSectionEditBeans.map { it.second }.toMutableList()
            val newRecordSectionEditBeanMap =
                newRecordSectionEditBeans.associate { it.first.recordId to it.first }.toMutableMap()
            // 当lastPoint左关键帧视角和creator 同样基于 towardKeyFrame 左关键帧，但是选择了右边的视角
            (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
                leftFirstRecord.second,
                recordList = newRecordSections,
                recordSectionEditBeanMap = newRecordSectionEditBeanMap
            )

            (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
                rightFirstRecord.second,
                recordList = newRecordSections,
                recordSectionEditBeanMap = newRecordSectionEditBeanMap
            )

            newRecordSectionEditBeans.clear()
            newRecordSections.forEach { childRecord ->
                newRecordSectionEditBeanMap[childRecord.getPrimaryId()]?.let {
                    newRecordSectionEditBeans.add((it to childRecord))
                }
            }
        } else {
            // 直接保留两个关键帧
            newRecordSectionEditBeans.add(leftFirstRecord)
            // No entry in range: only the two key frames are kept, and the angles are re-aimed
            // from the right one.
            newRecordSectionEditBeans.add(rightFirstRecord)

            val newRecordSections = newRecordSectionEditBeans.map { it.second }.toMutableList()
            val newRecordSectionEditBeanMap =
                newRecordSectionEditBeans.associate { it.first.recordId to it.first }.toMutableMap()
            if (rightFirstRecord != null) {
                (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
                    rightFirstRecord.second,
                    recordList = newRecordSections,
                    recordSectionEditBeanMap = newRecordSectionEditBeanMap
                )
            }
            newRecordSectionEditBeans.clear()
            newRecordSections.forEach { childRecord ->
                newRecordSectionEditBeanMap[childRecord.getPrimaryId()]?.let {
                    newRecordSectionEditBeans.add((it to childRecord))
                }
            }
        }
    } else {
        //1-2.选取片段为底层
        val targetPair =
            inTrimRangeRecordSectionBeans.firstOrNull()
        // Not both key frames: the first in-range entry becomes a single clip and the neighbours
        // are not kept.
        if (targetPair != null) {
            createSingleClip(
                recordSectionBean = targetPair,
                originDuration = originDuration,
                newRecordSectionEditBeans = newRecordSectionEditBeans
            )
        }
    }

    return newRecordSectionEditBeans
}

/**
 * 左关键帧
 * 右侧当lastPoint左关键帧视角和creator 同样基于 towardKeyFrame 左关键帧，但是选择了右边的视角
 */
private fun KMPQuickEditFilmClipModule.createDefaultByLeftKeyFrame(
    leftFirstRecord: Pair<RecordSectionEditBean, IRecord>?,
    copyRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    clipTrimEnd: Double,
    originDuration: Double
): MutableList<Pair<RecordSectionEditBean, IRecord>> {
    // Same pruning and trailing stretch as the camera-movement left builder, without gap pieces;
    // the result stays empty when there is no left neighbour.
    val newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()
    // 只有关键帧作为主底层
    if (leftFirstRecord != null) {
        // 裁出来后只有关键帧的时候
        copyRecordSections.removeAll {
            it.second.getTrimEndTime() <= leftFirstRecord.second
                .getTrimStartTime() && it.second.getPrimaryId() != leftFirstRecord.second.getPrimaryId()
        }

        copyRecordSections.removeAll {
            it.second.getTrimStartTime() >= clipTrimEnd
        }

        val lastRecord = copyRecordSections.lastOrNull()
        // 关键帧后面那一个改了最后
        //若取左关键帧，则将选中位置右边(包括选中位置)的视角向左关键帧归正，可理解为基于这个位置顺延至右边，但以左关键帧为基准
        // 和creator 同样基于 towardKeyFrame 左关键帧，但是选择了右边的视角
        if (lastRecord != null && lastRecord.first.recordSectionType in listOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.SELECT_CLIP
            )
        ) {
            lastRecord.first.recordSectionType = RecordSectionType.NORMAL_ANGLE
            // With originDuration 10000, a trailing NORMAL_ANGLE entry at 6000..8000 becomes
            // 6000..10000.
            lastRecord.second.trim(lastRecord.second.getTrimStartTime(), originDuration)
        }

        newRecordSectionEditBeans.addAll(copyRecordSections)

        // Unlike the other builders, this one re-aims from the left key frame through
        // applyFirstPointViewAngle; the module must implement IKMPRecordSectionEditorV2 for the
        // cast to succeed.
        val newRecordSections = newRecordSectionEditBeans.map { it.second }.toMutableList()
        val newRecordSectionEditBeanMap =
            newRecordSectionEditBeans.associate { it.first.recordId to it.first }.toMutableMap()
        // 当lastPoint左关键帧视角和creator 同样基于 towardKeyFrame 左关键帧，但是选择了右边的视角
        (this as IKMPRecordSectionEditorV2).applyFirstPointViewAngle(
            leftFirstRecord.second,
            recordList = newRecordSections,
            recordSectionEditBeanMap = newRecordSectionEditBeanMap
        )


        // Rebuilt by primary id in the order left by the call; records without a matching bean are
        // dropped.
        newRecordSectionEditBeans.clear()
        newRecordSections.forEach { childRecord ->
            newRecordSectionEditBeanMap[childRecord.getPrimaryId()]?.let {
                newRecordSectionEditBeans.add((it to childRecord))
            }
        }
    }
    return newRecordSectionEditBeans
}

/**
 * 右关键帧
 */
private fun KMPQuickEditFilmClipModule.createDefaultByRightKeyFrame(
    rightFirstRecord: Pair<RecordSectionEditBean, IRecord>?,
    copyRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
    clipTrimStart: Double
): MutableList<Pair<RecordSectionEditBean, IRecord>> {
    // The result stays empty when rightFirstRecord is null, though the clip-start pruning below
    // still runs on the caller's list.
    val newRecordSectionEditBeans = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()

    // 裁出来后只有关键帧的时候
    copyRecordSections.removeAll {
        it.second.getTrimEndTime() <= clipTrimStart
    }

    if (rightFirstRecord != null) {
        copyRecordSections.removeAll {
            // Entries starting at or after the right key frame's start go, except the key frame
            // itself.
            it.second.getTrimStartTime() >= rightFirstRecord.second.getTrimStartTime() && it.second.getPrimaryId() != rightFirstRecord.second.getPrimaryId()
        }
        // 默认右关键帧
        // 0-6  6-10 右关键帧
        // 更新开始的普通角度
        val nextRecord = copyRecordSections.firstOrNull()
        if (nextRecord != null && nextRecord.first.recordSectionType in listOf(
                RecordSectionType.NORMAL_ANGLE,
                RecordSectionType.SELECT_CLIP
            )
        ) {
            nextRecord.first.recordSectionType = RecordSectionType.NORMAL_ANGLE
            // A leading NORMAL_ANGLE or SELECT_CLIP entry becomes NORMAL_ANGLE from 0; unlike
            // createByCameraMovementNotInKeyFrameRange, its origin range is not changed.
            nextRecord.second.trim(.0, nextRecord.second.getTrimEndTime())
        }

        newRecordSectionEditBeans.addAll(copyRecordSections)

        // 当lastPoint右关键帧视角和creator 同样基于 towardKeyFrame 右关键帧，但是选择了右边的视角
        val newRecordSections = newRecordSectionEditBeans.map { it.second }.toMutableList()
        // Angles are re-aimed from the right key frame's record over all kept entries.
        val newRecordSectionEditBeanMap =
            newRecordSectionEditBeans.associate { it.first.recordId to it.first }.toMutableMap()
        (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
            rightFirstRecord.second,
            recordList = newRecordSections,
            recordSectionEditBeanMap = newRecordSectionEditBeanMap
        )

        // Rebuilt by primary id in the order left by the call.
        newRecordSectionEditBeans.clear()
        newRecordSections.forEach { childRecord ->
            newRecordSectionEditBeanMap[childRecord.getPrimaryId()]?.let {
                newRecordSectionEditBeans.add((it to childRecord))
            }
        }
    }
    return newRecordSectionEditBeans
}

/**
 * Types treated as special when searching for the entry that bounds the left gap piece; NONE,
 * NORMAL_ANGLE and SELECT_CLIP are outside it, whereas the neighbour searches in toStoryRecord
 * exclude only NONE and NORMAL_ANGLE.
 */
private fun RecordSectionType.inSpecialRecordGroup(): Boolean {
    return listOf(
        RecordSectionType.KEY_FRAME,
        RecordSectionType.CAMERA_MOVEMENT,
        RecordSectionType.VIEW_FINDER,
        RecordSectionType.SMART_TRACK,
        RecordSectionType.HIGHLIGHT,
    ).contains(this)
}

/**
 * Appends one clone of the given entry to the caller's list under a new id, stretching it over the
 * whole work only when it ends up NORMAL_ANGLE.
 */
private fun KMPQuickEditFilmClipModule.createSingleClip(
    recordSectionBean: Pair<RecordSectionEditBean, IRecord>,
    originDuration: Double,
    newRecordSectionEditBeans: MutableList<Pair<RecordSectionEditBean, IRecord>>
) {
    // 单独片段
    val targetRecordSectionType = if (recordSectionBean.first.recordSectionType in listOf(
            RecordSectionType.NORMAL_ANGLE,
            RecordSectionType.SELECT_CLIP
        )
    ) {
        recordSectionBean.first.copy(
            recordSectionType = RecordSectionType.NORMAL_ANGLE
        )
    } else {
        // Other types keep their bean, which is copied with the new id below.
        recordSectionBean.first
    }
    val targetRecordId = generateUUID()
    val targetRecord = recordSectionBean.second.clone()
    targetRecord.setPrimaryId(targetRecordId)

    // KEY_FRAME, VIEW_FINDER and the other special types keep their trim; NORMAL_ANGLE goes to
    // 0..originDuration.
    if (targetRecordSectionType.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
        targetRecord.trim(
            .0, originDuration
        )
    }
    // The bean copy always gets the new id, so the pair can be matched by primary id in the
    // rebuild below.
    val newRecordSection = targetRecordSectionType.copy(recordId = targetRecordId) to targetRecord
    newRecordSectionEditBeans.add(newRecordSection)

    // 视窗/智能跟踪/高光录制 片段需要更新视角
    if (targetRecordSectionType.recordSectionType in listOf(
            RecordSectionType.VIEW_FINDER,
            RecordSectionType.SMART_TRACK,
            RecordSectionType.HIGHLIGHT
        )
    ) {
        // For VIEW_FINDER, SMART_TRACK and HIGHLIGHT, the angles are re-aimed from the new record
        // across the whole accumulator, which in the calls here holds only this pair.
        val newRecordSections =
            newRecordSectionEditBeans.map { it.second }.toMutableList()
        val newRecordSectionEditBeanMap =
            newRecordSectionEditBeans.associate { it.first.recordId to it.first }.toMutableMap()

        (this as IKMPRecordSectionEditorV2).applyLastPointViewAngle(
            targetRecord,
            recordList = newRecordSections,
            recordSectionEditBeanMap = newRecordSectionEditBeanMap
        )

        // The accumulator is cleared and refilled from the map by primary id, so any entry whose
        // record has no matching bean is dropped.
        newRecordSectionEditBeans.clear()
        newRecordSections.forEach { childRecord ->
            newRecordSectionEditBeanMap[childRecord.getPrimaryId()]?.let {
                newRecordSectionEditBeans.add((it to childRecord))
            }
        }
    }
}
