/*
 * Turns a platform's position in the share page's other-platforms row into the platformRank sent
 * with analytics. buildCanonicalRowOrderForRank fixes where community sits in the row, whatever
 * its place in the input list. rowRankBase shifts indexes by one when a strengthened button holds
 * rank 0. platformRankForPlatform combines the two. The show entry point and the click/confirm
 * entry point both delegate to platformRankForPlatform, so a platform gets the same rank in both
 * events.
 */
package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

/**
 * 分享页「其他平台」区上报用 platformRank（0 起算；存在强化分享平台按钮时 0 保留给该按钮）。
 *
 * - 存在强化按钮：排序按钮从 1 开始，按排序顺序 1、2、3…
 * - 无强化按钮：按排序顺序 0、1、2…；社区在首位时 rank 为 0。
 *
 * 展示（show）与点击/确定（click/confirm）使用同一套 rank。
 */
object KMPShareOtherPlatformRankTrack {

    private fun communityId(): String = KMPExportSharePlatformId.COMMUNITY.id

    /**
     * Compares against the COMMUNITY id, so a null strengthenPlatformId gives false.
     */
    fun isStrengthenCommunity(strengthenPlatformId: String?): Boolean =
        strengthenPlatformId == communityId()

    /**
     * Any non-null id counts as a strengthened button, whether or not it appears in the platform
     * list.
     */
    fun hasStrengthenButton(strengthenPlatformId: String?): Boolean =
        strengthenPlatformId != null

    /**
     * 行内 0-based index → platformRank 的起点：有强化按钮时比 index 多 1。
     */
    fun rowRankBase(strengthenPlatformId: String?): Int =
        if (hasStrengthenButton(strengthenPlatformId)) 1 else 0

    /**
     * 「其他平台」行顺序：去掉强化平台并去重；OneClick 开启时社区移到表尾；
     * 强化平台为社区时去掉社区；否则社区置于首位。
     * rank 请用 [platformRankForPlatform]（含 OneClick 尾附加）。
     */
    fun buildCanonicalRowOrderForRank(
        platformIdsInList: List<String>,
        strengthenPlatformId: String?,
        oneClickOn: Boolean,
    ): List<String> {
        val community = communityId()
        val hasStrengthen = hasStrengthenButton(strengthenPlatformId)
        val communityStrengthen = isStrengthenCommunity(strengthenPlatformId)
        // Drops the strengthened platform and keeps the first occurrence of each duplicate, so [A,
        // B, A] becomes [A, B].
        val others = platformIdsInList.filter { it != strengthenPlatformId }.distinct()
        // In the fallback branch community is put first even when the input list lacks it. With no
        // strengthen and OneClick off, [A, B] orders as [community, A, B], and A gets rank 1.
        return when {
            // OneClick is checked before the strengthen case. Community moves to the end only if
            // it is present in others, so [community, A, B] gives [A, B, community].
            oneClickOn -> {
                val w = others.filterNot { it == community }
                if (others.contains(community)) w + community else w
            }
            // Here community already left others as the strengthened platform, so this filter
            // removes nothing; community stays out of the row because it holds rank 0.
            hasStrengthen && communityStrengthen ->
                others.filterNot { it == community }
            else ->
                listOf(community) + others.filterNot { it == community }
        }
    }

    /**
     * 列表中第 index 行对应的 platformRank（以 [buildCanonicalRowOrderForRank] 为顺序时使用）。
     */
    fun platformRankFromRowIndex(rowIndex: Int, strengthenPlatformId: String?): Int =
        rowIndex + rowRankBase(strengthenPlatformId)

    /**
     * 任意 platformId 的 platformRank：强化平台为 0；否则为 [buildCanonicalRowOrderForRank] 中的 index 加 [rowRankBase]；
     * OneClick 开启且社区不在列表中时按追加到表尾计算；找不到时为 -1。
     */
    fun platformRankForPlatform(
        platformId: String?,
        platformIdsInList: List<String>,
        strengthenPlatformId: String?,
        oneClickOn: Boolean,
    ): Int {
        // The strengthened platform returns 0 before the row is built, because it is removed from
        // that row.
        if (hasStrengthenButton(strengthenPlatformId) && platformId == strengthenPlatformId) {
            return 0
        }
        val ordered = buildCanonicalRowOrderForRank(platformIdsInList, strengthenPlatformId, oneClickOn)
        // A null or unknown platformId gives -1 here and falls through to the checks below.
        val idx = ordered.indexOf(platformId)
        // Example: list [A, community, B], strengthen A, OneClick off. The row is [community, B]
        // and the base is 1, so B gets 1 + 1 = 2.
        if (idx >= 0) {
            return platformRankFromRowIndex(idx, strengthenPlatformId)
        }
        val community = communityId()
        // With OneClick on, community is ranked as if appended after the row even when it is
        // absent from the input. Row [A, B] with no strengthen gives community 2 + 0 = 2.
        if (oneClickOn && platformId == community && !platformIdsInList.contains(community)) {
            return platformRankFromRowIndex(ordered.size, strengthenPlatformId)
        }
        // -1 marks a platform with no position in the row, including a null id.
        return -1
    }

    /** 与 [platformRankForPlatform] 一致，供展示 show 使用。 */
    fun displayRankForPlatformShow(
        platformId: String,
        platformIdsInList: List<String>,
        strengthenPlatformId: String?,
        oneClickOn: Boolean,
    ): Int =
        platformRankForPlatform(platformId, platformIdsInList, strengthenPlatformId, oneClickOn)

    /** 与 [platformRankForPlatform] 一致，供点击 click / 确定 confirm 使用。 */
    fun platformRankForClickOrConfirm(
        platformId: String?,
        platformIdsInList: List<String>,
        strengthenPlatformId: String?,
        oneClickOn: Boolean,
    ): Int =
        platformRankForPlatform(platformId, platformIdsInList, strengthenPlatformId, oneClickOn)
}
