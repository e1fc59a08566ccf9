/*
 * Picks a display title key for a memory: a festival key when FestivalControl matches the media
 * time span, otherwise one entry from a fixed list of default keys. The fallback choice is seeded
 * from the grouping date range, so the same range always yields the same key. getTitleKey derives
 * the seed, tries the festival lookup with the work start and end times, and only falls back to
 * the seeded pick on a miss. The default list is built once, lazily, taking either the Android or
 * the iOS form of each pair.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.business.recall.toLogTime
import com.melsatra.inskmp.business.recall.festival.FestivalControl
import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.random.Random

/**
 * 回忆（Memory）标题 key 提供器
 *
 * 用于为 Memory 生成展示用的 title key：
 * - 优先匹配节假日/特殊日期（基于作品起止时间）
 * - 否则从默认标题库中随机（按 seed 稳定随机，避免每次变化）
 *
 * 注意：这里返回的是“key”。
 */
object MemoryTitleKeyProvider {
    private const val TAG = "[Memory][MemoryTitleKeyProvider]"

    /**
     * Holds one title in two platform forms; defaultTitleKeys reads only one of the two fields,
     * depending on the platform.
     */
    data class TitleKeyPair(
        val android: String,
        val ios: String
    )

    /**
     * The order of this list fixes which title each random index maps to, so inserting, removing
     * or reordering entries changes the title already shown for an existing date range.
     */
    val titleKeyPairs: List<TitleKeyPair> = listOf(
        TitleKeyPair(
            "editor2_recall_time_capsule",
            "time capsule"
        ),
        TitleKeyPair(
            "editor2_recall_echoes_of_time",
            "echoes of time"
        ),
        TitleKeyPair(
            "editor2_recall_memory_archive",
            "memory archive"
        ),
        TitleKeyPair(
            "editor2_recall_golden_years",
            "golden years"
        ),
        TitleKeyPair(
            "editor2_recall_days_gone_by",
            "days gone by"
        ),
        TitleKeyPair(
            "editor2_recall_time_snapshots",
            "time snapshots"
        ),
        TitleKeyPair(
            "editor2_recall_eternal_moments",
            "eternal moments"
        ),
        TitleKeyPair(
            "editor2_recall_tales_of_time",
            "tales of time"
        ),
        TitleKeyPair(
            "editor2_recall_yesterday_revisited",
            "yesterday revisited"
        ),
        TitleKeyPair(
            "editor2_recall_gathering_light",
            "gathering light"
        ),
        TitleKeyPair(
            "editor2_recall_visual_narratives",
            "visual narratives"
        ),
        TitleKeyPair(
            "editor2_recall_life_episodes",
            "life episodes"
        ),
        TitleKeyPair(
            "editor2_recall_personal_stories",
            "personal stories"
        ),
        TitleKeyPair(
            "editor2_recall_memory_puzzles",
            "memory puzzles"
        ),
        TitleKeyPair(
            "editor2_recall_story_fragments",
            "story fragments"
        ),
        TitleKeyPair(
            "editor2_recall_captivating_tales",
            "captivating tales"
        ),
        TitleKeyPair(
            "editor2_recall_unforgettable_memories",
            "unforgettable memories"
        ),
        TitleKeyPair(
            "editor2_recall_the_story",
            "the story"
        )
    )

    /** 所有默认标题 key（按当前平台取值） */
    val defaultTitleKeys: List<String> by lazy {
        // Because of lazy, isAndroid() is checked only on first access and the resulting list is
        // cached for the life of the object.
        if (isAndroid()) {
            buildList {
                for (p in titleKeyPairs) {
                    add(p.android)
                }
            }
        } else {
            buildList {
                for (p in titleKeyPairs) {
                    add(p.ios)
                }
            }
        }
    }

    /**
     * 获取 Memory 展示用标题 key（优先 Festival，否则随机普通标题）
     *
     * @param workStartMs 作品最早时间（毫秒）
     * @param workEndMs 作品最晚时间（毫秒）
     * @param groupByDateStartMs 聚合日期段最早时间（毫秒）
     * @param groupByDateEndMs 聚合日期段最晚时间（毫秒）
     */
    fun getTitleKey(
        workStartMs: Long,
        workEndMs: Long,
        groupByDateStartMs: Long,
        groupByDateEndMs: Long
    ): String {
        val combinedSeed = combineSeed(groupByDateStartMs, groupByDateEndMs)
        // The festival match uses the work range, not the grouping range; only a hit is logged,
        // and it returns before the seeded fallback.
        getHolidayTitleKey(workStartMs, workEndMs)?.let { festivalKey ->
            LogUtil.d(
                TAG,
                "getTitleKey: festival hit key=$festivalKey workStart=${workStartMs.toLogTime()} workEnd=${workEndMs.toLogTime()} groupByDateStart=${groupByDateStartMs.toLogTime()} groupByDateEnd=${groupByDateEndMs.toLogTime()}"
            )
            return festivalKey
        }
        return getRandomNormalTitleKey(combinedSeed)
    }

    /**
     * 从 groupByDate 的起止时间构造 seed（用于随机标题稳定展示）
     *
     * - start 无效：返回 null
     * - 仅 end 无效：返回 start
     * - 两者都有效：返回 start 与 (end 左移一位) 的异或值
     */
    private fun combineSeed(groupByDateStartMs: Long, groupByDateEndMs: Long): Long? {
        // The left shift keeps equal bounds from cancelling out: with start = end = 5, a plain xor
        // would give 0, while 5 xor 10 gives 15; with start = 5 and end = 3 the seed is 5 xor 6 =
        // 3.
        return when {
            // A null seed later becomes Random(0), so every memory without a valid group start
            // gets the same default title.
            groupByDateStartMs <= 0L -> null
            groupByDateEndMs <= 0L -> groupByDateStartMs
            else -> groupByDateStartMs xor (groupByDateEndMs shl 1)
        }
    }

    /**
     * 获取节假日标题 key（匹配日期范围）
     *
     * @param earliestCreateTimeMs 该 Memory 最早 media 的创建时间（毫秒）
     * @param latestCreateTimeMs 该 Memory 最晚 media 的创建时间（毫秒）
     * @return Key String 或 null（如果不匹配）
     */
    private fun getHolidayTitleKey(
        earliestCreateTimeMs: Long,
        latestCreateTimeMs: Long
    ): String? {
        // 如果没有提供日期信息，返回 null
        if (earliestCreateTimeMs <= 0L || latestCreateTimeMs <= 0L) {
            // Non-positive or reversed bounds skip the festival lookup entirely, so such memories
            // always end up with a random default title.
            return null
        }

        // 过滤无效范围
        if (earliestCreateTimeMs > latestCreateTimeMs) {
            return null
        }

        // 使用 FestivalControl 根据时间范围获取节日标题 key
        return FestivalControl.getFestivalTitleKey(earliestCreateTimeMs, latestCreateTimeMs)
    }

    /**
     * 从默认标题库中随机获取一个标题 key（基于 seed 从 titleKeys 中随机选择）
     *
     * @param seed 随机数种子（基于日期范围计算得出，同一日期范围得到相同标题）
     */
    private fun getRandomNormalTitleKey(seed: Long?): String {
        if (defaultTitleKeys.isEmpty()) {
            LogUtil.e(TAG, "getRandomNormalTitleKey: defaultTitleKeys empty, return empty string")
            return ""
        }

        // 创建 Random 实例（seed 为基于日期范围计算得出，同一日期范围得到相同标题）
        val random = Random(seed ?: 0L)

        // 从 defaultTitleKeys 中随机选择
        val randomIndex = random.nextInt(defaultTitleKeys.size)
        // A kotlin.random.Random built from the same seed returns the same sequence, so the index
        // in 0 until size, 0..17 for the current list, is stable per seed.
        return defaultTitleKeys[randomIndex]
    }
}
