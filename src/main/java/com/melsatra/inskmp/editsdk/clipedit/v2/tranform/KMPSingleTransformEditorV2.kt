/*
 * Keeps a single per-clip view transform as the whole-record StatePointOffset of one
 * RecordCallback in the dependency's record list, measured against a reference view angle or the
 * bottom record. Call init before the other methods. Most of them look up the target callback by
 * primary id, or take the first saved state of type 19 when the id is null. They then compute an
 * offset with StatePointOffsetUtils from a requested Transform and a reference angle, write it
 * onto the callback and push a record list back through setIRecordList. When no callback matches,
 * a new one is built from a SavedState through recordCallbackCreator, using a converter from
 * StatePointConvertsPool. The tiny-planet methods take their default Transform from the
 * "TinyPlanet" constraint and measure it against the bottom record sampled at time 0.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.tranform

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.id
import com.melsatra.inskmp.editsdk.vision.ext.originEndTime
import com.melsatra.inskmp.editsdk.vision.ext.originStartTime
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.getRatios
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Holds no editing state of its own beyond the creator. Everything is read from and written to the
 * dependency given in init, so most methods called before init just return their fallback: an
 * empty string, false, a zero offset or nothing.
 */
class KMPSingleTransformEditorV2(private val recordCallbackCreator: IRecordCallbackCreator) :
    BaseDefaultConfigClipEditor<IKMPRecordUtilsEditDependencyV2>(), IKMPSingleTransformEditorV2 {

    companion object {
        const val TAG = "SingleTransformEditor"
    }

    override fun init(dependency: IKMPRecordUtilsEditDependencyV2) {
        // The base init runs first, then the creator gets the same dependency, so callbacks it
        // builds later read the same work, ratio and dewarp state as this editor.
        super.init(dependency)
        recordCallbackCreator.init(dependency)
    }

    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset {
        // Falls back to a fresh zero StatePointOffset when no callback matches or the callback has
        // no whole offset, so callers never receive null.
        return findRecordCallbackByRecordPrimaryId(recordPrimaryId)?.getWholeRecordOffset() ?: StatePointOffset()
    }

    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        // Does nothing when no callback matches. Otherwise the offset returns to zero, the
        // callback is trimmed to the dependency's trim range and its origin times are set to the
        // same bounds.
        findRecordCallbackByRecordPrimaryId(recordPrimaryId)?.apply {
            // 将偏移重置为默认值，并恢复裁切范围
            (this as IRecord).setWholeRecordOffset(StatePointOffset())
            dependency?.getTrimRange()?.also {
                trim(it.start, it.end)
                originStartTime = it.start
                originEndTime = it.end
            }
            // Writes the current list back with the same members, so the dependency receives the
            // mutated callback without other records being dropped; a missing list is written as
            // empty.
            dependency?.setIRecordList(dependency?.getIRecordList() ?: emptyList())
        }
    }

    /**
     * 将指定的RecordCallback的偏移重置为小行星默认变换相对底录的偏移
     * 默认变换由 [buildTinyPlanetDefaultTransform] 计算
     */
    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        val dependency = dependency ?: return
        val callback = findRecordCallbackByRecordPrimaryId(recordPrimaryId) ?: return
        val defaultTransform = buildTinyPlanetDefaultTransform()
        // A null default means the dependency has no "TinyPlanet" constraint, so the offset is
        // left untouched.
        if (defaultTransform == null) {
            LogUtil.w(TAG, "[resetTinyPlanetTransformOffset] FOV_TINY_PLANET not supported, skip.")
            return
        }
        // 计算时间点 0 相对底录的默认偏移
        val defaultOffset = computeStatePointOffsetFromBottom(callback, defaultTransform)
            ?: run {
                LogUtil.w(TAG, "[resetTinyPlanetTransformOffset] bottom record not ready, skip.")
                return
            }
        // 将offset赋值给callback
        (callback as IRecord).setWholeRecordOffset(defaultOffset)
        // The trim range is applied after the offset, in the same order as
        // resetSingleTransformOffset.
        dependency.getTrimRange().also {
            callback.trim(it.start, it.end)
            callback.setOriginStartTime(it.start)
            callback.setOriginEndTime(it.end)
        }
        // Keeps every record in the list, unlike setSingleTransformOffset, which replaces the list
        // with one callback.
        dependency.setIRecordList(dependency.getIRecordList())
    }

    /**
     * Reports false whenever the default offset cannot be computed (no callback, no constraint, no
     * ratio or no bottom sample). Otherwise it compares the current whole offset, treated as zero
     * when unset, with the time-0 tiny-planet default using the offset's equals.
     */
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean {
        val callback = findRecordCallbackByRecordPrimaryId(recordPrimaryId) ?: return false
        val defaultTransform = buildTinyPlanetDefaultTransform() ?: return false
        val defaultOffset = computeStatePointOffsetFromBottom(callback, defaultTransform)
            ?: return false
        val currentOffset = callback.getWholeRecordOffset() ?: StatePointOffset()
        // 完整偏移相等，说明当前录像仍是新建默认值，未被用户编辑。
        return currentOffset != defaultOffset
    }

    /**
     * Returns "" when the dependency or work is missing. Without a matching callback it creates
     * one through handleDefaultFreeRecordOffset and returns that primary id. Otherwise the new
     * offset is derived from currentTransform relative to viewAngleTransform, seeded with the
     * callback's previous offset. The dewarp flag comes from fovInterpConfigValue, not
     * dewarpValue.
     */
    override fun setSingleTransformOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String?
    ): String {
        val dependency = dependency ?: return ""
        val work = work ?: return ""
        val recordCallback = findRecordCallbackByRecordPrimaryId(recordPrimaryId)
            ?: return handleDefaultFreeRecordOffset(dependency, work, currentTransform, viewAngleTransform)

        val offset = StatePointOffsetUtils.getStatePointOffset(
            work = work,
            targetRecord = recordCallback,
            updateTransform = currentTransform,
            curViewAngleTransform = viewAngleTransform,
            currentDewarp = dependency.fovInterpConfigValue?.isDewarp == true,
            currentRatio = dependency.constraintRatioValue?.toArray(),
            isApplyYawPitch = true,
            lastStatePointOffset = recordCallback.getWholeRecordOffset()
        )

        // Passes the callback it already found, so the other overload skips a second lookup.
        return setSingleTransformOffset(offset, recordPrimaryId, recordCallback)
    }

    /**
     * An explicit inputRecordCallback wins over the id lookup. The returned primary id lets
     * callers address the same record later, and "" means nothing was written.
     */
    override fun setSingleTransformOffset(
        statePointOffset: StatePointOffset,
        recordPrimaryId: String?,
        inputRecordCallback: RecordCallback?
    ): String {
        val dependency = dependency ?: return ""
        val recordCallback = inputRecordCallback
            ?: findRecordCallbackByRecordPrimaryId(recordPrimaryId)
            ?: return ""
        handleFreeRecordOffset(dependency, recordCallback, statePointOffset)
        return recordCallback.getPrimaryId()
    }

    private fun handleFreeRecordOffset(
        dependency: IKMPRecordUtilsEditDependencyV2,
        recordCallback: RecordCallback,
        statePointOffset: StatePointOffset
    ) {
        recordCallback.setWholeRecordOffset(statePointOffset)
        // Replaces the dependency's record list with a list holding only this callback, so any
        // other records in the list are dropped.
        dependency.setIRecordList(listOf(recordCallback))
    }

    /**
     * Performs the same offset computation as the Transform overload of setSingleTransformOffset,
     * then the same single-element list replacement as handleFreeRecordOffset.
     */
    private fun handleExistFreeRecordOffset(
        work: IPairWorkV2,
        recordCallback: RecordCallback,
        currentTransform: Transform,
        viewAngleTransform: Transform,
        dependency: IKMPRecordUtilsEditDependencyV2
    ) {
        // 如果已经有FREE的视角数据了，那么就进行更新一次偏移操作
        val offset = StatePointOffsetUtils.getStatePointOffset(
            work = work,
            targetRecord = recordCallback,
            updateTransform = currentTransform,
            curViewAngleTransform = viewAngleTransform,
            currentDewarp = dependency.fovInterpConfigValue?.isDewarp == true,
            currentRatio = dependency.constraintRatioValue?.toArray(),
            isApplyYawPitch = true,
            lastStatePointOffset = recordCallback.getWholeRecordOffset()
        )
        recordCallback.setWholeRecordOffset(offset)
        dependency.setIRecordList(listOf(recordCallback))
    }

    /**
     * Builds a new record list spanning the trim range, with constraint default fov and distance
     * (0 when no constraint). The offset is computed against a zero previous offset because the
     * record has none yet. The first callback gets id 0, the accurate flag and that offset, and
     * the whole created list becomes the record list. Returns "" when the creator produced no
     * callback.
     */
    private fun handleDefaultFreeRecordOffset(
        dependency: IKMPRecordUtilsEditDependencyV2,
        work: IPairWorkV2,
        currentTransform: Transform,
        viewAngleTransform: Transform
    ): String {
        // 创建新的RecordCallback并更新
        val recordCallback = createDefaultRecordCallback(
            trimStart = dependency.getTrimStart(),
            trimEnd = dependency.getTrimEnd(),
            fov = dependency.constraintValue?.defaultFov ?: 0f,
            distance = dependency.constraintValue?.defaultDistance ?: 0f,
            converter = StatePointConvertsPool.getStatePointConvert(work)
        )
        // firstOrNull can pass a null target when the creator returns an empty list.
        val offset = StatePointOffsetUtils.getStatePointOffset(
            work = work,
            targetRecord = recordCallback.firstOrNull(),
            updateTransform = currentTransform,
            curViewAngleTransform = viewAngleTransform,
            currentDewarp = dependency.fovInterpConfigValue?.isDewarp == true,
            currentRatio = dependency.constraintRatioValue?.toArray(),
            isApplyYawPitch = true,
            lastStatePointOffset = StatePointOffset()
        )
        val primaryId = recordCallback.firstOrNull()?.run {
            id = 0
            setAccurate(true)
            setWholeRecordOffset(offset)
            primaryId
        } ?: ""
        dependency.setIRecordList(recordCallback)
        return primaryId
    }

    /**
     * With a null id, the result is the first RecordCallback whose saved state type is 19. With an
     * id, the first list entry whose primary id matches is cast, so a matching entry that is not a
     * RecordCallback yields null even when a later entry would qualify.
     */
    private fun findRecordCallbackByRecordPrimaryId(recordPrimaryId: String?): RecordCallback? {
        val dependency = dependency ?: return null
        val recordList = dependency.getIRecordList()

        return if (recordPrimaryId == null) {
            // 如果没有指定primaryId，则查找第一个savedState类型为19的RecordCallback
            recordList.firstOrNull {
                (it as? RecordCallback)?.getSavedState()?.type == 19
            } as? RecordCallback
        } else {
            // 如果指定了primaryId，则查找匹配的RecordCallback
            recordList.firstOrNull {
                // Entries with a null primary id never match a non-null recordPrimaryId.
                it.getPrimaryId() == recordPrimaryId
            } as? RecordCallback
        }
    }

    /**
     * Builds one SavedState with NO_MULTIPLE combination, a fresh UUID, SPECIAL priority and type
     * 19. Its two time pairs both equal trimStart..trimEnd, and its ratio and dewarp flag are read
     * from the dependency. A null converter yields an empty converts list.
     */
    private fun createDefaultRecordCallback(
        trimStart: Double,
        trimEnd: Double,
        fov: Float,
        distance: Float,
        converter: IStatePointConvert?
    ): List<RecordCallback> {
        val savedState = SavedState(
            IRecord.CombinationType.NO_MULTIPLE,
            generateUUID(),
            null,
            Priority.SPECIAL.value,
            19,
            trimStart,
            trimEnd,
            trimStart,
            trimEnd,
            fov,
            distance,
            true,
            true,
            "",
            originRatio = dependency?.constraintRatioValue?.toArray(),
            isDewarp = dependency?.dewarpValue == true
        )

        return recordCallbackCreator.createRecordCallbackList(
            savedStateList = listOf(savedState),
            converts = listOfNotNull(converter)
        )
    }

    /**
     * The new record spans 0 to the full length: durationValue for photos, otherwise the work
     * duration in ms, and 0.0 when neither is known. An explicit statePointOffset is stored as is.
     * Otherwise the reference angle is viewAngleTransform, or the bottom record sampled at
     * timeStamp. If neither is available, no offset is set.
     */
    override fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean?,
        constraintRatio: IntArray?,
        timeStamp: Double,
        statePointOffset: StatePointOffset?,
        viewAngleTransform: Transform?
    ): RecordCallback {
        val newEnd = if (dependency?.work?.isPhoto() == true) {
            dependency?.durationValue
        } else {
            dependency?.work?.getDurationInMs()?.toDouble()
        }
        val fillRatio = constraintRatio ?: dependency?.constraintRatioValue?.toArray()
        val newIsDewarp = isDewarp ?: dependency?.dewarpValue == true

        //从原始的bottomRecord中获取transform信息作为参考角度
        val bottomCallback = dependency?.bottomRecordCallbackListValue?.firstOrNull() as? StatePointRecordCallback

        // Reads the bottom record's ratios, which are null when the first bottom callback is
        // absent or not a StatePointRecordCallback. The SavedState stores these ratios, while the
        // offset math uses fillRatio.
        val referenceRatio = bottomCallback?.let {
            it.getRatios()
        }

        val freeRecord = SavedState(
            IRecord.CombinationType.NO_MULTIPLE,
            generateUUID(),
            null,
            Priority.SPECIAL.value,
            19,
            0.0,
            newEnd ?: 0.0,
            0.0,
            newEnd ?: 0.0,
            transform.fov,
            transform.distance,
            true,
            true,
            "",
            originRatio = referenceRatio,
            isDewarp = dependency?.dewarpValue ?: false
        )

        // Only the first callback is used; the list passed in holds a single SavedState.
        var defaultRecord = recordCallbackCreator.createRecordCallbackList(
            listOf(freeRecord),
            listOfNotNull(
                StatePointConvertsPool.getStatePointConvert(
                    dependency?.work
                )
            )
        )[0]

        // The generated UUID in the SavedState is overwritten, so the record answers to
        // targetRecordId in findRecordCallbackByRecordPrimaryId.
        defaultRecord.setPrimaryId(targetRecordId)
        defaultRecord.setId(0)
        defaultRecord.setAccurate(true)

        if (statePointOffset != null) {
            (defaultRecord as IRecord).setWholeRecordOffset(statePointOffset)
        } else {
            // 如果有传入视角数据，则使用视角数据作为参考视角，否则从底录中采样
            val bottomTransform = viewAngleTransform ?: bottomCallback?.let { bottomCallback ->
                val statePoint = bottomCallback.statePointProvider?.getStatePoint(
                    srcProgressTime = timeStamp,
                    srcTimeMs = timeStamp,
                    mediaTimeMs = 0.0,
                    clipRepeatPtsMs = 0.0,
                    constraintRatio = fillRatio,
                    interpCurve = null,
                    bottomStatePoint = null
                ) ?: return@let null
                // Removing the bottom record's own offset gives the bottom record's view before
                // its offset. For example, a sampled yaw of 1.2 with a yawOffset of 0.2 gives a
                // reference yaw of 1.0.
                val bottomOffset = bottomCallback.getWholeRecordOffset() ?: StatePointOffset()
                Transform(
                    statePoint.yaw - bottomOffset.yawOffset,
                    statePoint.pitch - bottomOffset.pitchOffset,
                    statePoint.preRoll - bottomOffset.rollOffset,
                    statePoint.distance - bottomOffset.distanceOffset,
                    statePoint.fov - bottomOffset.fovOffset,
                    statePoint.modelAlpha
                )
            }
            LogUtil.d(
                TAG,
                "[createSingleTransformRecordCallback] transform = ${transform.toDataString()} bottomrecord transform = ${bottomTransform?.toDataString()}"
            )
            // A null reference leaves the record without an offset; only the debug log shows it.
            if (bottomTransform != null) {
                // The previous offset is null because the record was just created and carries no
                // earlier offset.
                val offset = StatePointOffsetUtils.getStatePointOffset(
                    work = dependency?.work,
                    targetRecord = defaultRecord,
                    updateTransform = transform,
                    curViewAngleTransform = bottomTransform,
                    currentDewarp = newIsDewarp,
                    currentRatio = fillRatio,
                    isApplyYawPitch = true,
                    lastStatePointOffset = null
                )
                (defaultRecord as IRecord).setWholeRecordOffset(offset)
                LogUtil.d(
                    TAG,
                    "[createSingleTransformRecordCallback] offset = ${offset.toDataString()}"
                )
            }
        }

        return defaultRecord
    }

    //region data string
    private fun StatePointOffset.toDataString(): String {
        // Debug text only; realXFovOffset is printed under the label realFovOffset.
        return "fovOffset = $fovOffset distanceOffset = $distanceOffset yawOffset = $yawOffset " +
                "pitchOffset = $pitchOffset rollOffset = $rollOffset realFovOffset = $realXFovOffset "
    }

    private fun Transform.toDataString(): String {
        return "fov = $fov distance = $distance yaw = $yaw pitch = $pitch roll = $roll modelAlpha = $modelAlpha "
    }
    //endregion

    override val singleTransformDefault: Transform get() {
        // Yaw, pitch and roll are zero. Fov and distance come from getConstraintDefault, read by
        // treating the dependency as an IKMPConstraintEditorV2, and fall back to 0 when no default
        // exists.
        return Transform().apply {
            yaw = 0f
            pitch = 0f
            roll = 0f
            fov = dependency?.let {
                (it as IKMPConstraintEditorV2).getConstraintDefault()?.defaultFov
            } ?: 0f
            distance = dependency?.let {
                (it as IKMPConstraintEditorV2).getConstraintDefault()?.defaultDistance
            } ?: 0f
        }

    }

    /**
     * After the base reset, a default record of type 19 is created, but only when the record list
     * is empty.
     */
    override fun resetToDefaultData() {
        super.resetToDefaultData()
        createFreeRecordCallbackIfNeed()
    }

    /**
     * Returns false only when the dependency or the "TinyPlanet" constraint is missing. It returns
     * true even when no offset could be computed because neither a view angle nor a bottom sample
     * was available.
     */
    override fun prepareTinyPlanetDefaultRecord(): Boolean {
        val dependency = dependency ?: return false
        val defaultTransform = buildTinyPlanetDefaultTransform()
        if (defaultTransform == null) {
            LogUtil.w(TAG, "[prepareTinyPlanetDefaultRecord] FOV_TINY_PLANET not supported, skip.")
            return false
        }
        // 以小行星默认视角创建记录
        val callback = createSingleTransformRecordCallback(
            transform = defaultTransform, targetRecordId = generateUUID(), timeStamp = 0.0
        )
        callback.setId(0)
        callback.setAccurate(true)
        // 更新trim信息
        dependency.getTrimRange().also {
            // The new callback spans 0 to the full duration, so it is cut to the dependency's trim
            // range and its origin times follow that range.
            callback.trim(it.start, it.end)
            callback.setOriginStartTime(it.start)
            callback.setOriginEndTime(it.end)
        }
        // The record list then holds only this callback.
        dependency.setIRecordList(listOf(callback))
        return true
    }

    /**
     * 构造 TinyPlanet 约束下的默认变换。yaw/roll 固定为 0，pitch 取约束默认值，
     * 若为 0 则取朝下 -89°；fov、distance 取约束默认值。
     * 约束不存在时返回 null（不支持 TINY_PLANET）。
     */
    private fun buildTinyPlanetDefaultTransform(): Transform? {
        val dependency = dependency ?: return null
        val constraint = dependency.getSupportConstraintByName(null, constraintName = "TinyPlanet") ?: return null
        // A zero default pitch is replaced by -89° converted to radians. For example, defaultPitch
        // 0f becomes about -1.5533, while defaultPitch -1.2f is kept as -1.2.
        val routPitch = if (constraint.defaultPitch != 0f) constraint.defaultPitch else (-89f).degreesToRadians()
        return Transform(0f, routPitch, 0f, constraint.defaultDistance, constraint.defaultFov)
    }

    /**
     * 用 [makeTime] 采样底录的原始视角，与 [transform] 求差得到 [StatePointOffset]；
     * [makeTime] 缺省为 0 即起始点。
     * 依赖、约束比例或底录未就绪时返回 null。
     */
    private fun computeStatePointOffsetFromBottom(
        targetRecord: RecordCallback,
        transform: Transform,
        makeTime: Double = 0.0
    ): StatePointOffset? {
        val dependency = dependency ?: return null
        // A missing constraint ratio returns null before sampling, because the state point is
        // sampled with that ratio.
        val constraintRatio = dependency.constraintRatioValue?.toArray() ?: return null
        // Dewarp here comes from dewarpValue, while setSingleTransformOffset reads it from
        // fovInterpConfigValue.
        val isDewarp = dependency.dewarpValue
        val bottomCallback = dependency.bottomRecordCallbackListValue
            .firstOrNull() as? StatePointRecordCallback ?: return null
        val statePoint = bottomCallback.statePointProvider?.getStatePoint(
            srcProgressTime = makeTime,
            srcTimeMs = makeTime,
            mediaTimeMs = 0.0,
            clipRepeatPtsMs = 0.0,
            constraintRatio = constraintRatio,
            interpCurve = null,
            bottomStatePoint = null,
        ) ?: return null
        // The bottom record's own offset is subtracted so the target offset is measured from the
        // bottom record's view before that offset; a bottom record without an offset counts as
        // zero.
        val bottomOffset = bottomCallback.getWholeRecordOffset() ?: StatePointOffset()
        // 底录原始视角：statePoint 带偏移，要减去 bottomOffset。
        val bottomTransform = Transform(
            statePoint.yaw - bottomOffset.yawOffset,
            statePoint.pitch - bottomOffset.pitchOffset,
            statePoint.preRoll - bottomOffset.rollOffset,
            statePoint.distance - bottomOffset.distanceOffset,
            statePoint.fov - bottomOffset.fovOffset,
            statePoint.modelAlpha,
        )
        // A zero previous offset is passed, so the result depends only on the transform and the
        // bottom sample, never on the target's current offset. This is what lets
        // isTinyPlanetOffsetEdited compare results.
        return StatePointOffsetUtils.getStatePointOffset(
            work = dependency.work,
            targetRecord = targetRecord as IRecord,
            updateTransform = transform,
            curViewAngleTransform = bottomTransform,
            currentDewarp = isDewarp,
            currentRatio = constraintRatio,
            isApplyYawPitch = true,
            lastStatePointOffset = StatePointOffset(),
        )
    }

    /**
     * Acts only when the dependency's record list is empty. It then installs one default type-19
     * record covering the trim range, with constraint default fov and distance, id 0 and the
     * accurate flag. No offset is set on it.
     */
    private fun createFreeRecordCallbackIfNeed() {
        val dependency = dependency ?: return
        val iRecordList = dependency.getIRecordList()
        // A list that already holds any record, even one not of type 19, prevents creation.
        if (iRecordList.isNotEmpty()) return
        findRecordCallbackByRecordPrimaryId(recordPrimaryId = null) ?: run {
            // 创建新的RecordCallback并更新
            val recordCallback = createDefaultRecordCallback(
                trimStart = dependency.getTrimStart(),
                trimEnd = dependency.getTrimEnd(),
                fov = dependency.constraintValue?.defaultFov ?: 0f,
                distance = dependency.constraintValue?.defaultDistance ?: 0f,
                converter = StatePointConvertsPool.getStatePointConvert(work)
            )
            // Only the first created callback gets id 0 and the accurate flag; the entire created
            // list is installed.
            recordCallback.firstOrNull()?.apply {
                id = 0
                setAccurate(true)
            }
            dependency.setIRecordList(recordCallback)
        }
    }
}
