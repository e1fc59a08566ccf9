/*
 * Builds single view-transform records for a clip and installs them in a dependency that holds the
 * clip's record list. The dependency is held through a weak reference set by init, and every
 * public method needs init to have run first. setSingleTransformOffset creates one record on its
 * first call, caches it, and on later calls only changes its offset before installing it again.
 * The deprecated setSingleTransform overloads build a record from two identical state points
 * instead. createSingleTransformRecordCallback returns a new record without installing it.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.tranform

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordUtilsEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getRatios
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.vision.ext.id
import com.melsatra.inskmp.editsdk.vision.ext.primaryId

class SingleTransformEditor constructor(private val recordCallbackCreator: IRecordCallbackCreator): ISingleTransformEditor{
    /**
     * The record cached by setSingleTransformOffset. Only that method assigns it, so the
     * deprecated overloads neither read nor update it.
     */
    private var currentRecord:RecordCallback? = null
    /**
     * Declared lateinit, so calling any member before init throws
     * UninitializedPropertyAccessException. Once the referenced dependency is gone, most steps
     * skip their work or fall back to defaults.
     */
    private lateinit var mDependencyRef: EditWeakRef<IRecordUtilsEditDependency>
    // 初始化
    fun init(dependency: IRecordUtilsEditDependency) {
        mDependencyRef = EditWeakRef(dependency)
        // The same object is cast to IClipEditMetaData here and to IConstraintEditor elsewhere, so
        // a dependency that lacks either interface fails with ClassCastException.
        recordCallbackCreator.init(dependency as IClipEditMetaData)
    }

    /**
     * The result is the primary id of the installed record. The installed list always holds
     * exactly that one record, which replaces any records the dependency had before.
     */
    override fun setSingleTransformOffset(trimStart: Double, trimEnd: Double,
                                          defaultFov: Float, defaultDistance: Float,
                                          statePointOffset: StatePointOffset,
                                          converter: IStatePointConvert): String {

        // This branch always returns, so the elvis branch runs only when nothing is cached yet. On
        // repeat calls trimStart, trimEnd, the defaults and converter are ignored, and only
        // statePointOffset takes effect.
        currentRecord?.let {
            it.setWholeRecordOffset(statePointOffset)
            mDependencyRef.get()?.setIRecordList(listOf(it))
            return it.getPrimaryId()
        }?:let {
            // One SavedState goes in, so only the first element of the returned list is used. The
            // record spans trimStart to trimEnd, with its origin range set equal to that span.
            val record = recordCallbackCreator.createRecordCallbackList(
                listOf(SavedState(
                    IRecord.CombinationType.NO_MULTIPLE,
                    generateUUID(),
                    null,
                    Priority.SPECIAL.value,
                    19,
                    start = trimStart,
                    end = trimEnd,
                    originStart = trimStart,
                    originEnd = trimEnd,
                    defaultFov = defaultFov,
                    defaultDistance = defaultDistance,
                    isDeletable = true,
                    canTrim = true,
                    extraInfo = "",
                    originRatio = mDependencyRef.get()?.let { (it as IConstraintEditor).getConstraintRatioDefault() }?.toArray(),
                    isDewarp = mDependencyRef.get()?.dewarpValue == true
                )), listOf(converter)
            )[0].apply {
                // Sets the record's id to 0. The primary id returned below is separate and stays
                // as generated.
                id = 0
                setAccurate(true)// 设置左和右截取精准
                (this as IRecord).setWholeRecordOffset(statePointOffset)
            }
            // Cached before installing, so the next call takes the update-only branch above.
            currentRecord = record
            mDependencyRef.get()?.setIRecordList(listOf(record))
            return record.getPrimaryId()
        }
    }

    companion object {
        const val TAG = "SingleTransformEditor"
        /**
         * Passed to collectChangeNotify, so the changes made by the trimmed setSingleTransform
         * overload are grouped under this one source.
         */
        val TRIGGER_SOURCE_SET_SINGLE_TRANSFORM_RESULT = EditTriggerSource.createInstance("setSingleTransformResult")
    }

    @Deprecated("use method -setSingleTransformOffset")
    override fun setSingleTransform(
        transform: Transform
    ): String {
        // Start and end points share every angle, so the transform is held constant. preRoll is
        // copied from roll as well.
        val startStatePoint = StatePoint()
        startStatePoint.fov = transform.fov
        startStatePoint.distance = transform.distance
        startStatePoint.yaw = transform.yaw
        startStatePoint.pitch = transform.pitch
        startStatePoint.roll = transform.roll
        startStatePoint.preRoll = transform.roll
        startStatePoint.time = 0.0
        // A clone keeps the end time from also moving the start point.
        var endStatePoint = startStatePoint.clone()
        // When the dependency is gone, the end time is 0.0 and the record has zero length.
        endStatePoint.time = mDependencyRef.get()?.durationValue ?: 0.0

        // Falls back to a 16:9 ratio and an empty constraint name when the dependency has no
        // constraint.
        val frontRecord = Record.create(
            IRecord.Type.VIEWFINDER,
            (mDependencyRef.get()?.constraintRatioValue ?: Ratio(16, 9)).let { intArrayOf(it.w,it.h) },
            (mDependencyRef.get()?.constraintValue?.name ?: ""),
            listOf(startStatePoint, endStatePoint),
            null
        )
        frontRecord.needConvert = false
        // Replaces the whole record list instead of merging with the existing records.
        mDependencyRef.get()?.recordListValue = listOf(frontRecord)
        return frontRecord.getPrimaryId()
    }

    @Deprecated("use method -setSingleTransformOffset")
    override fun setSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        targetRecordId: String,
        priority: Int
    ): String? {
        // Assigned inside the notification block. It stays null if that block never runs, and it
        // is null when the dependency is already gone.
        var primaryId: String? = null
        val dependency = mDependencyRef.get() ?: return null
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_SINGLE_TRANSFORM_RESULT) {
            val startStatePoint = StatePoint()
            startStatePoint.time = trimStart
            startStatePoint.fov = transform.fov
            startStatePoint.distance = transform.distance
            startStatePoint.yaw = transform.yaw
            startStatePoint.pitch = transform.pitch
            startStatePoint.roll = transform.roll
            startStatePoint.preRoll = transform.roll
            val endStatePoint = startStatePoint.clone()
            endStatePoint.time = trimEnd

            val frontRecord = Record.create(
                IRecord.Type.VIEWFINDER,
                (dependency.constraintRatioValue ?: Ratio(16, 9)).let {
                    intArrayOf(
                        it.w,
                        it.h
                    )
                },
                (dependency.constraintValue?.name ?: ""),
                listOf(startStatePoint, endStatePoint),
                null
            )
            if(targetRecordId != null) {
                frontRecord.setPrimaryId(targetRecordId)
            }
            // Sets the record's priority from the caller-supplied priority argument.
            frontRecord.setPriority(priority)
            // 获取已有资料
            // 重新设置
            val urlList = mutableListOf<IRecord>()
            // Keeps only records that don't overlap [trimStart, trimEnd], and merely touching an
            // edge counts as no overlap. Example with trimStart 2 and trimEnd 5: a record spanning
            // 0–2 is kept, one spanning 4–6 is dropped, and one spanning 5–8 is kept.
            dependency.getIRecordListSortedByStartTime().forEach {
                val startTime = it.getTrimStartTime()
                val endTime = it.getTrimEndTime()
                if (endTime <= trimStart || startTime >= trimEnd) {
                    //没有交集
                    urlList.add(it)
                }
            }
            // The new record goes after the kept records, which stay in start-time order.
            urlList += frontRecord
            dependency.setIRecordList(urlList)
            primaryId = frontRecord.getPrimaryId()
        }
        return primaryId
    }

    /**
     * The record spans 0 to the clip duration and its primary id becomes targetRecordId. It is
     * only returned, and the caller decides whether to install it.
     */
    override fun createSingleTransformRecordCallback(transform: Transform,
                                                     targetRecordId: String,
                                                     isDewarp: Boolean?,
                                                     constraintRatio: IntArray?,
                                                     timeStamp:Double,
                                                     statePointOffset: StatePointOffset?,
                                                     viewAngleTransform: Transform?): RecordCallback {
        val isPhoto = mDependencyRef.get()?.work?.isPhoto()
        // For a photo work this uses durationValue. In every other case, including a missing work
        // or dependency, it uses the work's getDurationInMs. A null result becomes 0.0 below.
        val durationTimeSec = if (mDependencyRef.get() == null || mDependencyRef.get()?.work == null || isPhoto != true) {
            mDependencyRef.get()?.work?.getDurationInMs()?.toDouble()
        } else {
            mDependencyRef.get()?.durationValue
        }
        // 方便接口使用，外面不一定有对应的参数.有则用外面传入的，无则用作用域的
        val constraintRatios = constraintRatio ?: (mDependencyRef.get()?.constraintRatioValue)?.toArray()
        // An explicit isDewarp argument wins over the dependency's dewarp flag.
        val fisheyeValue = isDewarp ?: (mDependencyRef.get()?.dewarpValue == true)
        // StatePointOffset转化参数初始化需要底层轨信息
        val bottomRatios = (mDependencyRef.get()?.bottomRecordCallbackListValue?.firstOrNull() as? StatePointRecordCallback)?.let { it.getRatios() }
        val record = recordCallbackCreator.createRecordCallbackList(
            listOf(SavedState(
                IRecord.CombinationType.NO_MULTIPLE,
                generateUUID(),
                null,
                Priority.SPECIAL.value,
                19,
                start = 0.0,
                end = durationTimeSec ?: 0.0,
                originStart = 0.0,
                originEnd = durationTimeSec ?: 0.0,
                defaultFov = transform.fov,
                defaultDistance = transform.distance,
                isDeletable = true,
                canTrim = true,
                extraInfo = "",
                originRatio = bottomRatios,
                isDewarp = (mDependencyRef.get()?.dewarpValue == true)
            )), listOfNotNull(StatePointConvertsPool.getStatePointConvert(mDependencyRef.get()?.work))
        )[0].apply {
            primaryId = targetRecordId
            id = 0
            setAccurate(true)// 设置左和右截取精准
            // A caller-supplied offset is applied as is. Only when it is null is an offset derived
            // from a base transform.
            statePointOffset?.let { (this as IRecord).setWholeRecordOffset(it) }?:let{
                // viewAngleTransform wins. Otherwise the bottom track is sampled at timeStamp and
                // that track's own whole-record offset is removed. Example: a sampled yaw of 30
                // with a yawOffset of 10 gives a base yaw of 20. Roll is taken from preRoll.
                val fullScreenOffset = viewAngleTransform ?:run{
                    (mDependencyRef.get()?.bottomRecordCallbackListValue?.firstOrNull() as? StatePointRecordCallback)?.let { bottomCallback ->
                        val statePoint =
                            bottomCallback.getStatePointProvider().getStatePoint(timeStamp, timeStamp,
                                0.0,
                                0.0,
                                constraintRatios, null, null
                            )
                        statePoint?.let {
                            // A bottom record without an offset is treated as a default
                            // StatePointOffset.
                            val offset = bottomCallback.getWholeRecordOffset()?: StatePointOffset()
                            Transform((it.yaw- offset.yawOffset),(it.pitch - offset.pitchOffset),
                                (it.preRoll - offset.rollOffset),
                                (it.distance - offset.distanceOffset),
                                (it.fov - offset.fovOffset),it.modelAlpha
                            )
                        }
                    }
                }
                LogUtil.d(TAG, "[createSingleTransformRecordCallback] transform = ${transform.toDataString()} bottomrecord transform = ${fullScreenOffset?.toDataString()}")
                // With no base transform, no offset is set and the record keeps whatever the
                // creator gave it.
                fullScreenOffset?.let {
                    // 设置单屏特效-已知单屏上的offset，直接转化
                    val offset = StatePointOffsetUtils.getStatePointOffset(
                        mDependencyRef.get()?.work,
                        this,
                        transform,
                        fullScreenOffset,
                        fisheyeValue,
                        constraintRatios,
                        true, null
                    )
                    (this as IRecord).setWholeRecordOffset(offset)
                    LogUtil.d(TAG, "[createSingleTransformRecordCallback] offset = ${offset.toDataString()}")
                }
            }
        }
        return record
    }
    /**
     * Used only in the debug logs here. realXFovOffset is printed under the label realFovOffset.
     */
    private fun StatePointOffset.toDataString():String =
        "fovOffset = $fovOffset " +
                "distanceOffset = $distanceOffset " +
                "yawOffset = $yawOffset " +
                "pitchOffset = $pitchOffset " +
                "rollOffset = $rollOffset " +
                "realFovOffset = $realXFovOffset "

    private fun Transform.toDataString():String =
        "fov = $fov " +
                "distance = $distance " +
                "yaw = $yaw " +
                "pitch = $pitch " +
                "roll = $roll " +
                "modelAlpha = $modelAlpha "

    /**
     * A new Transform is built on each access, with zero yaw, pitch and roll. fov and distance
     * come from the constraint default, or 0f when no dependency or default is available.
     */
    override val singleTransformDefault: Transform get() {
        return Transform().apply {
            this.yaw = 0f
            this.pitch = 0f
            this.roll = 0f
            this.fov = mDependencyRef.get()?.let { (it as IConstraintEditor).getConstraintDefault() }?.defaultFov ?: 0f
            this.distance = mDependencyRef.get()?.let { (it as IConstraintEditor).getConstraintDefault() }?.defaultDistance ?: 0f
        }
    }
}
