/*
 * Holds the settings for one export-and-share run: a list of per-item export parameters plus
 * mutable run-wide flags, identifiers, optional strategy objects, reward state and resume state.
 * Callers fill the body properties after construction.
 */
package com.melsatra.inskmp.share.data

import com.melsatra.inskmp.share.data.reward.KMPRewardClaimInfo
import com.melsatra.inskmp.share.data.strategy.KMPBatchConfigStrategy
import com.melsatra.inskmp.share.data.strategy.KMPBatchExportStrategy
import com.melsatra.inskmp.share.data.strategy.KMPImageConfigStrategy
import com.melsatra.inskmp.share.data.strategy.KMPShareConfigStrategy
import com.melsatra.inskmp.share.data.strategy.KMPSingleExportStrategy
import com.melsatra.inskmp.share.data.strategy.KMPVideoConfigStrategy

/**
 * Only shareParamsList is a constructor property, so the generated equals, hashCode, copy and
 * componentN use it alone, and copy() resets every body property to its default.
 */
data class KMPTotalExportShareParams(
    var shareParamsList: List<KMPExportShareParams>,
) {
    var from: String = ""
    var isAutoMode: Boolean = true

    var publishProjectId: String? = null
    var editSessionId: String = ""
    var isShowHoxwm: Boolean = false

    var exportId: String? = null

    var shareConfigStrategy: KMPShareConfigStrategy? = null
    var singleExportStrategy: KMPSingleExportStrategy? = null
    var videoConfigStrategy: KMPVideoConfigStrategy? = null
    var imageConfigStrategy: KMPImageConfigStrategy? = null
    var batchConfigStrategy: KMPBatchConfigStrategy? = null
    var batchExportStrategy: KMPBatchExportStrategy? = null

    var tags: List<String>? = null

    var exportRewardInfo: KMPRewardClaimInfo? = null
    var isExportRewardInfoRequestStopped: Boolean = false

    var pageKeyNew: String = ""
    var reportIdList: List<Int> = emptyList()

    // 是否发布的是模板
    var isShowPublishTemplate: Boolean = false

    /** 本次导出的入口信息 */
    var templateEnterSource: String = ""

    var isShareExport: Boolean = false

    /** 断点续导 */
    var exportResume: KMPExportResume = KMPExportResume()

    /**
     * Returns a fixed warning instead of the generated string, so logging this object never
     * cascades into shareParamsList and its large nested editing data.
     */
    override fun toString(): String {
        return "KMPTotalExportShareParams请勿将此对象完整拼接到日志中；内部含巨型剪辑数据，级联 toString 可能导致 OOM。"
    }

}
