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
 * Every getter reads the receiver's property at call time, so later changes to these params show
 * through; nothing is captured when the view is made.
 */
fun IVideoParams.toTransformDelegateParams(): ITransformDelegateParams {
    return object : ITransformDelegateParams {
        var videoParams: IVideoParams = this@toTransformDelegateParams

        override fun isAutoFovOn(): Boolean {
            return this@toTransformDelegateParams.isAutoFovOn
        }

        /**
         * Null when no runtime stabilizer is attached, and no auto FOV value is available then.
         */
        override fun getAutoFov(segmentIndex: Int, segmentSrcTime: Double): Double? {
            return this@toTransformDelegateParams.runtimeStabilizerWrapper?.getAutoFov(segmentIndex, segmentSrcTime)
        }

        override fun isStabDirty(): Boolean {
            // With no runtime stabilizer, stabilization is reported as not dirty.
            return this@toTransformDelegateParams.runtimeStabilizerWrapper?.isDirty ?: false
        }

        override fun getRecordList(): MutableList<Record> {
            // Hands back whatever list the params expose, so callers that change it act on that
            // same list.
            return this@toTransformDelegateParams.recordList
        }

        override fun getRecordCallbackList(): MutableList<RecordCallback>? {
            return this@toTransformDelegateParams.recordCallbackList
        }

        override fun getBottomRecordCallbackList(): MutableList<RecordCallback> {
            return this@toTransformDelegateParams.bottomRecordCallbackList
        }

        override fun getContentRealRotate(): Int {
            return this@toTransformDelegateParams.contentRealRotate
        }

        override fun getTrimStart(): Double {
            return this@toTransformDelegateParams.trimStart
        }

        override fun getTrimEnd(): Double {
            return this@toTransformDelegateParams.trimEnd
        }

        override fun getSpeedFactor(): Double {
            return this@toTransformDelegateParams.speedFactor
        }

        override fun getConstraintRatio(): IntArray {
            return this@toTransformDelegateParams.constraintRatio
        }

        override fun getConstraint(): Constraint {
            return this@toTransformDelegateParams.constraint
        }

        override fun getRotateDegreeContent(): Int {
            return this@toTransformDelegateParams.rotateDegreeContent
        }

        override fun getFileType(): FileType {
            return this@toTransformDelegateParams.fileType
        }

        override fun isRotateContentEnabled(): Boolean {
            return this@toTransformDelegateParams.isRotateContentEnabled
        }

        override fun isHalfSphereBulletTime(): Boolean {
            return this@toTransformDelegateParams.isHalfSphereBulletTime
        }

        override fun getRecordConverter(): PlayStateUtils.IRecordConverter? {
            return this@toTransformDelegateParams.recordConverter
        }

        override fun isStabAlwaysStill(): Boolean {
            return this@toTransformDelegateParams.isStabAlwaysStill
        }

        override fun getPlayStateType(): IPlayState.PlayStateType {
            return this@toTransformDelegateParams.playStateType;
        }

        override fun getDurationInMs(): Double {
            return this@toTransformDelegateParams.durationInMs;
        }

        override fun getFovInterpConfig(): FovInterpConfig {
            return this@toTransformDelegateParams.fovInterpConfig
        }

        override fun getPlayStateInterpolatorList(): MutableList<KMPPlayStateInterpolator> {
            return this@toTransformDelegateParams.playStateInterpolatorList
        }

    }
}

/**
 * Like the transform view, this wraps the receiver and reads each value on demand rather than
 * copying it up front.
 */
fun IVideoParams.toDashBoardDelegateParams(): IDashBoardDelegateParams {
    val videoParams = this
    return object : IDashBoardDelegateParams {
        override fun getName(): String {
            return videoParams.name
        }

        override fun getWork(): IWorkV2 {
            return videoParams.innerWork
        }

        override fun getTrimStrat(): Double {
            return videoParams.trimStart
        }

        override fun getTrimEnd(): Double {
            return videoParams.trimEnd
        }

        override fun getFps(): Double {
            return videoParams.fps
        }

        override fun getFirstGpsTimeStamp(): Long {
            return videoParams.firstGpsTimeStamp
        }

        override fun getDurationInMs(): Double {
            return videoParams.durationInMs
        }

        override fun getRollAngle(srcTime: Double): Double {
            // Without a runtime stabilizer the roll angle falls back to 0.0 for every source time.
            return videoParams.runtimeStabilizerWrapper?.getRollAngle(srcTime) ?: 0.0
        }

        override fun getRollAngleMax(): Double {
            // Also 0.0 when no runtime stabilizer is attached.
            return videoParams.runtimeStabilizerWrapper?.rollAngleMax ?: 0.0
        }

        override fun hasGpsList(): Boolean {
            return videoParams.hasGpsList()
        }

        override fun loadGpsData(): Int {
            // The three loaders below take the same name and the same -23000 argument, differing
            // only in which data they load.
            return LoadExtraUtils.loadGpsData(videoParams, videoParams.name, -23000)
        }

        override fun getGpsData(): ByteArray {
            return videoParams.gpsData
        }

        override fun loadTBoxData(): Int {
            return LoadExtraUtils.loadTBoxData(videoParams, videoParams.name, -23000)
        }

        override fun getTBoxData(): ByteArray {
            return videoParams.tBoxData
        }

        override fun loadCfMotoData(): Int {
            return LoadExtraUtils.loadCfMotoData(videoParams, videoParams.name, -23000)
        }

        override fun getCfMotoData(): ByteArray {
            return videoParams.loadCfMotoData()
        }
    }
}
