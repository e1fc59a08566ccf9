/*
 * Adapts one clip's edit metadata to the transform delegate's parameter interface. Every property
 * is a getter, so each read reflects the clip's state at that moment rather than a value taken at
 * construction. Most members forward one value unchanged. A few derive flags from that data: auto
 * FOV, content rotation and still stabilization. A few return fixed values: the dirty flag, the
 * play-state type and the video params.
 */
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
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime

class CarRecordTransformParams(private val editModule: IClipEditMetaData) : ITransformDelegateParams {

    override val isAutoFovOn: Boolean
        get() {
            // Auto FOV counts as on only for a strictly positive range, so a range of 0 or below
            // reads as off.
            return editModule.stabilizerUpdateParamsValue.autoFovRange > 0
        }

    override fun getAutoFov(segmentIndex: Int, segmentSrcTime: Double): Double? {
        // Both segment arguments are ignored, and every segment gets the same clip-wide range. The
        // result is never null here, even when the range is 0 and isAutoFovOn is false.
        return editModule.stabilizerUpdateParamsValue.autoFovRange
    }

    override val recordList: List<Record>
        get() {
            return editModule.recordListValue
        }

    override val recordCallbackList: List<RecordCallback>
        get() {
            return editModule.recordCallbackListValue
        }

    override val bottomRecordCallbackList: List<RecordCallback>
        get() {
            return editModule.bottomRecordCallbackListValue
        }

    override val contentRealRotate: Int
        get() {
            return editModule.contentRealRotate
        }

    override val trimStart: Double
        get() {
            return editModule.trimRangeValue.start
        }

    override val trimEnd: Double
        get() {
            return editModule.trimRangeValue.end
        }

    override val speedFactor: Double
        get() {
            return editModule.speedFactorValue
        }

    override val constraintRatio: IntArray?
        get() {
            // A missing ratio yields null instead of an empty array, so callers must null-check
            // rather than test the size.
            return editModule.constraintRatioValue?.toArray()
        }

    override val constraint: Constraint?
        get() {
            return editModule.constraintValue
        }

    override val rotateDegreeContent: Int
        get() {
            return editModule.rotateDegreeContentValue
        }

    override val fileType: FileType
        get() {
            return editModule.work.fileType
        }

    override val isRotateContentEnabled: Boolean
        get() {
            // This is derived from the same value as rotateDegreeContent, so any non-zero degree,
            // including negative values, enables content rotation.
            return editModule.rotateDegreeContentValue != 0
        }

    override val isHalfSphereBulletTime: Boolean
        get() {
            return editModule.work.isHalfSphereBulletTime()
        }

    override val recordConverter: PlayStateUtils.IRecordConverter?
        get() {
            return editModule.recordConverterValue
        }

    override val isStabAlwaysStill: Boolean
        get() {
            // Stabilization is held still only for double fisheye panorama files that are not
            // bullet time. Bullet-time files of that parse type, and every other parse type,
            // return false.
            return editModule.work.fileRenderParseType == FileRenderParseType.DOUBLE_FISH_EYE_PANO && !editModule.work.isBulletTime
        }

    override val isStabDirty: Boolean
        get() {
            // This adapter never reports pending stabilization changes, so consumers relying on
            // this flag will not recompute stabilization on its account.
            return false
        }

    override val playStateType: IPlayState.PlayStateType
        get() {
            // The play-state type is fixed at CUSTOM, whatever the file type.
            return IPlayState.PlayStateType.CUSTOM
        }

    override val durationInMs: Double
        get() {
            return editModule.durationValue
        }

    override val fovInterpConfig: FovInterpConfig?
        get() {
            return editModule.fovInterpConfigValue
        }

    override val playStateInterpolatorList: List<KMPPlayStateInterpolator>
        get() {
            return editModule.playStateInterpolatorList
        }

    override val videoParams: Any?
        get() {
            // No extra video parameters are supplied through this adapter.
            return null
        }
}
