/*
 * Builds saved states for the stabilisation (17) and bottom offset (19) records through the
 * applyer-side callback factory, and provides extensions that apply a StatePointOffset to a
 * StatePoint. applyOffset returns a new point and leaves the receiver as it was, whereas
 * applyRealXFovOffset changes the receiver and returns it.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.recordcallback

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.vision.ext.wholeRecordOffset

object RecordCallbackUtils {
    /**
     * The stab value is stored as its decimal string in the extra info, and ratio and dewarp are
     * set on the resulting saved state, not on the callback.
     */
    fun getStabRecordCallbackSavedState(trimStart: Double, trimEnd: Double, defaultFov: Float, defaultDistance: Float, stab: Int, ratio: IntArray, isDewarp: Boolean): SavedState {
        return StatePointRecordCallback.createRecordCallbackForApplyer(
            // stabilization record
            17,
            trimStart,
            trimEnd,
            defaultFov,
            defaultDistance,
            stab.toString()
        ).getSavedState().also {
            it.originRatio = ratio
            it.isDewarp = isDewarp
        }
    }

    /**
     * A null offset returns the receiver itself, not a copy.
     */
    fun StatePoint.applyOffset(offset: StatePointOffset?): StatePoint {
        if (offset != null) {
            val sp1 = clone()
            sp1.fov = fov + offset.fovOffset
            // Only distance is clamped, to 0..1: for example 0.9 plus 0.3 gives 1.0, while fov and
            // angle offsets are added unbounded.
            sp1.distance = (distance + offset.distanceOffset).coerceIn(0.0f, 1.0f).toFloat()
            sp1.preRoll = preRoll + offset.rollOffset
            sp1.pitch = pitch + offset.pitchOffset
            sp1.yaw = yaw + offset.yawOffset
            return sp1
        }
        return this
    }

    fun StatePoint.applyRealXFovOffset(offset: StatePointOffset?, interpCurve: IFovInterpCurve?, constraintRatio: IntArray?): StatePoint {
        val offsetVal = offset?.realXFovOffset ?: 0f
        // Does nothing unless the real x fov offset is non-zero, a curve is given and the ratio
        // has at least two entries.
        if (offsetVal != 0f && interpCurve != null && constraintRatio != null && constraintRatio.size >= 2) {
            // Multiplying by 1f avoids integer division, so [16, 9] gives about 1.78 rather than
            // 1.
            val fovRatio = constraintRatio[0] * 1f / constraintRatio[1]
            val realXFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(fov, distance, fovRatio)
            // The point is turned into a real x fov, shifted by the offset and mapped back through
            // the curve, which supplies the new fov, distance and model alpha.
            val eyePoint = interpCurve.getCameraYFovRadWithRealXFovRadCompat(realXFov + offsetVal)
            fov = eyePoint.fov.toFloat()
            distance = eyePoint.distance.toFloat()
            modelAlpha = eyePoint.modelAlpha.toFloat()
        }
        return this
    }

    /**
     * Uses an empty extra info string, marks the callback accurate and stores the offset as its
     * whole record offset before taking the saved state.
     */
    fun getBottomRecordOffsetSaveState(trimStart: Double, trimEnd: Double, defaultFov: Float, defaultDistance: Float, statePointOffset: StatePointOffset): SavedState {
        return StatePointRecordCallback.createRecordCallbackForApplyer(
            // bottom offset record
            19,
            trimStart,
            trimEnd,
            defaultFov,
            defaultDistance,
            ""
        ).apply {
            setAccurate(true)
            wholeRecordOffset = statePointOffset
        }.getSavedState()
    }
}
