/*
 * Produces AR offsets only for the "3d" template with a non-null forward result, delegating to one
 * calculator. The baseline record is derived from the forward result and cached, so it is rebuilt
 * only when a different result instance arrives; reset clears the cache.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback

class ArDashBoardOffsetHelper {
    private var cachedForwardResult: KMPAIForwardPovResult? = null
    private var cachedBaseline: StatePointRecordCallback? = null
    private val offsetCalculator = ARDashboardOffsetCalculator()

    fun isActive(templateType: String, forwardResult: KMPAIForwardPovResult?): Boolean {
        return templateType == TEMPLATE_TYPE_3D && forwardResult != null
    }

    fun calculate(
        templateType: String,
        forwardResult: KMPAIForwardPovResult?,
        clipEditMetaData: IClipEditMetaData,
        srcTs: Double,
        transform: Transform
    ): ARDashboardTransformOffset? {
        if (templateType != TEMPLATE_TYPE_3D) return null
        if (forwardResult == null) return null
        // Identity check: an equal but newly created result still rebuilds the baseline.
        if (cachedForwardResult !== forwardResult) {
            // Only the first record is used; if it is absent or not a StatePointRecordCallback,
            // calculate returns null for this result instance.
            val baseline = forwardResult.createIRecordListFor(clipEditMetaData, null, null)?.firstOrNull()
            cachedBaseline = baseline as? StatePointRecordCallback
            cachedForwardResult = forwardResult
        }
        return cachedBaseline?.let { baseline ->
            offsetCalculator.calculate(baseline, srcTs, transform)
        }
    }

    fun reset() {
        cachedForwardResult = null
        cachedBaseline = null
    }

    companion object {
        const val TEMPLATE_TYPE_3D = "3d"
    }
}
