/*
 * Turns APEI view-frame analysis results into data for the smart-composition tab bar. The
 * companion's reshapeForDisplay filters, ranks and picks at most DISPLAY_LIMIT frames from a raw
 * result, or builds built-in fallback cards when the result is not Success, and always returns a
 * Success with one group per picked frame. An instance takes a list of groups and flattens them,
 * in order, into tab items whose title keys come from titleKindForFrame. The companion keeps no
 * mutable state and only logs between steps.
 */
package com.melsatra.inskmp.business.player.smartcomposition.apei

import com.melsatra.inskmp.business.player.smartcomposition.IKMPSmartCompositionProvider
import com.melsatra.inskmp.business.player.smartcomposition.KMPSmartCompositionItem
import com.melsatra.inskmp.business.player.smartcomposition.KMPSmartCompositionTab
import com.melsatra.inskmp.business.player.smartcomposition.utils.AsteroidFrameUtils
import com.melsatra.inskmp.business.player.smartcomposition.utils.SmartCompositionThumbnailLayout
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPViewFrameType
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * APEI 选帧数据源。
 *
 * 把 [KMPApeiFrameGroup] 展平后交给 Tab 栏的 [KMPSmartCompositionTab]。
 *
 * ## 显示层裁剪策略（[Companion.reshapeForDisplay]）
 *
 * 1. 过滤掉 UNKNOWN / 4:3 / 3:4 比例的 frame，丢弃变空的组；
 * 2. 每组内按 (score desc, viewScore desc) 排序；
 * 3. 组按 [KMPViewFrameType] 优先级排序：FOCUS > LANDSCAPE > ASTEROID，取前 3 组；
 * 4. 第一个含 9x16 frame 的组提供卡片 1（9x16）；其后的各组各取第一条；
 * 5. 不足 3 条且没有 ASTEROID 类型时，补一条 1x1 小行星；
 * 6. 没有任何 9x16 候选时，只输出一条 9x16 小行星（无 constraint 时为空）。
 *
 * ### 失败回退
 * 分析结果不是 Success 时补兜底卡：
 * 1. 外接镜头 9x16 默认选帧卡；
 * 2. 1x1 小行星卡。
 */
class KMPApeiViewFrameProvider(
    private val tabName: String,
    private val apeiFrameGroups: List<KMPApeiFrameGroup>,
    private val isFallback: Boolean = false
) : IKMPSmartCompositionProvider {

    /**
     * Every instance reports the same TAB_ID, whatever tabName it was given.
     */
    override val tabId: String = TAB_ID

    // 接口要求提供 tabFlow；APEI Provider 不走流式加载，这里用值为 null 的 StateFlow 占位。
    @Suppress("UNCHECKED_CAST")
    override val tabFlow: StateFlow<KMPSmartCompositionTab?> =
        MutableStateFlow<KMPSmartCompositionTab?>(null)

    /**
     * The body never suspends; it returns null when there are no groups or every group's frame
     * list is empty.
     */
    override suspend fun loadTab(): KMPSmartCompositionTab? {
        // flatMap keeps group order and then frame order, so groups built by buildDisplayResult
        // come out in the order they were picked.
        val frames = apeiFrameGroups.flatMap { it.frames }
        if (frames.isEmpty()) return null

        // Each frame becomes one item that is already marked ready, with its ratio taken from the
        // frame's viewAspect and its title key from titleKindForFrame.
        val items = frames.map { frame ->
            KMPSmartCompositionItem(
                id = frame.id,
                thumbnailUrl = "",
                aspectRatio = SmartCompositionThumbnailLayout.DisplayShape.valueOf(frame.viewAspect).ratio,
                isReady = true,
                titleKind = titleKindForFrame(frame)
            )
        }
        // isFallback is passed through unchanged from the constructor.
        return KMPSmartCompositionTab(tabId, tabName, items, isFallback = isFallback)
    }

    /**
     * APEI Provider 只走 suspend [loadTab]，同步 [load] 始终返回 null。
     */
    override fun load(): KMPSmartCompositionTab? = null

    /**
     * 按 ViewFrame 语义映射标题文案键。
     *
     * - id = `builtin_asteroid_9x16` / `builtin_asteroid_1x1` → 内置小行星
     * - id = `builtin_default_external_9x16` → 外接镜头
     * - 其他 id：按 [KMPViewFrameType] 映射。
     */
    private fun titleKindForFrame(frame: KMPApeiViewFrame): String {
        // The id is checked first, so the built-in frames get their own title keys whatever their
        // viewFrameType is.
        return when (frame.id) {
            "builtin_asteroid_9x16",
            "builtin_asteroid_1x1" -> TITLE_KIND_BUILTIN_ASTEROID
            "builtin_default_external_9x16" -> TITLE_KIND_EXTERNAL_LENS
            else -> when (frame.viewFrameType) {
                // This inner when has no else branch, so each KMPViewFrameType constant maps
                // straight to its matching title key.
                KMPViewFrameType.FOCUS -> TITLE_KIND_FOCUS
                KMPViewFrameType.LANDSCAPE -> TITLE_KIND_LANDSCAPE
                KMPViewFrameType.ASTEROID -> TITLE_KIND_ASTEROID
            }
        }
    }

    companion object {
        private const val LOG_TAG = "KMPApeiViewFrameProvider"

        /**
         * 卡片栏最多显示的条数。
         */
        const val DISPLAY_LIMIT: Int = 3

        /**
         * 标题文案键。
         *
         * - [TITLE_KIND_FOCUS] / [TITLE_KIND_LANDSCAPE] / [TITLE_KIND_ASTEROID]：沿用 APEI 原始选帧类型。
         * - [TITLE_KIND_BUILTIN_ASTEROID]：按内置小行星 frame 的 id 映射。
         * - [TITLE_KIND_EXTERNAL_LENS]：APEI 选帧失败时的外接镜头兜底入口。
         */
        const val TITLE_KIND_FOCUS: String = "focus"
        const val TITLE_KIND_LANDSCAPE: String = "landscape"
        const val TITLE_KIND_ASTEROID: String = "asteroid"
        /**
         * Both built-in asteroid ids, the 9x16 one and the 1x1 one, share this single key.
         */
        const val TITLE_KIND_BUILTIN_ASTEROID: String = "builtin_asteroid"
        const val TITLE_KIND_EXTERNAL_LENS: String = "external_lens"

        /**
         * APEI 选帧 tab 固定 id。
         */
        const val TAB_ID: String = "apei_view_frame"

        /**
         * 显示优先级：FOCUS > LANDSCAPE > ASTEROID。
         * 索引越小越优先；未知类型排到最后。
         */
        private val DISPLAY_TYPE_PRIORITY: List<KMPViewFrameType> = listOf(
            KMPViewFrameType.FOCUS,
            KMPViewFrameType.LANDSCAPE,
            KMPViewFrameType.ASTEROID,
        )

        /**
         * APEI 结果/内置兜底 → 按显示需求裁剪的最终渲染结果。
         *
         * @param rawResult APEI 原始分析结果。
         * @param tinyPlanetConstraint 小行星 frame 所需的 constraint，为 null 时不补小行星卡。
         * @param defaultConstraint 外接镜头 9x16 默认选帧所需的 constraint，为 null 时不补该卡。
         * @return 重塑后的 [ApeiViewFrameAnalyzeResult.Success]（不保留 Failure / Empty 语义）。
         */
        fun reshapeForDisplay(
            rawResult: ApeiViewFrameAnalyzeResult,
            tinyPlanetConstraint: Constraint?,
            defaultConstraint: Constraint?
        ): ApeiViewFrameAnalyzeResult {
            // 非 Success → 补兜底卡：外接镜头 9x16 默认选帧 + 1x1 小行星。
            if (rawResult !is ApeiViewFrameAnalyzeResult.Success) {
                // listOfNotNull leaves out the card whose constraint is null. The external-lens
                // card comes first and the 1x1 asteroid second. If both constraints are null, the
                // list is empty and an empty Success is returned.
                val fallbackFrames = listOfNotNull(
                    defaultConstraint?.let {
                        AsteroidFrameUtils.buildDefaultViewFrame(
                            "builtin_default_external_9x16",
                            ViewAspect.ASPECT_9_16,
                            it
                        )
                    },
                    tinyPlanetConstraint?.let { AsteroidFrameUtils.create1x1(it) }
                )
                LogUtil.i(
                    LOG_TAG,
                    "reshapeForDisplay: fallback path picked=${dumpForLog(fallbackFrames)}"
                )
                // A Failure or Empty input still comes back as Success, so callers cannot tell a
                // fallback result from a real one by its type.
                return buildDisplayResult(frames = fallbackFrames)
            }

            val rawFrames = rawResult.flattenedFrames
            // This counts groups per type name, not frames, and is used only in the log line.
            val rawBuckets = rawResult.frameGroups.groupingBy { it.viewFrameType.name }.eachCount()
            LogUtil.i(
                LOG_TAG,
                "reshapeForDisplay: input rawFrameCount=${rawFrames.size}, " +
                    "frameGroups=${rawResult.frameGroupCount()}, buckets=$rawBuckets"
            )
            // The pipeline removes UNKNOWN, 4:3 and 3:4 frames, drops groups left empty, sorts
            // each group by score and then viewScore (both descending), orders groups by
            // DISPLAY_TYPE_PRIORITY and keeps the first three. sortedBy is stable, so groups of
            // the same type keep their input order. For example, frames with score 0.8/viewScore
            // 0.5 and 0.8/0.7 are ordered 0.8/0.7 first.
            val candidateGroups = rawResult
                .frameGroups
                .map { group ->
                    group.copy(
                        frames = group.frames.filter { frame ->
                            frame.viewAspect != ViewAspect.ASPECT_UNKNOWN &&
                                frame.viewAspect != ViewAspect.ASPECT_4_3 &&
                                frame.viewAspect != ViewAspect.ASPECT_3_4
                        }
                    )
                }
                .filter { it.frames.isNotEmpty() }
                .map { group ->
                    group.copy(
                        frames = group.frames
                            .sortedWith(
                                compareByDescending<KMPApeiViewFrame> { it.score }
                                    .thenByDescending { it.viewScore }
                            )
                    )
                }
                .sortedBy { group ->
                    DISPLAY_TYPE_PRIORITY.indexOf(group.viewFrameType)
                        .takeIf { it >= 0 }
                        ?: Int.MAX_VALUE
                }
                .take(DISPLAY_LIMIT)

            // card1Index stays -1 only when card1 stays null, and that case returns early below.
            var card1Index = -1
            var card1: KMPApeiViewFrame? = null
            // The groups are searched in priority order; the search stops at the first group for
            // which findFrameByAspect yields a 9x16 frame.
            for ((index, group) in candidateGroups.withIndex()) {
                val frame = group.findFrameByAspect(ViewAspect.ASPECT_9_16)
                if (frame != null) {
                    card1Index = index
                    card1 = frame
                    break
                }
            }
            if (card1 == null) {
                // 没有 9x16 候选：有小行星 constraint 时以 9x16 小行星顶替，否则输出空列表
                val emptyFrames = tinyPlanetConstraint?.let { listOf(AsteroidFrameUtils.create9x16(it)) }.orEmpty()
                LogUtil.i(
                    LOG_TAG,
                    "reshapeForDisplay: output picked=${dumpForLog(emptyFrames)}"
                )
                return buildDisplayResult(frames = emptyFrames)
            }

            // Groups before card 1's group are skipped as well, not just its own group. For
            // example, with candidates [FOCUS without 9x16, LANDSCAPE with 9x16, ASTEROID], card 1
            // comes from LANDSCAPE at index 1, only ASTEROID adds its top frame, and FOCUS shows
            // nothing. Each remaining group is non-empty after the filter, so first() cannot
            // throw.
            val selectedFrames = candidateGroups
                .drop(card1Index + 1) // 卡片 1 所在组及其之前的组不再参与
                .map { group -> group.frames.first() }
                .let { listOf(card1) + it }

            // 不足 3 条且没有小行星类型时，补一条 1x1 小行星。
            val hasAsteroid = selectedFrames.any { it.viewFrameType == KMPViewFrameType.ASTEROID }
            // There are at most three candidate groups, so selectedFrames never exceeds
            // DISPLAY_LIMIT, and padding happens only below it. The total therefore stays at three
            // or fewer. In the example above there are two frames, but one is ASTEROID, so nothing
            // is added.
            val frames = if (selectedFrames.size < DISPLAY_LIMIT && !hasAsteroid && tinyPlanetConstraint != null) {
                selectedFrames + AsteroidFrameUtils.create1x1(tinyPlanetConstraint)
            } else {
                selectedFrames
            }
            LogUtil.i(LOG_TAG, "reshapeForDisplay: output picked=${dumpForLog(frames)}")
            return buildDisplayResult(frames = frames)
        }

        /**
         * 把一组 [KMPApeiViewFrame] 包装成 [ApeiViewFrameAnalyzeResult.Success]。
         * 每帧作为一个独立 group 返回，使卡片渲染按条拆分。
         */
        private fun buildDisplayResult(frames: List<KMPApeiViewFrame>): ApeiViewFrameAnalyzeResult {
            // Each group takes its type from its single frame, so built-in frames are grouped
            // under whatever type AsteroidFrameUtils gave them.
            val groups = frames.map { frame ->
                KMPApeiFrameGroup(frame.viewFrameType, listOf(frame))
            }
            return ApeiViewFrameAnalyzeResult.Success(groups)
        }

        /**
         * 把一组 [KMPApeiViewFrame] 格式化为单行 log 摘要：
         * `[id(type=...,asp=...,s=...,vs=...), ...]`。
         */
        private fun dumpForLog(frames: List<KMPApeiViewFrame>): String =
            frames.joinToString(prefix = "[", postfix = "]") { f ->
                "${f.id}(type=${f.viewFrameType.name},asp=${f.viewAspect.name}," +
                    "s=${f.score},vs=${f.viewScore})"
            }
    }
}
