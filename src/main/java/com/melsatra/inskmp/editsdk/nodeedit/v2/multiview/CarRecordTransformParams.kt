package com.melsatra.inskmp.editsdk.nodeedit.v2.multiview

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileRenderParseType

/**
 * Exposes one clip's edit values to the transform delegate. Every getter reads the clip's current
 * value on each call, so nothing is cached here.
 */
class CarRecordTransformParams(private val editModule: IClipEditMetaData) : ITransformDelegateParams {

    override fun isAutoFovOn(): Boolean {
        // Auto FOV is on only for a positive range. Zero or a negative range turns it off.
        return editModule.stabilizerUpdateParamsValue.autoFovRange > 0
    }

    override fun getAutoFov(segmentIndex: Int, segmentSrcTime: Double): Double? {
        // The same range is returned for every segment and source time; both arguments are
        // ignored.
        return editModule.stabilizerUpdateParamsValue.autoFovRange
    }

    override fun getRecordList(): List<Record> {
        return editModule.recordListValue
    }

    override fun getRecordCallbackList(): List<RecordCallback> {
        return editModule.recordCallbackListValue
    }

    override fun getBottomRecordCallbackList(): List<RecordCallback> {
        return editModule.bottomRecordCallbackListValue
    }

    override fun getContentRealRotate(): Int {
        return editModule.contentRealRotate
    }

    override fun getTrimStart(): Double {
        return editModule.trimRangeValue.start
    }

    override fun getTrimEnd(): Double {
        return editModule.trimRangeValue.end
    }

    override fun getSpeedFactor(): Double {
        return editModule.speedFactorValue
    }

    override fun getConstraintRatio(): IntArray? {
        // Null when no constraint ratio is set.
        return editModule.constraintRatioValue?.toArray()
    }

    override fun getConstraint(): Constraint? {
        return editModule.constraintValue
    }

    override fun getRotateDegreeContent(): Int {
        return editModule.rotateDegreeContentValue
    }

    override fun getFileType(): FileType {
        return editModule.work.fileType
    }

    override fun isRotateContentEnabled(): Boolean {
        // Any nonzero degree, negative included, counts as rotation enabled.
        return editModule.rotateDegreeContentValue != 0
    }

    override fun isHalfSphereBulletTime(): Boolean {
        return editModule.work.isHalfSphereBulletTime
    }

    override fun getRecordConverter(): PlayStateUtils.IRecordConverter? {
        return editModule.recordConverterValue
    }

    override fun isStabAlwaysStill(): Boolean {
        // Stabilization stays still for double-fisheye panoramas, except when the work is bullet
        // time.
        return editModule.work.fileRenderParseType == FileRenderParseType.DOUBLE_FISH_EYE_PANO && !editModule.work.isBulletTime
    }

    override fun isStabDirty(): Boolean {
        return false
    }

    override fun getPlayStateType(): IPlayState.PlayStateType {
        // The play state type is fixed to CUSTOM for every clip.
        return IPlayState.PlayStateType.CUSTOM
    }

    override fun getDurationInMs(): Double {
        return editModule.durationValue
    }

    override fun getFovInterpConfig(): FovInterpConfig? {
        return editModule.fovInterpConfigValue
    }

    override fun getPlayStateInterpolatorList(): List<KMPPlayStateInterpolator> {
        return editModule.playStateInterpolatorList
    }

    override fun getVideoParams(): Any? {
        return null
    }
}
