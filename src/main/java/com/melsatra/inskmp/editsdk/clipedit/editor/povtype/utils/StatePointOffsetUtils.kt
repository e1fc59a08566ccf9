/*
 * Computes the StatePointOffset that moves a record's view from the current view-angle transform
 * to an updated one. Each field is the update minus the current value plus a base offset, passed
 * through snapToZero to drop float noise. The base and the fields filled depend on the inputs:
 * with no work, record or ratio, only yaw, pitch and roll are set, relative to the last offset.
 * For saved-state type 20 or 39, all five fields are set, relative to the whole record offset.
 * Otherwise a realXFovOffset and optional angles are set, relative to the last offset or, failing
 * that, the whole record offset.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

object StatePointOffsetUtils {
    const val TAG = "StatePointOffsetUtils"

    /**
     * currentRatio is read as width at index 0 and height at index 1; outside the type 20/39 case,
     * a given lastStatePointOffset takes precedence over the record's own whole offset.
     */
    fun getStatePointOffset(
        work: IPairWorkV2?,
        targetRecord: IRecord?,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        currentDewarp: Boolean,
        currentRatio: IntArray?,
        isApplyYawPitch: Boolean,
        lastStatePointOffset: StatePointOffset?
    ): StatePointOffset {
        // When any of the three is null and isApplyYawPitch is false, the returned offset keeps
        // every field at its constructor default. Example: update yaw 30, current yaw 10 and last
        // yawOffset 5 give yawOffset 25.
        if (targetRecord == null || work == null || currentRatio == null) {
            return StatePointOffset().apply {
                if (isApplyYawPitch) {
                    yawOffset =
                        snapToZero(updateTransform.yaw - curViewAngleTransform.yaw + (lastStatePointOffset?.yawOffset
                            ?: 0f))
                    pitchOffset =
                        snapToZero(updateTransform.pitch - curViewAngleTransform.pitch + (lastStatePointOffset?.pitchOffset
                            ?: 0f))
                    rollOffset =
                        snapToZero(updateTransform.roll - curViewAngleTransform.roll + (lastStatePointOffset?.rollOffset
                            ?: 0f))
                }
            }
        }

        // Both safe casts yield null for a record that is not a RecordCallback, so such records
        // fall through to the else branch.
        return if ((targetRecord as? RecordCallback)?.getSavedState()?.type == 20 // 时间线
            || (targetRecord as? RecordCallback)?.getSavedState()?.type == 39 // 时间线
        ) {
            StatePointOffset().apply {
                // This branch ignores lastStatePointOffset and isApplyYawPitch and also writes the
                // fov and distance offsets; a null whole offset counts as zero.
                val offset = targetRecord.getWholeRecordOffset()
                yawOffset =
                    snapToZero(updateTransform.yaw - curViewAngleTransform.yaw + (offset?.yawOffset ?: 0f))
                pitchOffset =
                    snapToZero(updateTransform.pitch - curViewAngleTransform.pitch + (offset?.pitchOffset ?: 0f))
                rollOffset =
                    snapToZero(updateTransform.roll - curViewAngleTransform.roll + (offset?.rollOffset ?: 0f))
                fovOffset =
                    snapToZero(updateTransform.fov - curViewAngleTransform.fov + (offset?.fovOffset ?: 0f))
                distanceOffset =
                    snapToZero(updateTransform.distance - curViewAngleTransform.distance + (offset?.distanceOffset ?: 0f))
            }
        } else {
            // anchor may still be null, in which case every anchor term below adds 0.
            val anchor = lastStatePointOffset
                ?: targetRecord.getWholeRecordOffset()

            val ratios = targetRecord.getRatios()

            // Non-null ratios route both real X FOVs through the work's converter, which also
            // receives the current and record ratios and dewarp flags.
            if (ratios != null) {
                //防抖模式
                val updateRealXFov =
                    FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                        updateTransform.fov,
                        updateTransform.distance,
                        currentRatio[0] * 1.0f / currentRatio[1]
                    )
                val curViewRealXFov =
                    FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                        curViewAngleTransform.fov,
                        curViewAngleTransform.distance,
                        currentRatio[0] * 1.0f / currentRatio[1]
                    )
                // If the pool has no converter for this work, both converted values fall back to
                // 0.0, so the FOV delta is 0 and realXFovOffset just carries the anchor's value.
                val updateOriginRatioRealFov =
                    StatePointConvertsPool.getStatePointConvert(work)?.convert(
                        updateRealXFov,
                        currentRatio,
                        currentDewarp,
                        ratios,
                        targetRecord.isDewarp()
                    ) ?: 0.0
                val curViewAngleOriginRatioRealFov =
                    StatePointConvertsPool.getStatePointConvert(work)?.convert(
                        curViewRealXFov,
                        currentRatio,
                        currentDewarp,
                        ratios,
                        targetRecord.isDewarp()
                    ) ?: 0.0
                val offset = updateOriginRatioRealFov - curViewAngleOriginRatioRealFov
                LogUtil.d(
                    TAG,
                    "updateOriginRatioRealFov = $updateOriginRatioRealFov, curViewAngleOriginRatioRealFov = $curViewAngleOriginRatioRealFov, offset = $offset, targetRecord.isDewarp = ${targetRecord.isDewarp()}, currentDewarp = $currentDewarp"
                )
                StatePointOffset().apply {
                    // Example: converted values 80.0 and 70.0 with an anchor realXFovOffset of 2
                    // give 12.
                    realXFovOffset = snapToZero(offset.toFloat() + (anchor?.realXFovOffset ?: 0f))

                    // realXFovOffset is always set in this branch, while the angle offsets are set
                    // only on request.
                    if (isApplyYawPitch) {
                        yawOffset =
                            snapToZero(updateTransform.yaw - curViewAngleTransform.yaw + (anchor?.yawOffset
                                ?: 0f))
                        pitchOffset =
                            snapToZero(updateTransform.pitch - curViewAngleTransform.pitch + (anchor?.pitchOffset
                                ?: 0f))
                        rollOffset =
                            snapToZero(updateTransform.roll - curViewAngleTransform.roll + (anchor?.rollOffset
                                ?: 0f))
                    }
                    LogUtil.d(TAG, "statePointOffset is $this")
                }
            } else {
                // Without record ratios, the delta stays in the current aspect (for example,
                // currentRatio [16, 9] gives about 1.778), and no converter or log is involved.
                val ratio = currentRatio[0] * 1.0f / currentRatio[1]
                val updateRealXFov =
                    FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                        updateTransform.fov,
                        updateTransform.distance,
                        ratio
                    )
                val curViewRealXFov =
                    FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                        curViewAngleTransform.fov,
                        curViewAngleTransform.distance,
                        ratio
                    )

                StatePointOffset().apply {
                    realXFovOffset =
                        snapToZero((updateRealXFov - curViewRealXFov).toFloat() + (anchor?.realXFovOffset
                            ?: 0f))
                    if (isApplyYawPitch) {
                        yawOffset =
                            snapToZero(updateTransform.yaw - curViewAngleTransform.yaw + (anchor?.yawOffset
                                ?: 0f))
                        pitchOffset =
                            snapToZero(updateTransform.pitch - curViewAngleTransform.pitch + (anchor?.pitchOffset
                                ?: 0f))
                        rollOffset =
                            snapToZero(updateTransform.roll - curViewAngleTransform.roll + (anchor?.rollOffset
                                ?: 0f))
                    }
                }
            }
        }
    }

    /**
     * Returns exactly 0f for magnitudes below epsilon, so tiny float residues do not survive as
     * offsets; for example, 5e-7 becomes 0, while 1e-6 is kept.
     */
    private fun snapToZero(value: Float, epsilon: Float = 1e-6f): Float {
        // Zero, including -0f, is returned unchanged.
        if (value == 0f) return value
        return if (abs(value) < epsilon) 0f else value
    }
}
