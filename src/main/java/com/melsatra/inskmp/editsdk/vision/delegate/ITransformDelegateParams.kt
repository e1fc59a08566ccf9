/*
 * Declares the read-only inputs that TransformDelegate needs to build per-frame transforms. The
 * whole object is handed to PlayStateTransformProvider during prepared(). TransformDelegate itself
 * reads the auto-FOV, stabilization, rotation, file type and constraint members from it.
 */
package com.melsatra.inskmp.editsdk.vision.delegate

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.type.FileType

interface ITransformDelegateParams {

    val playStateType: IPlayState.PlayStateType
    /**
     * When true, TransformDelegate skips the auto-FOV override even if isAutoFovOn is set.
     */
    val isStabDirty: Boolean
    val isStabAlwaysStill: Boolean
    val constraint: Constraint?

    fun getAutoFov(segmentIndex: Int, segmentSrcTime: Double): Double?
    val isAutoFovOn: Boolean
    /**
     * When false, rotateDegreeContent counts as 0 for the final rotation, but it is still used in
     * the auto-FOV axis check.
     */
    val isRotateContentEnabled: Boolean
    val contentRealRotate: Int
    val rotateDegreeContent: Int
    val fileType: FileType
    val isHalfSphereBulletTime : Boolean
    /**
     * TransformDelegate reads entries 0 and 1 as the two ratio terms for FOV conversion, and
     * treats each missing entry as 1.
     */
    val constraintRatio: IntArray?
    val durationInMs: Double
    val speedFactor: Double
    val trimStart: Double
    val trimEnd: Double
    val recordList: List<Record>?
    val recordConverter: PlayStateUtils.IRecordConverter?
    val recordCallbackList :List<RecordCallback>?
    val bottomRecordCallbackList :List<RecordCallback>?
    val fovInterpConfig: FovInterpConfig?
    val videoParams: Any?
    val playStateInterpolatorList : List<KMPPlayStateInterpolator>
}
