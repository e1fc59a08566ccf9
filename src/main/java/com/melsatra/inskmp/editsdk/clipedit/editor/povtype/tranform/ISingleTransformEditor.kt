/*
 * Declares the deprecated single-transform editing contract: applying one Transform to a clip over
 * a trim range, either directly or, preferably, as a StatePointOffset given together with a
 * default FOV, a default distance and an IStatePointConvert, and building a RecordCallback for a
 * transform on a target record.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.tranform

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * This interface is deprecated, use IKMPSingleTransformEditorV2 instead
 */
@Deprecated("This interface is deprecated, use IKMPSingleTransformEditorV2 instead")
interface ISingleTransformEditor {

    val singleTransformDefault: Transform

    /**
     * The ranged overload may return null, while the one-argument overload always returns a
     * non-null String.
     */
    @Deprecated("use method -setSingleTransformOffset")
    fun setSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        targetRecordId: String,
        priority: Int = 0
    ): String?

    @Deprecated("use method -setSingleTransformOffset")
    fun setSingleTransform(transform: Transform): String

    fun setSingleTransformOffset(
        trimStart: Double,
        trimEnd: Double,
        defaultFov: Float,
        defaultDistance: Float,
        statePointOffset: StatePointOffset,
        converter: IStatePointConvert
    ): String

    /**
     * Only transform and targetRecordId are required; every other argument defaults to null or
     * 0.0.
     */
    fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean? = null,
        constraintRatio: IntArray? = null,
        timeStamp: Double = 0.0,
        statePointOffset: StatePointOffset? = null,
        viewAngleTransform: Transform? = null
    ): RecordCallback

}
