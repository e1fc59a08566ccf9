/*
 * Chooses the highest-scoring view group across all sections and turns that group's first ratio
 * view into a BestCoverView. selectBestFrameWithScore scans the groups and returns the score as
 * well, and selectBestFrame drops the score. toCoverFrameParams converts the frame id to
 * milliseconds and maps data slots from degrees into the camera Transform.
 */
package com.melsatra.inskmp.business.recall.cover.apei

import com.melsatra.inskmp.business.recall.data.BestCoverView
import com.melsatra.inskmp.editsdk.bmg.Transform

/**
 * 从 Apei videoSectionResult 中选出全局最佳帧，转为 [BestCoverView]，用于封面相机参数。
 */
object MemoryCoverApeiFrameSelector {

    private const val MIN_VIEW_DATA_SIZE = 6

    /**
     * 从解析后的 Apei 结果中选出全局最佳帧。
     *
     * @param result 解析后的 Apei 智能分段结果
     * @param workSerializedKey 运行时传入，用于填充 [BestCoverView.workSerializedKey]
     * @return 最佳帧的 [BestCoverView]，无可用帧时返回 null
     */
    fun selectBestFrame(
        result: ApeiVideoSectionResultKmp,
        workSerializedKey: String = "",
    ): BestCoverView? {
        val ret = selectBestFrameWithScore(result, workSerializedKey)
        return ret?.first
    }

    fun selectBestFrameWithScore(
        result: ApeiVideoSectionResultKmp,
        workSerializedKey: String = "",
    ): Pair<BestCoverView, Double>? {
        val videoFps = result.videoFps
        // Written as a negated comparison so that NaN, zero and negative fps all return null,
        // which avoids dividing by zero below.
        if (!(videoFps > 0.0)) return null

        // Starting at negative infinity lets the first finite score win.
        var bestScore: Double = Double.NEGATIVE_INFINITY
        var bestView: BestCoverView? = null

        for (section in result.sections) {
            for (sectionView in section.viewList) {
                val score = sectionView.viewScore
                // The strict comparison keeps the earlier group on ties; for scores 0.8, 0.9 and
                // 0.9 the second group wins.
                if (score <= bestScore) continue
                // Only a group's first ratio view is used, and groups without views are skipped.
                val firstRatioView = sectionView.ratioViews.firstOrNull() ?: continue
                val coverParams = toCoverFrameParams(
                    view = firstRatioView,
                    videoFps = videoFps,
                    workSerializedKey = workSerializedKey,
                    viewScore = score,
                ) ?: continue
                // The score is recorded only after conversion succeeds, so a group that fails
                // conversion cannot block lower-scoring valid groups.
                bestScore = score
                bestView = coverParams
            }
        }
        // Returns null when no group produced a view.
        return bestView?.to(bestScore)
    }

    private fun toCoverFrameParams(
        view: ApeiViewKmp,
        videoFps: Double,
        workSerializedKey: String,
        viewScore: Double,
    ): BestCoverView? {
        val data = view.data
        if (data.size < MIN_VIEW_DATA_SIZE) return null
        // For example, frame 45 at 30 fps gives 1500 ms; toLong truncates, and negative results
        // clamp to 0.
        val timeMs = (view.frameId * 1_000.0 / videoFps).toLong().coerceAtLeast(0L)
        // data[2] is not read, and cameraPitch is fixed at 0.
        val transform = Transform(
            yaw = toAngleRadians(data[0]),
            pitch = toAngleRadians(data[1]),
            roll = toAngleRadians(data[5]),
            fov = data[4].toFloat(),
            cameraYaw = toAngleRadians(data[3]),
            cameraPitch = 0f,
        )
        return BestCoverView(
            workSerializedKey = workSerializedKey,
            transform = transform,
            timestampMs = timeMs,
            viewScore = viewScore,
        )
    }

    // 角度转弧度
    private fun toAngleRadians(degrees: Double): Float {
        // For example, 90 degrees gives about 1.5708 radians.
        return (degrees * Math.PI / 180).toFloat()
    }
}
