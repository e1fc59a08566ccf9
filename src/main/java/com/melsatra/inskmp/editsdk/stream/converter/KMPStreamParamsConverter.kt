/*
 * Adapts a KMPClipStreamParams into an ITransformDelegateParams by returning an anonymous object
 * whose getters read from the params each time they are called. Values set on the params later
 * still show through; only the work reference is captured once, when the adapter is built. A few
 * members are fixed: videoParams and getAutoFov give null, isStabDirty gives false, and
 * playStateType gives CUSTOM. The remaining flags are derived from these values rather than
 * copied.
 */
package com.melsatra.inskmp.editsdk.stream.converter

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.fileType

internal object KMPStreamParamsConverter {

    fun convertToTransformDelegateParams(clipStreamParams: KMPClipStreamParams): ITransformDelegateParams {
        // Captured once, so fileType, isHalfSphereBulletTime and isStabAlwaysStill keep using this
        // work even if clipStreamParams.work is later replaced.
        val work = clipStreamParams.work
        return object : ITransformDelegateParams {
            override val videoParams: Any?
                get() = null

            /**
             * Returns null for every segment index and source time, whatever isAutoFovOn reports.
             */
            override fun getAutoFov(segmentIndex: Int, segmentSrcTime: Double): Double? {
                return null
            }

            /**
             * A positive autoFovRange turns auto FOV on; zero or a negative range turns it off, so
             * a range of 0 gives false.
             */
            override val isAutoFovOn: Boolean
                get() = clipStreamParams.stabilizerUpdateParams.autoFovRange > 0

            override val recordList: List<Record>
                get() = clipStreamParams.recordList

            override val recordCallbackList: List<RecordCallback>
                get() = clipStreamParams.recordCallbackList

            override val bottomRecordCallbackList: List<RecordCallback>?
                get() = clipStreamParams.bottomRecordCallbackList

            override val contentRealRotate: Int
                get() = clipStreamParams.contentRealRotate

            /**
             * Trim bounds are widened to Double without any unit conversion, so their units are
             * whatever trim stores.
             */
            override val trimStart: Double
                get() = clipStreamParams.trim.start.toDouble()

            override val trimEnd: Double
                get() = clipStreamParams.trim.end.toDouble()

            override val speedFactor: Double
                get() = clipStreamParams.speedFactor

            /**
             * A null constraintRatio stays null; otherwise it is converted through toArray on each
             * read.
             */
            override val constraintRatio: IntArray?
                get() = clipStreamParams.constraintRatio?.toArray()

            override val constraint: Constraint?
                get() = clipStreamParams.constraint

            override val rotateDegreeContent: Int
                get() = clipStreamParams.rotateDegreeContent

            override val fileType: FileType
                get() = work.fileType

            /**
             * Any nonzero degree counts as enabled, negatives included: 90 gives true and 0 gives
             * false.
             */
            override val isRotateContentEnabled: Boolean
                get() = clipStreamParams.rotateDegreeContent != 0

            override val isHalfSphereBulletTime: Boolean
                get() = work.isHalfSphereBulletTime()

            override val recordConverter: PlayStateUtils.IRecordConverter?
                get() = clipStreamParams.recordConverter

            override val isStabDirty: Boolean
                get() = false

            override val isStabAlwaysStill: Boolean
                get() {
                    // Double fish-eye panos are always still unless they are bullet time;
                    // equirectangular panos are still only for cameras in CameraType.C9.allType
                    // that are not bullet time, and every other parse type is false.
                    return when (work.fileRenderParseType) {
                        FileRenderParseType.DOUBLE_FISH_EYE_PANO -> !work.isBulletTime()

                        // EQUIRECTANGULAR_PANO 仅对 C9 机型生效
                        FileRenderParseType.EQUIRECTANGULAR_PANO ->
                            (work.cameraType in CameraType.C9.allType) && !work.isBulletTime()

                        else -> false
                    }
                }

            override val playStateType: IPlayState.PlayStateType
                get() = IPlayState.PlayStateType.CUSTOM

            /**
             * Duration is widened to Double as stored, with no scaling, so the stored value must
             * already be in milliseconds.
             */
            override val durationInMs: Double
                get() = clipStreamParams.duration.toDouble()

            override val fovInterpConfig: FovInterpConfig?
                get() = clipStreamParams.fovInterpConfig

            override val playStateInterpolatorList: List<KMPPlayStateInterpolator>
                get() = clipStreamParams.playStateInterpolatorList
        }
    }
}
