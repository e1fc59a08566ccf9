/*
 * Gathers the one-click post rules for the export share page. Stateless functions in Policy and
 * BaselineIds decide whether the one-click row is offered and where the community platform sits in
 * share-row lists. Three small classes hold mutable per-page state, whose flags only their own
 * methods change. ShareRowBaseline keeps a snapshot of platform ids as a list of strings, the same
 * shape BaselineIds takes as its baseline.
 */
package com.melsatra.inskmp.share.ui.exportshare.oneclick

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory

/**
 * 「投稿后分享奖励」一键投稿相关规则收拢入口。
 *
 * - [Policy]：是否展示一键投稿行、分享行是否剔除社区等展示策略。
 * - [BaselineIds]：基线平台 id 顺序的纯函数。
 * - [PageSession]：单次导出页内的可变标志。
 */
object KMPOneClickPostShareKit {

    object Policy {

        /** 非社区上传导出且投稿或分享激励生效时展示「一键投稿」行。 */
        fun shouldOfferOneClickPostRow(
            exportSource: String,
            postIncentiveEffective: Boolean,
            shareIncentiveEffective: Boolean,
        ): Boolean =
            exportSource != "upload_community" &&
                (postIncentiveEffective || shareIncentiveEffective)

        /**
         * 「静默一键投稿」本页是否生效：总开关与**本页**已消费静默奖激励标志共同决定。
         */
        fun isEffectiveThisPage(
            enableSilentUpload: Boolean,
            silentUploadOneClickConsumedInSession: Boolean,
        ): Boolean =
            enableSilentUpload && !silentUploadOneClickConsumedInSession

        /**
         * 构建分享列表的平台数据，根据一键投稿状态调整
         * @param platformData 原始平台数据列表
         * @param effectiveOneClickActiveThisPage 一键投稿状态
         * @return 调整后的平台数据列表
         */
        fun buildShareRowPlatformDataByOneClickToggle(
            platformData: List<KMPExportSharePlatformData>,
            effectiveOneClickActiveThisPage: Boolean
        ): List<KMPExportSharePlatformData> {
            // Community entries are matched by id alone, so every entry with that id is dropped,
            // duplicates included.
            val communityId = KMPExportSharePlatformId.COMMUNITY.id
            // For input [A, community, B], the active case gives [A, B], and the inactive case
            // gives [community, A, B], with the community data taken from the factory.
            return if (effectiveOneClickActiveThisPage) {
                // 一键投稿生效：分享行不展示社区图标
                platformData.filterNot { it.id == communityId }
            } else {
                // 一键投稿未生效：社区图标排在最前
                val communityPlatform = KMPSharePlatformFactory.createSharePlatform(communityId)?.platformData
                // If no community platform data can be produced, the list is returned untouched,
                // so any community entry keeps its original position instead of moving first.
                if (communityPlatform != null) {
                    listOf(communityPlatform) + platformData.filterNot { it.id == communityId }
                } else {
                    platformData
                }
            }
        }

        /**
         * 非社区上传导出时，一键投稿行参与激励联动。
         */
        fun isOneClickSlotExposedForIncentives(exportSource: String): Boolean =
            exportSource != "upload_community"
    }

    /**
     * 调整平台 id 基线顺序中社区（一键投稿）的位置。
     */
    object BaselineIds {

        /**
         * Always puts exactly one community id first: [A, community, B] becomes [community, A, B],
         * and a baseline lacking community still gains it, the same as idsAfterSilentUploadToggle
         * with oneClickChecked false.
         */
        fun idsAfterSilentSuccessWithCommunityFirst(
            baseline: List<String>,
            communityId: String,
        ): List<String> {
            val without = baseline.filter { it != communityId }
            return listOf(communityId) + without
        }

        /**
         * 切换「静默一键投稿」后的 platform id 顺序。
         * 一键投稿开：从基线中去掉社区。
         * 一键投稿关：社区排在首位。
         */
        fun idsAfterSilentUploadToggle(
            baseline: List<String>,
            oneClickChecked: Boolean,
            communityId: String,
        ): List<String> {
            // For baseline [community, A], checked gives [A] and unchecked gives [community, A];
            // an empty baseline yields [] or [community].
            val withoutOneClick = baseline.filter { it != communityId }
            return if (!oneClickChecked) {
                listOf(communityId) + withoutOneClick
            } else {
                withoutOneClick
            }
        }
    }

    /**
     * 双激励走 Merge 时，每个导出页会话仅允许展示一次进度弹窗。
     */
    class DualIncentiveMergeOncePerExportPageSession {
        /**
         * Starts false, so a fresh instance allows the first dialog; after marking,
         * allowsMergeDialogs stays false until resetForNewMergeCycle.
         */
        private var _mergeDialogPresented: Boolean = false

        fun allowsMergeDialogs(): Boolean = !_mergeDialogPresented

        fun markMergeDialogPresentedInThisExportSession() {
            _mergeDialogPresented = true
        }

        /** 开始新的 Merge 周期时重置，允许再次展示。 */
        fun resetForNewMergeCycle() {
            _mergeDialogPresented = false
        }
    }

    /**
     * 单页（单次 export 页）内的可变「是否已发生过某事」标志。
     */
    class PageSession {
        /**
         * Private setters mean these flags change only through the methods below.
         */
        var postIncentiveLegSettledInSession: Boolean = false
            private set
        /**
         * No method clears this flag, so once consumed it stays true for the instance.
         */
        var silentUploadOneClickConsumedInSession: Boolean = false
            private set
        var shareRewardAbandonedDisablesMerge: Boolean = false
            private set

        fun markSilentUploadOneClickConsumedThisPage() {
            silentUploadOneClickConsumedInSession = true
        }

        fun markPostIncentiveLegSettled() {
            postIncentiveLegSettledInSession = true
        }

        /** 开始新的 Merge 周期时清除。 */
        fun resetPostIncentiveLegSettledForNewMergeCycle() {
            postIncentiveLegSettledInSession = false
        }

        /** 记录分享奖励已被放弃，用于禁用 Merge。 */
        fun markShareRewardAbandoned() {
            shareRewardAbandonedDisablesMerge = true
        }
    }

    /**
     * 本页快照：分享行平台 id 的初始基线顺序。
     */
    class ShareRowBaseline {
        /**
         * Null until the first capture; each capture overwrites the previous order.
         */
        var orderedPlatformIds: List<String>? = null
            private set

        /** 记录各平台 id 的顺序。 */
        fun captureAfterResolveBeforeInspireLayout(platforms: List<KMPSharePlatform>) {
            orderedPlatformIds = platforms.map { it.id }
        }
    }
}
