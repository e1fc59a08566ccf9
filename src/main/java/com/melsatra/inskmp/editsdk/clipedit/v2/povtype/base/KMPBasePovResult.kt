/*
 * Turns the algorithm output of one named work into record callbacks for a clip by asking the
 * subclass for a SavedState and passing it, with a default state-point converter, to the SDK-wide
 * record callback creator. The result is refused when the clip's work name differs from the one
 * the result was built for. Each StatePointRecordCallback that comes back is prepared with a
 * parameter object whose getters read straight from the clip metadata. The prepared callback list
 * is then handed back as the record list.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.DefaultStatePointConvert
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 通过算法生成IRecord列表的抽象包装。
 */
abstract class KMPBasePovResult(override val workName: String) : IKMPAIPovResult {

    /**
     * Passes no fovDistance, so the default declared on the interface is used; the body below
     * never reads fovDistance anyway.
     */
    fun getIRecordList(clipEditMetaData: IClipEditMetaData, extraInfo: Any? = null): List<IRecord>? {
        return createIRecordListFor(clipEditMetaData, extraInfo)
    }

    override fun createIRecordListFor(clipEditMetaData: IClipEditMetaData, extraInfo: Any?, fovDistance: Pair<Float, Float>?): List<IRecord>? {
        // A result built for work "A" handed metadata for work "B" logs an error and yields null
        // rather than records for the wrong footage.
        if (workName != clipEditMetaData.work.name) {
            LogUtil.e(TAG, "$workName 生成的算法结果无法提供给${clipEditMetaData.work.name}使用。")
            return null
        }
        // When the subclass cannot build a SavedState, this block is skipped and the method falls
        // through to return null.
        getSavedState(clipEditMetaData, extraInfo)?.let { savedState ->
            val recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
            // The creator is shared through the SDK dependency, so it is initialised with this
            // clip's metadata on every call before any callbacks are created from it.
            recordCallbackCreator.init(clipEditMetaData)
            // Exactly one saved state and one converter go in; onEach prepares callbacks in place
            // and yields the same list, which becomes the return value.
            recordCallbackCreator.createRecordCallbackList(
                listOf(savedState),
                listOf(
                    DefaultStatePointConvert(clipEditMetaData.work),
                )
            ).onEach { recordCallback ->
                if (recordCallback is StatePointRecordCallback) {
                    // Only state-point callbacks are prepared; others pass through untouched.
                    // Every property here is a getter, so each read reflects the metadata's
                    // current value rather than a copy taken at preparation time.
                    recordCallback.prepare(object: ITransformDelegateParams {

                        override val isAutoFovOn: Boolean get() {
                            // A range of 0 or less counts as auto FOV off.
                            return clipEditMetaData.stabilizerUpdateParamsValue.autoFovRange > 0
                        }

                        // The segment index and source time are ignored; every query gets the
                        // clip-wide auto FOV range.
                        override fun getAutoFov(segmentIndex: Int, segmentSrcTime: Double): Double? {
                            return clipEditMetaData.stabilizerUpdateParamsValue.autoFovRange
                        }

                        override val recordList: List<Record>? get() {
                            return clipEditMetaData.recordListValue
                        }

                        override val recordCallbackList: List<RecordCallback>? get() {
                            return clipEditMetaData.recordCallbackListValue
                        }

                        override val bottomRecordCallbackList: List<RecordCallback>? get() {
                            return clipEditMetaData.bottomRecordCallbackListValue
                        }

                        override val contentRealRotate: Int get() {
                            return clipEditMetaData.contentRealRotate
                        }

                        override val trimStart: Double get() {
                            return clipEditMetaData.trimRangeValue.start
                        }

                        override val trimEnd: Double get() {
                            return clipEditMetaData.trimRangeValue.end
                        }

                        override val speedFactor: Double get() {
                            return clipEditMetaData.speedFactorValue
                        }

                        override val constraintRatio: IntArray? get() {
                            // A new IntArray is built on each read, and it is null when the clip
                            // has no ratio set.
                            return clipEditMetaData.constraintRatioValue?.toArray()
                        }

                        override val constraint: Constraint? get() {
                            return clipEditMetaData.constraintValue
                        }

                        override val videoParams: Any? get() {
                            return null
                        }

                        override val rotateDegreeContent: Int get() {
                            return clipEditMetaData.rotateDegreeContentValue
                        }

                        override val isRotateContentEnabled: Boolean get() {
                            // Any non-zero content rotation, for example 90, counts as rotation
                            // enabled.
                            return clipEditMetaData.rotateDegreeContentValue != 0
                        }

                        override val isStabDirty: Boolean get() {
                            return false
                        }

                        override val fileType: FileType get() {
                            return clipEditMetaData.work.getFileType()
                        }

                        override val isHalfSphereBulletTime: Boolean get() {
                            return clipEditMetaData.work.isHalfSphereBulletTime()
                        }

                        override val recordConverter: PlayStateUtils.IRecordConverter? get() {
                            return clipEditMetaData.recordConverterValue
                        }

                        override val isStabAlwaysStill: Boolean get() {
                            // True only for double-fisheye panoramic files that are not bullet
                            // time; a bullet-time panorama gives false.
                            return clipEditMetaData.work.getFileRenderParseType() == FileRenderParseType.DOUBLE_FISH_EYE_PANO && !clipEditMetaData.work.isBulletTime()
                        }

                        override val playStateType: IPlayState.PlayStateType get() {
                            // Results built here always report the custom play-state type,
                            // whatever the clip's own play state.
                            return IPlayState.PlayStateType.CUSTOM
                        }

                        override val durationInMs: Double get() {
                            return clipEditMetaData.durationValue
                        }

                        override val fovInterpConfig: FovInterpConfig? get() {
                            return clipEditMetaData.fovInterpConfigValue
                        }

                        override val playStateInterpolatorList: List<KMPPlayStateInterpolator> get() {
                            return clipEditMetaData.playStateInterpolatorList
                        }
                    })
                }
            }.let {
                // The generic cast is not checked at runtime, so this relies on the created
                // callbacks also being IRecord instances.
                return it as List<IRecord>?
            }
        }
        return null
    }

    /**
     * Subclass hook that supplies the single state the records are built from; returning null
     * makes createIRecordListFor return null.
     */
    abstract fun getSavedState(clipEditMetaData: IClipEditMetaData, extraInfo: Any?): SavedState?

    companion object {
        private const val TAG = "KMPBasePovResult"
    }
}
