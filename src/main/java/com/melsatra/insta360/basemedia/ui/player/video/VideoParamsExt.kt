/*
 * Adapts an IVideoParams to the interfaces used by the transform and dashboard code by wrapping it
 * in anonymous objects. Nearly every member is a getter or function that forwards to the wrapped
 * params on each access, not a snapshot taken when the adapter is created. Values backed by the
 * stabilizer fall back to null, false or 0.0 when runtimeStabilizerWrapper is null. Telemetry
 * loads are forwarded to LoadExtraUtils along with the params and their name.
 */
package com.melsatra.insta360.basemedia.ui.player.video

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils

/**
 * Returns a new adapter on each call. Its only stored state is videoParams; every other member is
 * computed from the receiver when it is read.
 */
fun IVideoParams.toTransformDelegateParams(): ITransformDelegateParams {
    return object : ITransformDelegateParams {
        /**
         * Unlike the other members, this is a stored, assignable property set once from the
         * receiver. The other getters read the receiver directly, so assigning a different value
         * here does not change what they return.
         */
        override var videoParams: IVideoParams = this@toTransformDelegateParams

        override val isAutoFovOn: Boolean get() {
            return this@toTransformDelegateParams.isAutoFovOn
        }

        /**
         * Returns null when the params have no runtimeStabilizerWrapper, so callers must handle a
         * missing auto FOV for any segment index and source time.
         */
        override fun getAutoFov(segmentIndex: Int, segmentSrcTime: Double): Double? {
            return this@toTransformDelegateParams.runtimeStabilizerWrapper?.getAutoFov(segmentIndex, segmentSrcTime)
        }

        /**
         * Without a stabilizer wrapper, stabilization is reported as not dirty.
         */
        override val isStabDirty: Boolean get() {
            return this@toTransformDelegateParams.runtimeStabilizerWrapper?.isDirty ?: false
        }

        override val recordList: MutableList<Record> get() {
            return this@toTransformDelegateParams.recordList
        }

        override val recordCallbackList: MutableList<RecordCallback>? get() {
            return this@toTransformDelegateParams.recordCallbackList
        }

        override val bottomRecordCallbackList: MutableList<RecordCallback> get() {
            return this@toTransformDelegateParams.bottomRecordCallbackList
        }

        override val contentRealRotate: Int get() {
            return this@toTransformDelegateParams.contentRealRotate
        }

        override val trimStart: Double get() {
            return this@toTransformDelegateParams.trimStart
        }

        override val trimEnd: Double get() {
            return this@toTransformDelegateParams.trimEnd
        }

        override val speedFactor: Double get() {
            return this@toTransformDelegateParams.speedFactor
        }

        override val constraintRatio: IntArray get() {
            return this@toTransformDelegateParams.constraintRatio
        }

        override val constraint: Constraint get() {
            return this@toTransformDelegateParams.constraint
        }

        override val rotateDegreeContent: Int get() {
            return this@toTransformDelegateParams.rotateDegreeContent
        }

        override val fileType: FileType get() {
            return this@toTransformDelegateParams.fileType
        }

        override val isRotateContentEnabled: Boolean get() {
            return this@toTransformDelegateParams.isRotateContentEnabled
        }

        override val isHalfSphereBulletTime: Boolean get() {
            return this@toTransformDelegateParams.isHalfSphereBulletTime
        }

        override val recordConverter: PlayStateUtils.IRecordConverter? get() {
            return this@toTransformDelegateParams.recordConverter
        }

        override val isStabAlwaysStill: Boolean get() {
            return this@toTransformDelegateParams.isStabAlwaysStill
        }

        override val playStateType: IPlayState.PlayStateType get() {
            return this@toTransformDelegateParams.playStateType;
        }

        override val durationInMs: Double get() {
            return this@toTransformDelegateParams.durationInMs;
        }

        override val fovInterpConfig: FovInterpConfig? get() {
            return this@toTransformDelegateParams.fovInterpConfig
        }

        override val playStateInterpolatorList: MutableList<KMPPlayStateInterpolator> get() {
            return this@toTransformDelegateParams.playStateInterpolatorList
        }

    }
}

/**
 * Returns a new dashboard adapter on each call. work maps to innerWork, and getTrimStrat returns
 * trimStart.
 */
fun IVideoParams.toDashBoardDelegateParams(): IDashBoardDelegateParams {
    // Names the receiver so the anonymous object's members can read videoParams instead of using a
    // qualified this.
    val videoParams = this
    return object : IDashBoardDelegateParams {
        override val name: String get() {
            return videoParams.name
        }

        override val work: IWorkV2 get() {
            return videoParams.innerWork
        }

        override fun getTrimStrat(): Double {
            return videoParams.trimStart
        }

        override fun getTrimEnd(): Double {
            return videoParams.trimEnd
        }

        override val fps: Double get() {
            return videoParams.fps
        }

        override val firstGpsTimeStamp: Long get() {
            return videoParams.firstGpsTimeStamp
        }

        override val durationInMs: Double get() {
            return videoParams.durationInMs
        }

        override fun getRollAngle(srcTime: Double): Double {
            // Without a stabilizer wrapper, every source time gives a roll angle of 0.0, and
            // rollAngleMax below also falls back to 0.0.
            return videoParams.runtimeStabilizerWrapper?.getRollAngle(srcTime) ?: 0.0
        }

        override val rollAngleMax: Double get() {
            return videoParams.runtimeStabilizerWrapper?.rollAngleMax ?: 0.0
        }

        override fun hasGpsList(): Boolean {
            return videoParams.hasGpsList()
        }

        /**
         * Returns the Int that LoadExtraUtils.loadGpsData gives for these params and their name.
         * The TBox and CfMoto loaders below pass the same -23000 argument.
         */
        override fun loadGpsData(): Int {
            return LoadExtraUtils.loadGpsData(videoParams, videoParams.name, -23000)
        }

        /**
         * Reads the params' gpsData directly; this getter does not call loadGpsData itself.
         */
        override val gpsData: ByteArray get() {
            return videoParams.gpsData
        }

        override fun loadTBoxData(): Int {
            return LoadExtraUtils.loadTBoxData(videoParams, videoParams.name, -23000)
        }

        override val tBoxData: ByteArray get() {
            return videoParams.tBoxData
        }

        override fun loadCfMotoData(): Int {
            return LoadExtraUtils.loadCfMotoData(videoParams, videoParams.name, -23000)
        }

        /**
         * Unlike gpsData and tBoxData, this getter gets its bytes by calling the params'
         * loadCfMotoData() on each access.
         */
        override val cfMotoData: ByteArray get() {
            return videoParams.loadCfMotoData()
        }
    }
}
