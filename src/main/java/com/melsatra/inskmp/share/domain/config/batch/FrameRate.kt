/*
 * Frame-rate choice for batch export, where the origin sentinel (name ORIGIN, value -1) means keep
 * the video's own rate. of builds instances from a number, and getFrameRate caps the chosen rate
 * at the source rate.
 */
package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

data class FrameRate(
    val name: String,
    val frameRate: Int
) {
    override fun toString(): String {
        return if (isOrigin(this)) KMPExportShareCenter.dependency.getString("kmp_export_share_batch_export_origin_param") else name
    }

    fun getFrameRate(originValue: Int): Int {
        // 取导出配置帧率和视频原始帧率的低值
        if (isOrigin(this)) {
            return originValue
        }
        // For example, choosing 30 with a 60 fps source gives 30, and choosing 60 with a 24 fps
        // source gives 24.
        return if (originValue > frameRate) frameRate else originValue
    }

    companion object {
        private const val RATE_VALUE_ORIGIN = -1
        private const val NAME_ORIGIN = "ORIGIN"
        /**
         * Both fields must match, so FrameRate("x", -1) built directly is not treated as origin
         * and would be capped as -1.
         */
        fun isOrigin(frameRate: FrameRate): Boolean {
            return frameRate.frameRate == RATE_VALUE_ORIGIN && frameRate.name == NAME_ORIGIN
        }

        /**
         * of(-1) yields the origin instance; any other value uses its decimal string as the name.
         */
        fun of(frameRate: Int): FrameRate {
            if (frameRate == RATE_VALUE_ORIGIN) {
                return createOrigin()
            }
            return FrameRate(frameRate.toString(), frameRate)
        }

        fun createOrigin(): FrameRate {
            return FrameRate(NAME_ORIGIN, RATE_VALUE_ORIGIN)
        }
    }
}
